// Stand-in for Minecraft's DamageType (net.minecraft.world.damagesource.DamageType): only what maid_weapon calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
