// Stand-in for Touhou Little Maid's DanmakuType (touhou_little_maid): the danmaku shapes maid_weapon fires, with their hit size.
package com.github.tartaricacid.touhoulittlemaid.entity.projectile;

public enum DanmakuType {
    PELLET(0.25), BALL(0.5), ORBS(0.4);

    private final double size;

    DanmakuType(double size) { this.size = size; }

    /** The width of the shot's hit box. */
    public double size() { return size; }
}
