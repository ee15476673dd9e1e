// Stand-in for Minecraft's Axis (com.mojang.math.Axis): only what maid_weapon calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: f_252529_ is +X, f_252436_ is +Y, f_252403_ is +Z. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
