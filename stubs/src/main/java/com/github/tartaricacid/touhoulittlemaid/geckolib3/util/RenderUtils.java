// Stand-in for Touhou Little Maid's geckolib RenderUtils (touhoulittlemaid.geckolib3.util): only what maid_weapon calls.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.util;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import org.joml.Quaternionf;

public final class RenderUtils {
    /** Moves the pose into the bone's space: about its pivot, rotated (Z, Y, X) and scaled. */
    public static void prepMatrixForBone(PoseStack pose, AnimatedGeoBone bone) {
        pose.m_252880_(bone.pivot.x / 16.0F, bone.pivot.y / 16.0F, bone.pivot.z / 16.0F);
        pose.m_252781_(new Quaternionf().rotationZYX(bone.rotation.z, bone.rotation.y, bone.rotation.x));
        pose.m_85841_(bone.scale.x, bone.scale.y, bone.scale.z);
        pose.m_252880_(-bone.pivot.x / 16.0F, -bone.pivot.y / 16.0F, -bone.pivot.z / 16.0F);
    }

    /**
     * Moves the pose through each bone of the chain (top-level bone first) and then to the last bone's pivot, the
     * locator's point. True when a bone of the chain is hidden: there is nothing to attach to.
     */
    public static boolean prepMatrixForLocator(PoseStack pose, List<AnimatedGeoBone> chain) {
        for (AnimatedGeoBone bone : chain) {
            if (bone.hidden) return true;
            prepMatrixForBone(pose, bone);
        }
        AnimatedGeoBone locator = chain.get(chain.size() - 1);
        pose.m_252880_(locator.pivot.x / 16.0F, locator.pivot.y / 16.0F, locator.pivot.z / 16.0F);
        return false;
    }

    private RenderUtils() {}
}
