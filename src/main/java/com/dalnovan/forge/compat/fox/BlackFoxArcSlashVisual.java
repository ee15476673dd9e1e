/*
 * Draws layered energy slashes: a ranged half-arc through draw and sample, and a horizontal melee
 * swing through drawMelee. Each stacks four layers of 64 quads from
 * BlackFoxEnergyShader.arc(layer) and ends with the matching BlackFoxArcRiftVisual pass. draw
 * places and orients the arc in front of the yaw and hands off to sample, while drawMelee takes
 * angles and alpha from BlackFoxSlashPresentation. Both push the pose and pop it in finally, so
 * their transforms end with the call even if drawing throws. Alpha is delayed by along * 4 ticks,
 * so the slash sweeps from one end to the other.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.system.fox.challenge.BlackFoxSlashPresentation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;

final class BlackFoxArcSlashVisual {
    /**
     * Gates only the ranged sample; the melee path uses its own 16-tick limit.
     */
    private static final float LIFETIME = 24.0F;

    static void drawMelee(
            PoseStack pose,
            MultiBufferSource source,
            float yaw,
            float age,
            float tilt
    ) {
        // This 16-tick gate also bounds the rift drawn by sampleMelee, which has no guard of its
        // own.
        if (age < 0.0F || age >= 16.0F) {
            return;
        }
        pose.m_85836_();
        try {
            pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            for (int layer = 0; layer < 4; layer++) {
                VertexConsumer vertices = source.m_6299_(BlackFoxEnergyShader.arc(layer));
                // Half-width of each layer's ribbon: layer 0 is a thin core and the others are
                // wide.
                float broadness = switch (layer) {
                    case 0 -> 0.055F;
                    case 1 -> 0.32F;
                    case 2 -> 0.36F;
                    default -> 0.3F;
                };
                // Per-layer cap multiplied into meleeAlpha.
                float maximum = switch (layer) {
                    case 0 -> 1.0F;
                    case 1 -> 0.85F;
                    case 2 -> 0.2F;
                    default -> 0.55F;
                };
                for (int slice = 0; slice < 64; slice++) {
                    float start = slice / 64.0F;
                    float finish = (slice + 1) / 64.0F;
                    float startOpacity = BlackFoxSlashPresentation.meleeAlpha(age, start, layer);
                    float finishOpacity = BlackFoxSlashPresentation.meleeAlpha(age, finish, layer);
                    if (startOpacity <= 0.0F && finishOpacity <= 0.0F) {
                        continue;
                    }
                    for (int corner = 0; corner < 4; corner++) {
                        boolean finishSide = corner == 1 || corner == 2;
                        float angle = BlackFoxSlashPresentation.meleeAngle(finishSide ? finish : start);
                        float sine = (float) Math.sin(angle);
                        float cosine = (float) Math.cos(angle);
                        float side = corner < 2 ? -1.0F : 1.0F;
                        // Inner and outer edges sit at 5.6 ∓ broadness. Height rises 0.9 with a
                        // cos * 0.2 wobble and up to 0.8 of tilt on the sine side. side * 0.18
                        // also splits the edges vertically.
                        float radius = 5.6F + side * broadness;
                        float y = 0.9F + cosine * 0.2F + sine * (float) Math.sin(Math.toRadians(tilt)) * 0.8F + side * 0.18F;
                        // u runs along the swing from 0 to 1, and v is 1 on the side -1 corners
                        // and 0 on the others.
                        vertices.m_252986_(pose.m_85850_().m_252922_(), sine * radius, y, cosine * radius)
                                .m_85950_(1.0F, 1.0F, 1.0F, (finishSide ? finishOpacity : startOpacity) * maximum)
                                .m_7421_(finishSide ? finish : start, corner < 2 ? 1.0F : 0.0F)
                                .m_86008_(OverlayTexture.f_118083_)
                                .m_85969_(15728880)
                                .m_252939_(pose.m_85850_().m_252943_(), 0.0F, 1.0F, 0.0F)
                                .m_5752_();
                    }
                }
            }
            // Drawn inside the same pushed pose so the rift shares the yaw rotation.
            BlackFoxArcRiftVisual.sampleMelee(pose, source, age, tilt);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Defaults to scale 1, no roll and full opacity.
     */
    static void draw(
            PoseStack pose,
            MultiBufferSource source,
            float yaw,
            float age
    ) {
        draw(pose, source, yaw, age, 1.0F, 0.0F, 1.0F);
    }

    static void draw(
            PoseStack pose,
            MultiBufferSource source,
            float yaw,
            float age,
            float scale,
            float side,
            float sampledOpacity
    ) {
        // Order matters. The yaw turns first, then the arc moves up 0.9 and forward 2.3 * scale,
        // rolls by side degrees and tips 75 degrees. Scaling comes last, so the forward distance
        // is scaled by hand before it.
        pose.m_85836_();
        try {
            pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            pose.m_85837_(0.0D, 0.9D, 2.3D * scale);
            pose.m_252781_(Axis.f_252403_.m_252977_(side));
            pose.m_252781_(Axis.f_252529_.m_252977_(75.0F));
            pose.m_85841_(scale, scale, scale);
            sample(pose, source, 4.0F, 2.5F, age, sampledOpacity);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Full-opacity shortcut.
     */
    static void sample(
            PoseStack pose,
            MultiBufferSource source,
            float reach,
            float rise,
            float age
    ) {
        sample(pose, source, reach, rise, age, 1.0F);
    }

    static void sample(
            PoseStack pose,
            MultiBufferSource source,
            float reach,
            float rise,
            float age,
            float sampledOpacity
    ) {
        if (age < 0.0F || age >= LIFETIME) {
            return;
        }
        for (int layer = 0; layer < 4; layer++) {
            VertexConsumer vertices = source.m_6299_(BlackFoxEnergyShader.arc(layer));
            float broadness = switch (layer) {
                case 0 -> 0.06F;
                case 1 -> 0.62F;
                case 2 -> 0.68F;
                default -> 0.65F;
            };
            // How many ticks each point stays visible after it arrives.
            float visibleTicks = switch (layer) {
                case 0 -> 8.0F;
                case 1 -> 16.0F;
                case 2 -> 16.0F;
                default -> 20.0F;
            };
            float maximumOpacity = switch (layer) {
                case 0 -> 1.0F;
                case 1 -> 1.0F;
                case 2 -> 0.28F;
                default -> 0.8F;
            };
            // sampledOpacity scales every layer and is also passed on as the rift's shimmer.
            maximumOpacity *= sampledOpacity;
            for (int slice = 0; slice < 64; slice++) {
                float start = slice / 64.0F;
                float finish = (slice + 1) / 64.0F;
                float startOpacity = layerAlpha(age, start, visibleTicks, layer);
                float finishOpacity = layerAlpha(age, finish, visibleTicks, layer);
                if (startOpacity <= 0.0F && finishOpacity <= 0.0F) {
                    continue;
                }
                for (int corner = 0; corner < 4; corner++) {
                    boolean finishSide = corner == 1 || corner == 2;
                    float along = finishSide ? finish : start;
                    float vertexOpacity = (finishSide ? finishOpacity : startOpacity) * maximumOpacity;
                    float angle = along * (float) Math.PI;
                    float sine = (float) Math.sin(angle);
                    float cosine = (float) Math.cos(angle);
                    // Tapers the ribbon to zero at both ends, as in the rift.
                    float bellied = (float) Math.pow(Math.max(0.0F, sine), 0.35);
                    float carry = Math.max(0.0F, age - along * 4.0F);
                    // Shifts layer centres: the core sits 0.49 outward. Layer 3 starts at -0.07
                    // and drifts inward 0.018 per tick once carry passes 4, e.g. carry 10 gives
                    // -0.178.
                    float bias = layer == 0 ? 0.49F : layer == 3 ? -0.07F - Math.max(0.0F, carry - 4.0F) * 0.018F : 0.0F;
                    float side = corner < 2 ? -1.0F : 1.0F;
                    float offset = (bias + side * broadness) * bellied;
                    // Offset adds to the ellipse radius, giving x = -cos * (reach + offset).
                    float x = -cosine * reach + offset * -cosine;
                    float y = sine * rise + offset * sine;
                    float z = sine * 0.3F;
                    vertices.m_252986_(pose.m_85850_().m_252922_(), x, y, z)
                            .m_85950_(1.0F, 1.0F, 1.0F, vertexOpacity)
                            .m_7421_(along, corner < 2 ? 1.0F : 0.0F)
                            .m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(15728880)
                            .m_252939_(pose.m_85850_().m_252943_(), 0.0F, 0.0F, 1.0F)
                            .m_5752_();
                }
            }
        }
        // The rift draws after all four layers and applies its own matching 24-tick guard.
        BlackFoxArcRiftVisual.sample(pose, source, reach, rise, age, sampledOpacity);
    }

    /**
     * Only layers 1 and 3 leave the plain quadratic decay of alpha.
     */
    private static float layerAlpha(float age, float along, float visibleTicks, int layer) {
        float local = age - along * 4.0F;
        if (local < 0.0F || local >= visibleTicks) {
            return 0.0F;
        }
        if (layer == 1) {
            // Layer 1 burns out in 12 segments whose burn time is 8 + ((flame * 7) % 11) * 0.22.
            // For flame 3 that is 21 % 11 = 10, so burn is 10.2: full until local 10.2 and gone by
            // 15.2.
            int flame = (int)(along * 12.0F);
            float burn = 8.0F + flame * 7 % 11 * 0.22F;
            return Math.max(0.0F, Math.min(1.0F, 1.0F - (local - burn) / 5.0F));
        }
        if (layer == 3) {
            // Layer 3 ramps in between local 3 and 4.5, then follows alpha boosted 1.5×. With 20
            // visible ticks it peaks at 1.5 × 0.775² ≈ 0.9.
            return Math.min(1.0F, Math.max(0.0F, (local - 3.0F) / 1.5F))
                    * alpha(age, along, visibleTicks)
                    * 1.5F;
        }
        return alpha(age, along, visibleTicks);
    }

    /**
     * Squared remaining fraction, e.g. local 4 of 16 ticks gives 0.75² = 0.5625.
     */
    static float alpha(float age, float along, float visibleTicks) {
        float local = age - along * 4.0F;
        if (local < 0.0F || local >= visibleTicks) {
            return 0.0F;
        }
        float remaining = 1.0F - local / visibleTicks;
        return remaining * remaining;
    }

    private BlackFoxArcSlashVisual() {
    }
}
