// Stand-in for Minecraft's MobCategory (net.minecraft.world.entity.MobCategory): only what maid_weapon calls.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, MISC }
