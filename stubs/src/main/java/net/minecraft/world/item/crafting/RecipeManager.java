// Stand-in for Minecraft's RecipeManager (net.minecraft.world.item.crafting.RecipeManager): reads data/<ns>/recipes/*.json
// through the recipe serializer registered for each file's "type"; finds the recipe a crafting grid matches.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;

public final class RecipeManager extends SimpleJsonResourceReloadListener {
    private final Map<ResourceLocation, Object> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        super(new Gson(), "recipes");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        recipes.clear();
        files.forEach((id, json) -> {
            try {
                String type = json.getAsJsonObject().get("type").getAsString();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(new ResourceLocation(type));
                if (serializer == null) throw new IllegalArgumentException("Unknown recipe type " + type);
                recipes.put(id, serializer.m_6729_(id, json.getAsJsonObject()));
            } catch (RuntimeException invalid) {
                LogUtils.getLogger().error("Parsing error loading recipe {}", id, invalid);
            }
        });
    }

    /** The first loaded crafting recipe the grid matches. */
    public Optional<ShapelessRecipe> getRecipeFor(CraftingContainer grid, Level level) {
        // Only ShapelessRecipe entries are searched, whereas Minecraft's getRecipeFor takes a
        // RecipeType and can match shaped recipes too.
        return recipes.values().stream().filter(r -> r instanceof ShapelessRecipe s && s.matches(grid, level))
                .map(ShapelessRecipe.class::cast).findFirst();
    }
}
