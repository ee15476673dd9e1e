// Stand-in for Touhou Little Maid's DanmakuColor (touhou_little_maid): the danmaku colours maid_weapon fires.
package com.github.tartaricacid.touhoulittlemaid.entity.projectile;

public enum DanmakuColor {
    RED, LIGHT_BLUE, CYAN, PINK, PURPLE, LIGHT_GREEN
}
