/*
 * Draws a tapered ribbon rift along an arc, either the ranged half-ellipse spanned by reach and
 * rise or the melee ring placed by BlackFoxSlashPresentation angles. sample and sampleMelee each
 * run draw once as a textured pass and, when BlackFoxEnergyShader.ready() holds, once more as a
 * shader pass with remapped texture coordinates and lower alpha. draw splits the arc into 3 edges
 * of 24 pieces, emits a four-corner quad per piece, and asks opacity for the fade curve:
 * visibility for ranged, meleeAlpha for melee.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.system.fox.challenge.BlackFoxSlashPresentation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

final class BlackFoxArcRiftVisual {
    /**
     * Ages outside 0 to 24 draw nothing; the far end (measure 1) arrives at age 4 and stays
     * visible for 18 ticks, so it fades out before the cutoff.
     */
    static void sample(PoseStack pose, MultiBufferSource source, float reach, float rise, float age, float shimmer) {
        if (age < 0.0F || age >= 24.0F) {
            return;
        }
        draw(pose, source, reach, rise, age, shimmer, false, false, 0.0F);
        if (BlackFoxEnergyShader.ready()) {
            draw(pose, source, reach, rise, age, shimmer, true, false, 0.0F);
        }
    }

    /**
     * Has no age guard of its own; reach and rise are zero because melee positions come from
     * meleeAngle, and the shimmer is fixed at 0.7.
     */
    static void sampleMelee(PoseStack pose, MultiBufferSource source, float age, float tilt) {
        draw(pose, source, 0.0F, 0.0F, age, 0.7F, false, true, tilt);
        if (BlackFoxEnergyShader.ready()) {
            draw(pose, source, 0.0F, 0.0F, age, 0.7F, true, true, tilt);
        }
    }

    private static void draw(
            PoseStack pose,
            MultiBufferSource source,
            float reach,
            float rise,
            float age,
            float shimmer,
            boolean shader,
            boolean melee,
            float tilt
    ) {
        // The shader pass draws into the energy shader type and the base pass into a texture type
        // built from BlackFoxRiftVisual.TEXTURE.
        VertexConsumer vertices = source.m_6299_(shader ? BlackFoxEnergyShader.type(false) : RenderType.m_234338_(BlackFoxRiftVisual.TEXTURE));
        for (int edge = 0; edge < 3; edge++) {
        for (int pieceIndex = 0; pieceIndex < 24; pieceIndex++) {
            float start = pieceIndex / 24.0F;
            float finish = (pieceIndex + 1) / 24.0F;
            // Edge and piece combine into one length from 0 to 1 over the whole arc, e.g. edge 1,
            // piece 12 gives (1 + 0.5) / 3 = 0.5.
            float startLength = (edge + start) / 3.0F;
            float finishLength = (edge + finish) / 3.0F;
            // Pieces whose two ends both have zero opacity are skipped.
            if (opacity(age, startLength, melee) <= 0.0F && opacity(age, finishLength, melee) <= 0.0F) {
                continue;
            }
            for (int corner = 0; corner < 4; corner++) {
                // Corners 1 and 2 sit at the finish end and 0 and 3 at the start, while 0 and 1
                // take side -1, so the four corners walk around the quad.
                float along = corner == 1 || corner == 2 ? finish : start;
                float length = (edge + along) / 3.0F;
                // Ticks since this point arrived; a ranged point arrives at length * 4, so length
                // 0.5 starts at age 2.
                float local = Math.max(0.0F, age - (melee ? BlackFoxSlashPresentation.arrival(length) : length * 4.0F));
                float angle = length * (float) Math.PI;
                float sine = (float) Math.sin(angle);
                float cosine = (float) Math.cos(angle);
                // Width is zero at both arc ends and bulges in the middle, e.g. sine 0.5 gives
                // about 0.78.
                float width = (float) Math.pow(Math.max(0.0F, sine), 0.35);
                float secondary = 0.12F + 0.88F * Math.min(1.0F, local / 0.8F);
                float fade = Math.max(0.0F, Math.min(1.0F, (local - 10.0F) / 7.0F));
                float side = corner < 2 ? -1.0F : 1.0F;
                // The centre sits 0.4 toward the arc centre and sinks to 0.6 as fade rises between
                // local 10 and 17, while the half-width 0.28 opens over the first 0.8 ticks and
                // then closes with the fade.
                float offset = (-0.4F - fade * 0.2F + side * 0.28F * secondary * (1.0F - fade)) * width;
                float u = corner < 2 ? 1.0F : 0.0F;
                float v = 1.0F - along;
                // The base pass drops to 0.65 when the shader pass will also draw, so the stacked
                // passes stay near full strength.
                float alpha = opacity(age, length, melee) * shimmer * (shader ? 0.42F : (BlackFoxEnergyShader.ready() ? 0.65F : 1.0F));
                if (shader) {
                    // Maps u into 48..176 of 224 and v into 48..368 of 416, e.g. u 1 becomes 176 /
                    // 224.
                    u = (48.0F + u * 128.0F) / 224.0F;
                    v = (48.0F + v * 320.0F) / 416.0F;
                }
                // Offset adds to the radius: x is -cos * (reach + offset) and y is sin * (rise +
                // offset), with z bulging 0.3 at the top.
                float x = -cosine * reach - offset * cosine;
                float y = sine * rise + offset * sine;
                float z = sine * 0.3F;
                // Melee puts the point on a ring of radius 5.15 ± 0.18 at meleeAngle(length),
                // where tilt in degrees raises the sine side by up to 0.8.
                if (melee) {
                    float angleZ = BlackFoxSlashPresentation.meleeAngle(length);
                    float radius = 5.15F + side * 0.18F;
                    x = (float) Math.sin(angleZ) * radius;
                    z = (float) Math.cos(angleZ) * radius;
                    y = 0.9F + (float) Math.cos(angleZ) * 0.2F
                            + (float) Math.sin(angleZ) * (float) Math.sin(Math.toRadians(tilt)) * 0.8F
                            + side * 0.08F;
                }
                VertexConsumer vertex = vertices.m_252986_(pose.m_85850_().m_252922_(), x, y, z)
                        .m_85950_(1.0F, 1.0F, 1.0F, alpha)
                        .m_7421_(u, v);
                if (shader) {
                    // The shader pass carries local in hundredths, e.g. local 2.35 becomes 235.
                    vertex.m_7120_(Math.round(local * 100.0F), 0).m_5752_();
                } else {
                    vertex.m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(15728880)
                            .m_252939_(pose.m_85850_().m_252943_(), 0.0F, 0.0F, 1.0F)
                            .m_5752_();
                }
            }
        }
        }
    }

    private static float opacity(float age, float measure, boolean melee) {
        return melee
                ? BlackFoxSlashPresentation.meleeAlpha(age, measure, 2)
                : visibility(age, measure);
    }

    /**
     * Each point shows for 18 ticks from measure * 4, fading in over 0.6 and out over the last 8;
     * measure 0.25 at age 12 gives local 11 and 1 × 7 / 8 = 0.875.
     */
    static float visibility(float age, float measure) {
        float local = age - measure * 4.0F;
        if (local < 0.0F || local >= 18.0F) {
            return 0.0F;
        }
        float fadeIn = Math.min(1.0F, local / 0.6F);
        float fadeOut = Math.max(0.0F, Math.min(1.0F, (18.0F - local) / 8.0F));
        return fadeIn * fadeOut;
    }

    private BlackFoxArcRiftVisual() {
    }
}
