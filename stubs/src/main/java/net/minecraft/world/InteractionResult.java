// Stand-in for Minecraft's InteractionResult (net.minecraft.world.InteractionResult): only what maid_weapon calls.
package net.minecraft.world;

/**
 * Lacks CONSUME_PARTIAL, which the real enum has.
 */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
