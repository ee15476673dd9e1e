/*
 * Spawns SlashBlade's summoned sword by its registry name, aimed along a direction, and sets its
 * damage by calling a setDamage method found through reflection. No SlashBlade class is referenced
 * directly. spawn returns null when SlashBlade is absent, the level is client-side, or the type
 * does not resolve to a projectile; damage ignores a null shot.
 */
package com.dalnovan.forge.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** 剑阵核心的幻影剑：SlashBlade 的召唤剑 {@code slashblade:summoned_sword}，按注册名生成。 */
public final class BlackFoxPhantomCompat {
    private static final ResourceLocation SWORD = new ResourceLocation("slashblade:summoned_sword");

    /** 从 origin 沿 direction 以 speed 射出的召唤剑，主人为 actor；SlashBlade 不在时为 null。 */
    public static Entity spawn(LivingEntity actor, Vec3 origin, Vec3 direction, boolean noClip, float speed) {
        if (!SlashBladeCompat.isLoaded() || !(actor.m_9236_() instanceof ServerLevel level)) return null;
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(SWORD);
        // The entity registry answers unknown names with its default type, so the lookup counts
        // only if the found type maps back to the same name.
        if (type == null || !SWORD.equals(BuiltInRegistries.f_256780_.m_7981_(type))) return null;
        if (!(type.m_20615_(level) instanceof Projectile shot)) return null;
        shot.m_5602_(actor);
        shot.m_146884_(origin);
        shot.f_19794_ = noClip;
        // Velocity is the normalised direction scaled to speed, and yaw and pitch are derived from
        // it so the sword faces its flight. Example: motion (0, 0, 1) gives atan2(1, 0) = 90°,
        // minus 90 = yaw 0. Rising motion gives a negative pitch.
        Vec3 motion = direction.m_82541_().m_82490_(speed);
        shot.m_20256_(motion);
        shot.m_146922_((float) (Math.toDegrees(Math.atan2(motion.f_82481_, motion.f_82479_)) - 90.0D));
        shot.m_146926_((float) -Math.toDegrees(Math.atan2(motion.f_82480_,
                Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_))));
        level.m_7967_(shot);
        return shot;
    }

    public static void damage(Entity shot, double damage) {
        if (shot == null) return;
        try {
            // Any reflective or runtime failure is logged once under a fixed key and otherwise
            // ignored, so the sword keeps its own damage.
            shot.getClass().getMethod("setDamage", double.class).invoke(shot, damage);
        } catch (ReflectiveOperationException | RuntimeException error) {
            CompatDiagnostics.warnOnce("black-fox-phantom-damage", error);
        }
    }

    private BlackFoxPhantomCompat() {}
}
