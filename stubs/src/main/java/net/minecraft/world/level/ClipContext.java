// Stand-in for Minecraft's ClipContext (net.minecraft.world.level.ClipContext): only what maid_weapon calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ClipContext {
    final Vec3 from;
    final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    /** Which block shape stops the ray: here the collision box. */
    public enum Block { COLLIDER }

    /** Which fluids stop the ray: here none. */
    public enum Fluid { NONE }
}
