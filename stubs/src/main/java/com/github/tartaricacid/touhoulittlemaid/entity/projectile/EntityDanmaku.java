// Stand-in for Touhou Little Maid's EntityDanmaku (touhou_little_maid:danmaku): a shot with owner, damage, colour, shape,
// gravity and a life time; it flies each tick and hurts the first living entity it meets (the hit callback).
package com.github.tartaricacid.touhoulittlemaid.entity.projectile;

import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class EntityDanmaku extends Projectile {
    /** Ticks a shot flies before it fades. */
    public static final int MAX_TICKS = 200;
    private static final Holder<DamageType> DANMAKU = new Holder.Reference<>(
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("touhou_little_maid", "danmaku")),
            new DamageType("danmaku", 0.1F), Set.of());
    private float damage = 2.0F;
    private float gravity = 0.01F;
    private DanmakuColor color = DanmakuColor.RED;
    private DanmakuType danmakuType = DanmakuType.PELLET;

    public EntityDanmaku(EntityType<? extends EntityDanmaku> type, Level level) {
        super(type, level);
    }

    public EntityDanmaku(Level level, LivingEntity owner) {
        this(TouhouLittleMaid.DANMAKU.get(), level);
        m_5602_(owner);
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }

    public void setDamage(float damage) { this.damage = damage; }

    public float getDamage() { return damage; }

    public void setGravityVelocity(float gravity) { this.gravity = gravity; }

    public void setColor(DanmakuColor color) { this.color = color; }

    public DanmakuColor getColor() { return color; }

    public void setDanmakuType(DanmakuType type) { this.danmakuType = type; }

    public DanmakuType getDanmakuType() { return danmakuType; }

    /** Flies one step; the first living entity other than the owner on the way is hit. Fades after {@link #MAX_TICKS}. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (f_19797_ > MAX_TICKS) {
            m_146870_();
            return;
        }
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        Entity owner = m_19749_();
        EntityHitResult hit = null;
        for (LivingEntity candidate : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82369_(m_20184_()).m_82400_(1.0),
                e -> e != owner && e.m_6084_())) {
            AABB box = candidate.m_20191_().m_82400_(danmakuType.size() / 2.0);
            Vec3 at = box.m_82390_(from) ? from : box.m_82371_(from, to).orElse(null);
            if (at != null && (hit == null || at.m_82557_(from) < hit.m_82450_().m_82557_(from))) hit = new EntityHitResult(candidate, at);
        }
        if (hit != null) {
            m_5790_(hit);
            if (m_213877_()) return;
        }
        m_146884_(to);
        m_20256_(m_20184_().m_82520_(0.0, -gravity, 0.0));
    }

    /** onHitEntity: the target takes the shot's damage from the owner, and the shot is gone. */
    protected void m_5790_(EntityHitResult hit) {
        hit.m_82443_().m_6469_(new DamageSource(DANMAKU, this, m_19749_()), damage);
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage);
        tag.m_128350_("Gravity", gravity);
        tag.m_128359_("Color", color.name());
        tag.m_128359_("Type", danmakuType.name());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage");
        gravity = tag.m_128457_("Gravity");
        color = DanmakuColor.valueOf(tag.m_128461_("Color"));
        danmakuType = DanmakuType.valueOf(tag.m_128461_("Type"));
    }
}
