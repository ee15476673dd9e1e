/*
 * Shows a visual cue around a living entity on the server, and does nothing on a client-side
 * level. When SlashBlade is loaded it spawns that mod's slash-effect entity, configured through
 * reflection to deal no damage and to be tinted and sized per cue. Any reflection or runtime
 * failure is reported and skipped. Dust particles are then sent in every case, with hearts added
 * for healing.
 */
package com.dalnovan.forge.system.fox;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.compat.SlashBladeCompat;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.joml.Vector3f;

/** Reflective, optional SlashBlade visuals for white-fox cues, with vanilla particles always shown. */
public final class WhiteFoxVisualBridge {
    public enum Cue { GUARD, CLEANSE, HEAL, EDGE, CRISIS, OATH }

    private WhiteFoxVisualBridge() {}

    public static void show(LivingEntity actor, Cue cue) {
        if (!(actor.level() instanceof ServerLevel level)) return;
        try {
            if (SlashBladeCompat.isLoaded()) {
                // The instanceof check below also skips a null result from create.
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation("slashblade:slash_effect"));
                Entity visual = type.create(level);
                if (visual instanceof Projectile projectile) {
                    projectile.setOwner(null);
                    visual.setPos(actor.getX(), actor.getY() + actor.getEyeHeight() * 0.75D, actor.getZ());
                    visual.setYRot(actor.getYRot());
                    // The setters are looked up by name on the runtime class, so a missing one
                    // throws NoSuchMethodException and is caught below; because addFreshEntity
                    // comes last, a failure in any setter means no entity is spawned.
                    visual.getClass().getMethod("setDamage", double.class).invoke(visual, 0.0D);
                    visual.getClass().getMethod("setColor", int.class).invoke(visual, cue == Cue.OATH ? 0xFFF2BE : 0xC7F4FF);
                    visual.getClass().getMethod("setLifetime", int.class).invoke(visual, 6);
                    // OATH and CRISIS share the large unrolled form (size 1.1, roll 0); every
                    // other cue uses size 0.6 with a 60-degree roll.
                    visual.getClass().getMethod("setBaseSize", float.class).invoke(visual, cue == Cue.OATH || cue == Cue.CRISIS ? 1.1F : 0.6F);
                    visual.getClass().getMethod("setRotationRoll", float.class).invoke(visual, cue == Cue.OATH || cue == Cue.CRISIS ? 0F : 60F);
                    visual.getClass().getMethod("setMute", boolean.class).invoke(visual, true);
                    level.addFreshEntity(visual);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // After the failure is reported under this key, execution falls through so the
            // particle cue below still plays.
            CompatDiagnostics.warnOnce("white_fox_visual", ex);
        }
        // Dust is centred one block above the feet and spread 0.5 on each axis: 24 particles for
        // OATH, 8 for every other cue.
        level.sendParticles(new DustParticleOptions(new Vector3f(0.8F, 0.96F, 1.0F), 1.0F), actor.getX(), actor.getY() + 1.0D,
            actor.getZ(), cue == Cue.OATH ? 24 : 8, 0.5D, 0.5D, 0.5D, 0.0D);
        if (cue == Cue.HEAL) {
            level.sendParticles(ParticleTypes.HEART, actor.getX(), actor.getY() + 1.3D, actor.getZ(), 2, 0.25D, 0.2D, 0.25D, 0.0D);
        }
    }
}
