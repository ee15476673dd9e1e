// Stand-in for Minecraft's CraftingBookCategory (net.minecraft.world.item.crafting.CraftingBookCategory): recipe book tabs.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    /** CODEC */
    public static final StringRepresentable.EnumCodec<CraftingBookCategory> f_244644_ = new StringRepresentable.EnumCodec<>(values());

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
