// Stand-in for Minecraft's ShapelessRecipe (net.minecraft.world.item.crafting.ShapelessRecipe): ingredients in any order give the result.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, this class implements no recipe interface, so it has no serializer, recipe
 * type, remaining items or grid-size check; only its id, group, category, ingredients, result,
 * matching and assembly are kept.
 */
public class ShapelessRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    public ResourceLocation getId() { return id; }

    /** getGroup */
    public String m_6076_() { return group; }

    /** category */
    public CraftingBookCategory m_245232_() { return category; }

    /** getIngredients */
    public NonNullList<Ingredient> m_7527_() { return ingredients; }

    /** getResultItem */
    public ItemStack m_8043_(RegistryAccess access) { return result; }

    /** Whether the grid's non-empty stacks match the ingredients one to one, in any order. */
    public boolean matches(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) if (!grid.m_8020_(i).m_41619_()) stacks.add(grid.m_8020_(i));
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int ingredient, boolean[] used) {
        if (ingredient == ingredients.size()) return true;
        for (int i = 0; i < stacks.size(); i++) {
            if (used[i] || !ingredients.get(ingredient).test(stacks.get(i))) continue;
            used[i] = true;
            if (assign(stacks, ingredient + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }

    /** assemble: a copy of the result. */
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return result.m_41777_(); }
}
