// Stand-in for Minecraft's ShapedRecipe (net.minecraft.world.item.crafting.ShapedRecipe): only its result reader.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipe {
    /** itemStackFromJson: {"item": id, "count": n}. */
    public static ItemStack m_151274_(JsonObject json) {
        // A missing "item" key is not reported as missing here, unlike Minecraft, which throws a
        // JsonSyntaxException.
        ResourceLocation id = new ResourceLocation(GsonHelper.m_13851_(json, "item", ""));
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(item, count);
    }

    private ShapedRecipe() {
    }
}
