/*
 * Draws the eclipse glyph as flat quads facing z: an orbit track, a ring of stars, a crescent moon
 * and slash strokes, placed by SoulEclipseGeometry. The anchor renderer calls idle with the
 * entity's chain progress, while stage draws one burst stage as time advances. Every shape goes
 * through star or ribbon, which build quads for vertex, and both skip anything with opacity at or
 * below 0.001. Quality sets the orbit segment count, star size and the numbers of sparks and final
 * stars.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.system.akatsuki.soul.SoulEclipseGeometry;
import com.dalnovan.forge.system.akatsuki.soul.SoulEclipseHitSequence;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;

final class SoulEclipseGlyph {
    private static final int ORBIT = 0xAE7883;
    private static final int STAR = 0xFFF4E9;
    private static final int RED = 0xA51131;
    private static final int RED_LIGHT = 0xF3506C;

    static void idle(VertexConsumer consumer, Matrix4f matrix, double age,
            int quality, int progress) {
        // Negative progress keeps the orbit dim at 0.17; otherwise it pulses between 0.38 and
        // 0.58.
        float twilight = progress < 0 ? 0.17F : (float) (0.48 + 0.1 * Math.sin(age * 0.09));
        orbit(consumer, matrix, age, quality == 0 ? 16 : quality == 1 ? 28 : 40, twilight);
        for (int i = 0; i < SoulEclipseGeometry.STARS; i++) {
            SoulEclipseGeometry.Point star = SoulEclipseGeometry.star(i, age);
            star(consumer, matrix, star, quality == 0 ? 0.07 : 0.09, STAR,
                    progress < 0 ? 0.20F : 0.88F);
        }
        // The moon shows its gap once progress reaches SoulEclipseHitSequence.REQUIRED.
        moon(consumer, matrix, age, progress < 0 ? 0.20F : 0.85F, progress >= SoulEclipseHitSequence.REQUIRED);
        // One stroke is drawn per hit, with progress clamped to 0..REQUIRED. For example, progress
        // 2 draws strokes starting at x = -0.19 and -0.095, each a little higher, and index 4
        // takes the star colour.
        for (int i = 0; i < Math.max(0, Math.min(SoulEclipseHitSequence.REQUIRED, progress)); i++) {
            double start = -0.19 + i * 0.095;
            ribbon(consumer, matrix,
                    new SoulEclipseGeometry.Point(start - 0.04, -0.17 + i * 0.025, 0.14),
                    new SoulEclipseGeometry.Point(start + 0.08, 0.09 + i * 0.015, 0.14),
                    0.014, i == 4 ? STAR : RED_LIGHT, 0.9F);
        }
    }

    static void stage(VertexConsumer consumer, Matrix4f matrix, double age,
            int stage, int stages, double time, boolean shattered, int quality) {
        // Nothing is drawn once the fade over 5.0 time units gives zero or less.
        float phase = SoulEclipseGeometry.fade(time, 5.0);
        if (phase <= 0.0F) return;
        boolean finale = stage == stages - 1;
        // Shattered stages draw at full strength and the others at 30%.
        float opacity = phase * (shattered ? 1.0F : 0.30F);
        orbit(consumer, matrix, age, quality == 0 ? 16 : quality == 1 ? 28 : 40,
                opacity * (finale ? 0.25F : 0.65F));
        if (!finale) {
            // Only the star at index removed moves. The switch picks the target from removed, so
            // the other stars keep travel at 0 and their target is ignored.
            int removed = SoulEclipseGeometry.brokenStar(stage, stages);
            for (int i = 0; i < SoulEclipseGeometry.STARS; i++) {
                SoulEclipseGeometry.Point from = SoulEclipseGeometry.star(i, age);
                boolean consumed = i == removed;
                // The consumed star reaches its target after 3 time units. For example, time 1.5
                // gives travel 0.5 and an opacity factor of 1 - 0.5 * 0.7 = 0.65.
                double travel = consumed ? Math.min(1.0, time / 3.0) : 0.0;
                // When removed is 0 the star flies out to 1.6 times its position, when it is 1 the
                // star falls to the centre, and otherwise it slides to the orbit point at angle
                // 5.46.
                SoulEclipseGeometry.Point to = switch (removed) {
                    case 0 -> new SoulEclipseGeometry.Point(from.x() * 1.6, from.y() * 1.6, 0.03);
                    case 1 -> new SoulEclipseGeometry.Point(0.0, 0.0, 0.04);
                    default -> SoulEclipseGeometry.orbit(5.46, age);
                };
                SoulEclipseGeometry.Point point = from.lerp(to, travel);
                float starOpacity = opacity * (consumed ? 1.0F - (float) travel * 0.70F : 0.35F);
                star(consumer, matrix, point, consumed ? 0.16 : 0.075,
                        consumed ? STAR : RED_LIGHT, starOpacity);
                // At quality above 0, breaking star 0 throws three sparks 120° apart that spread
                // up to 0.18 and fade as travel grows.
                if (consumed && removed == 0 && quality > 0) {
                    for (int b = 0; b < 3; b++) {
                        double angle = b * 2 * Math.PI / 3.0 + 0.4;
                        star(consumer, matrix, new SoulEclipseGeometry.Point(
                                point.x() + Math.cos(angle) * travel * 0.18,
                                point.y() + Math.sin(angle) * travel * 0.18, 0.09),
                                0.035, RED_LIGHT, opacity * (1.0F - (float) travel));
                    }
                }
            }
            moon(consumer, matrix, age, opacity * 0.80F, false);
            SoulEclipseGeometry.Point source = SoulEclipseGeometry.star(removed, age);
            // The link follows the removed star's path, to the centre for 1 and to the orbit point
            // for 2; star 0 gets no link.
            if (removed == 1) ribbon(consumer, matrix, source, new SoulEclipseGeometry.Point(0, 0, 0.08),
                    0.015, RED_LIGHT, opacity * 0.8F);
            else if (removed == 2) ribbon(consumer, matrix, source,
                    SoulEclipseGeometry.orbit(5.46, age),
                    0.018, STAR, opacity * 0.65F);
        } else {
            // The final stage breaks the moon and stretches a wide slash by 0.07 per time unit at
            // each end. It rings the slash with 4 or 8 stars in alternating colours on a radius of
            // 0.25 + 0.12 * time.
            moon(consumer, matrix, age, opacity * 0.80F, true);
            ribbon(consumer, matrix, new SoulEclipseGeometry.Point(-0.57 - time * 0.07, -0.28, 0.05),
                    new SoulEclipseGeometry.Point(0.57 + time * 0.07, 0.28, 0.05), 0.032, STAR, opacity);
            for (int i = 0; i < (quality == 0 ? 4 : 8); i++) {
                double angle = i * 2 * Math.PI / (quality == 0 ? 4 : 8) + 0.2;
                double radius = 0.25 + time * 0.12;
                star(consumer, matrix, new SoulEclipseGeometry.Point(
                        Math.cos(angle) * radius, Math.sin(angle) * radius, 0.0),
                        0.05 + time * 0.018, i % 2 == 0 ? STAR : RED_LIGHT, opacity * 0.55F);
            }
        }
    }

    private static void orbit(VertexConsumer consumer, Matrix4f matrix, double age,
            int segments, float opacity) {
        for (int i = 0; i < segments; i++) {
            double a = i * 2 * Math.PI / segments;
            double b = (i + 1) * 2 * Math.PI / segments;
            // Segments span a full turn but are kept only where both ends are on the track, so the
            // orbit can have gaps. Every fourth index that is kept also gets a small star at its
            // start.
            if (!SoulEclipseGeometry.onTrack(a) || !SoulEclipseGeometry.onTrack(b)) continue;
            SoulEclipseGeometry.Point start = SoulEclipseGeometry.orbit(a, age);
            SoulEclipseGeometry.Point end = SoulEclipseGeometry.orbit(b, age);
            ribbon(consumer, matrix, start, end, 0.012, ORBIT, opacity);
            if (i % 4 == 0) star(consumer, matrix, start, 0.022, RED_LIGHT, opacity * 0.7F);
        }
    }

    private static void moon(VertexConsumer consumer, Matrix4f matrix, double age,
            float opacity, boolean broken) {
        int segments = 20;
        for (int i = 0; i < segments; i++) {
            // The crescent spans -2.6 to 2.6 radians in 20 steps of 0.26, at radius 0.31.
            double a = -2.6 + i * 5.2 / segments;
            double b = -2.6 + (i + 1) * 5.2 / segments;
            // A broken moon skips steps 9 to 11, which leaves a gap from -0.26 to 0.52 radians.
            if (broken && i >= 9 && i <= 11) continue;
            SoulEclipseGeometry.Point start = new SoulEclipseGeometry.Point(
                    Math.cos(a) * 0.31, Math.sin(a) * 0.31, 0.10);
            SoulEclipseGeometry.Point end = new SoulEclipseGeometry.Point(
                    Math.cos(b) * 0.31, Math.sin(b) * 0.31, 0.10);
            // Each step is a wide dark ribbon with a thinner, lighter one on top.
            ribbon(consumer, matrix, start, end, 0.033, RED, opacity);
            ribbon(consumer, matrix, start, end, 0.012, RED_LIGHT, opacity * 0.9F);
        }
        // When broken, the diagonal stroke thickens from 0.016 to 0.045 and takes the star colour.
        ribbon(consumer, matrix, new SoulEclipseGeometry.Point(-0.23, -0.14, 0.12),
                new SoulEclipseGeometry.Point(0.23, 0.14, 0.12), broken ? 0.045 : 0.016,
                broken ? STAR : RED_LIGHT, opacity);
        star(consumer, matrix, new SoulEclipseGeometry.Point(0, 0, 0.09), 0.055,
                RED_LIGHT, opacity * 0.80F);
    }

    private static void star(VertexConsumer consumer, Matrix4f matrix,
            SoulEclipseGeometry.Point center, double half, int rgb, float opacity) {
        if (opacity <= 0.001F) return;
        // Forms a diamond 1.55 * half tall and 0.80 * half wide on each side, listed up, right,
        // down, left.
        SoulEclipseGeometry.Point up = new SoulEclipseGeometry.Point(center.x(), center.y() + half * 1.55, center.z());
        SoulEclipseGeometry.Point down = new SoulEclipseGeometry.Point(center.x(), center.y() - half * 1.55, center.z());
        SoulEclipseGeometry.Point left = new SoulEclipseGeometry.Point(center.x() - half * 0.80, center.y(), center.z());
        SoulEclipseGeometry.Point right = new SoulEclipseGeometry.Point(center.x() + half * 0.80, center.y(), center.z());
        quad(consumer, matrix, up, right, down, left, rgb, opacity);
    }

    private static void ribbon(VertexConsumer consumer, Matrix4f matrix,
            SoulEclipseGeometry.Point a, SoulEclipseGeometry.Point b, double width,
            int rgb, float opacity) {
        if (opacity <= 0.001F) return;
        // Only x and y set the direction, so the width lies across the segment in the XY plane
        // while each end keeps its own z.
        double dx = b.x() - a.x(), dy = b.y() - a.y();
        double length = Math.hypot(dx, dy);
        if (length < 1.0E-8) return;
        double nx = -dy / length * width;
        double ny = dx / length * width;
        quad(consumer, matrix,
                new SoulEclipseGeometry.Point(a.x() + nx, a.y() + ny, a.z()),
                new SoulEclipseGeometry.Point(b.x() + nx, b.y() + ny, b.z()),
                new SoulEclipseGeometry.Point(b.x() - nx, b.y() - ny, b.z()),
                new SoulEclipseGeometry.Point(a.x() - nx, a.y() - ny, a.z()),
                rgb, opacity);
    }

    private static void quad(VertexConsumer consumer, Matrix4f matrix,
            SoulEclipseGeometry.Point a, SoulEclipseGeometry.Point b,
            SoulEclipseGeometry.Point c, SoulEclipseGeometry.Point d,
            int rgb, float opacity) {
        vertex(consumer, matrix, a, rgb, opacity);
        vertex(consumer, matrix, b, rgb, opacity);
        vertex(consumer, matrix, c, rgb, opacity);
        vertex(consumer, matrix, d, rgb, opacity);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix,
            SoulEclipseGeometry.Point point, int rgb, float opacity) {
        // Alpha is clamped to 0..255, so an opacity above 1, e.g. 1.2 giving 306, is drawn as 255.
        consumer.m_252986_(matrix, (float) point.x(), (float) point.y(), (float) point.z())
                .m_6122_((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255,
                        Mth.m_14045_((int) (opacity * 255.0F), 0, 255)).m_5752_();
    }

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private SoulEclipseGlyph() {}
}
