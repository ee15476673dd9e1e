/*
 * Defines a shapeless crafting recipe, plus its serializer, whose output takes on the tag of the
 * DalnoVanItem stack found in the grid. The serializer builds recipes from JSON and writes and
 * reads them over a network buffer, and the write and read must use the same field order. When the
 * output is built, the parent recipe produces the result first, then the source stack's tag is
 * applied to it.
 */
package com.dalnovan.forge.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalnovan.forge.item.DalnoVanItem;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public class DalnoVanUpgradeRecipe extends ShapelessRecipe {

    public DalnoVanUpgradeRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        super(id, group, category, result, ingredients);
    }

    // Carries the maid weapon's NBT over to the upgraded result.
    @Override
    public ItemStack m_5874_(CraftingContainer inv, RegistryAccess access) {
        // The parent builds the base result from the recipe's configured stack, and only the tag
        // step below changes it.
        ItemStack result = super.m_5874_(inv, access);
        // If several slots hold a DalnoVanItem, the one with the lowest slot index is used.
        ItemStack source = findDalnoVan(inv);
        CompoundTag tag = source.m_41783_();
        // A missing tag, or one that passes the m_128456_ check, leaves the parent's result as it
        // is.
        if (tag != null && !tag.m_128456_()) {
            result.m_41751_(tag.m_6426_());
        }
        return result;
    }

    /**
     * Scans the slots in index order and returns the first stack whose item is a DalnoVanItem, or
     * ItemStack.f_41583_ if no slot holds one.
     */
    private static ItemStack findDalnoVan(CraftingContainer inv) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() instanceof DalnoVanItem) return stack;
        }
        return ItemStack.f_41583_;
    }

    public static class Serializer implements RecipeSerializer<DalnoVanUpgradeRecipe> {
        @Override
        public DalnoVanUpgradeRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = GsonHelper.m_13851_(json, "group", "");
            // An absent or unmatched "category" string falls back to CraftingBookCategory.MISC,
            // and an absent "group" becomes "".
            CraftingBookCategory category = CraftingBookCategory.f_244644_.m_262792_(GsonHelper.m_13851_(json, "category", ""), CraftingBookCategory.MISC);
            NonNullList<Ingredient> ingredients = readIngredients(GsonHelper.m_13933_(json, "ingredients"));
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new DalnoVanUpgradeRecipe(id, group, category, result, ingredients);
        }

        @Override
        public DalnoVanUpgradeRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String group = buf.m_130277_();
            CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
            // The ingredient count is read first so the list can be sized, and each
            // Ingredient.f_43901_ placeholder is then overwritten in order.
            int size = buf.m_130242_();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(size, Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.m_43940_(buf));
            ItemStack result = buf.m_130267_();
            return new DalnoVanUpgradeRecipe(id, group, category, result, ingredients);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, DalnoVanUpgradeRecipe recipe) {
            // The write order here (group, category, ingredient count, each ingredient, result)
            // must mirror m_8005_, or every later field is misread.
            buf.m_130070_(recipe.m_6076_());
            buf.m_130068_(recipe.m_245232_());
            buf.m_130130_(recipe.m_7527_().size());
            for (Ingredient ingredient : recipe.m_7527_()) ingredient.m_43923_(buf);
            buf.m_130055_(recipe.m_8043_(RegistryAccess.f_243945_));
        }

        private static NonNullList<Ingredient> readIngredients(JsonArray array) {
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (int i = 0; i < array.size(); i++) {
                Ingredient ingredient = Ingredient.m_43917_(array.get(i));
                // Ingredients that pass the m_43947_ check are dropped, so a three-entry array
                // with one such entry yields a two-ingredient list.
                if (!ingredient.m_43947_()) ingredients.add(ingredient);
            }
            return ingredients;
        }
    }
}
