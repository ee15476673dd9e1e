/*
 * The Black Fox challenge boss. Its fight logic lives in BlackFoxCombat, which the server tick
 * drives. Each server tick then copies the fight's skill, age, last slash, dimension strike and
 * rift cross into synced data for client renderers to read through the getters. begin ties the
 * boss to one challenger and arena and must run before the fight means anything. Damage is gated
 * by combat.accepts, and the static tune handler scales the boss's damage to its challenger.
 */
package com.dalnovan.forge.entity;

import com.dalnovan.common.BlackFoxServerConfig;
import com.dalnovan.forge.system.fox.challenge.BlackFoxCombat;
import com.dalnovan.forge.system.fox.challenge.BlackFoxCombatant;
import com.dalnovan.forge.system.fox.challenge.BlackFoxDamageTuning;
import com.dalnovan.forge.system.fox.challenge.BlackFoxEncounters;
import com.dalnovan.forge.system.fox.challenge.BlackFoxFight;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * 黑狐挑战的 Boss。服务端由 {@link BlackFoxCombat} 驱动；渲染所需的招式、招式计时、
 * 最近一次斩击、次元斩的沉入/浮现点与裂隙十字的两端同步给客户端。
 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class BlackFoxBossEntity extends Monster implements BlackFoxCombatant {
    /**
     * The skill is synced by enum name and read back through skill(key), which maps unknown names
     * to APPROACH.
     */
    private static final EntityDataAccessor<String> SKILL = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> SKILL_AGE = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Stored as an int, so the game time is narrowed on write. -1 means no slash yet.
     */
    private static final EntityDataAccessor<Integer> SLASH_BORN = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> SLASH_KIND = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> SLASH_HEAVY = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Vectors are synced as float Vector3f and widened back to Vec3 by vec.
     */
    private static final EntityDataAccessor<Vector3f> SLASH_ORIGIN = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_268676_);
    /** yaw, roll, arena radius */
    private static final EntityDataAccessor<Vector3f> SLASH_SHAPE = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Vector3f> STRIKE_SINK = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Vector3f> STRIKE_EMERGE = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Float> STRIKE_YAW = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Vector3f> CROSS_LEFT = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Vector3f> CROSS_RIGHT = SynchedEntityData.m_135353_(BlackFoxBossEntity.class, EntityDataSerializers.f_268676_);

    /**
     * Owns the fight state for this boss. It is created with the entity, so each boss has its own.
     */
    private final BlackFoxCombat combat = new BlackFoxCombat(this);
    /**
     * The boss bar shows only players added in begin, and it is emptied when the boss is removed.
     */
    private final ServerBossEvent bar = new ServerBossEvent(Component.m_237115_("entity.maid_weapon.black_fox_boss"),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * A placeholder until begin sets the real challenger.
     */
    private UUID challenger = new UUID(0L, 0L);
    private BlockPos arenaOrigin = BlockPos.f_121853_;

    public BlackFoxBossEntity(EntityType<BlackFoxBossEntity> type, Level level) {
        super(type, level);
        m_21557_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 400.0D).m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The starting values: APPROACH with age 0, and SLASH_BORN -1 so that slashBorn reports no
        // slash until the first one is synced.
        f_19804_.m_135372_(SKILL, BlackFoxFight.Skill.APPROACH.name());
        f_19804_.m_135372_(SKILL_AGE, 0);
        f_19804_.m_135372_(SLASH_BORN, -1);
        f_19804_.m_135372_(SLASH_KIND, BlackFoxFight.Skill.APPROACH.name());
        f_19804_.m_135372_(SLASH_HEAVY, false);
        f_19804_.m_135372_(SLASH_ORIGIN, new Vector3f());
        f_19804_.m_135372_(SLASH_SHAPE, new Vector3f());
        f_19804_.m_135372_(STRIKE_SINK, new Vector3f());
        f_19804_.m_135372_(STRIKE_EMERGE, new Vector3f());
        f_19804_.m_135372_(STRIKE_YAW, 0.0F);
        f_19804_.m_135372_(CROSS_LEFT, new Vector3f());
        f_19804_.m_135372_(CROSS_RIGHT, new Vector3f());
    }

    /** 为挑战者开始一场新战斗：最大生命取自服务端配置，满血。 */
    public void begin(ServerPlayer player, BlockPos origin) {
        challenger = player.m_20148_();
        arenaOrigin = origin;
        // The max health is set before healing, so healing reaches the new configured maximum
        // rather than stopping at the old one.
        m_21051_(Attributes.f_22276_).m_22100_(BlackFoxServerConfig.MAX_HEALTH.get());
        m_21153_(m_21233_());
        // Only the challenger is added to the boss bar.
        bar.m_6543_(player);
    }

    @Override public Mob body() { return this; }
    @Override public BlackFoxCombat combat() { return combat; }
    @Override public UUID challenger() { return challenger; }
    @Override public BlockPos arenaOrigin() { return arenaOrigin; }

    public BlackFoxFight.Skill skill() { return skill(SKILL); }

    /** 当前招式已进行的 tick（含帧间插值）。 */
    public float skillAge(float partialTick) { return f_19804_.m_135370_(SKILL_AGE) + partialTick; }

    /** 最近一次斩击的游戏时间；还没有斩击时为 {@link Long#MIN_VALUE}。 */
    public long slashBorn() {
        // Example: a synced -1 gives Long.MIN_VALUE, and 1200 gives 1200. Any negative value
        // counts as no slash.
        int born = f_19804_.m_135370_(SLASH_BORN);
        return born < 0 ? Long.MIN_VALUE : born;
    }

    public BlackFoxFight.Skill slashKind() { return skill(SLASH_KIND); }
    public boolean slashHeavy() { return f_19804_.m_135370_(SLASH_HEAVY); }
    public Vec3 slashOrigin() { return vec(SLASH_ORIGIN); }
    public float slashYaw() { return f_19804_.m_135370_(SLASH_SHAPE).x; }
    public float slashRoll() { return f_19804_.m_135370_(SLASH_SHAPE).y; }
    public float slashArenaRadius() { return f_19804_.m_135370_(SLASH_SHAPE).z; }
    public Vec3 strikeSink() { return vec(STRIKE_SINK); }
    public Vec3 strikeEmerge() { return vec(STRIKE_EMERGE); }
    public float strikeYaw() { return f_19804_.m_135370_(STRIKE_YAW); }
    public Vec3 crossLeft() { return vec(CROSS_LEFT); }
    public Vec3 crossRight() { return vec(CROSS_RIGHT); }

    private BlackFoxFight.Skill skill(EntityDataAccessor<String> key) {
        try {
            // An unknown name, such as one from a different enum set, falls back to APPROACH
            // instead of throwing.
            return BlackFoxFight.Skill.valueOf(f_19804_.m_135370_(key));
        } catch (IllegalArgumentException unknown) {
            return BlackFoxFight.Skill.APPROACH;
        }
    }

    private Vec3 vec(EntityDataAccessor<Vector3f> key) {
        Vector3f value = f_19804_.m_135370_(key);
        return new Vec3(value.x, value.y, value.z);
    }

    private void put(EntityDataAccessor<Vector3f> key, Vec3 value) {
        // The doubles are narrowed to float to fit the Vector3f serializer.
        f_19804_.m_135381_(key, new Vector3f((float) value.f_82479_, (float) value.f_82480_, (float) value.f_82481_));
    }

    @Override
    protected void m_8099_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs nothing further on the client or once the boss is dead. The synced fields are
        // written only by the server.
        if (m_9236_().f_46443_ || !m_6084_()) return;
        combat.tick();
        // combat.tick may remove the boss, and syncing a removed entity is skipped.
        if (m_213877_()) return;
        // Bar progress is current health over max health, for example 200 / 400 = 0.5.
        bar.m_142711_(m_21223_() / m_21233_());
        BlackFoxFight fight = combat.fight();
        f_19804_.m_135381_(SKILL, fight.skill().name());
        f_19804_.m_135381_(SKILL_AGE, fight.age());
        BlackFoxCombat.Slash slash = combat.lastSlash();
        // Slash fields change only when a slash exists, so clients keep the last slash's data
        // between slashes.
        if (slash != null) {
            f_19804_.m_135381_(SLASH_BORN, (int) slash.born());
            f_19804_.m_135381_(SLASH_KIND, slash.kind().name());
            f_19804_.m_135381_(SLASH_HEAVY, slash.heavy());
            put(SLASH_ORIGIN, slash.origin());
            f_19804_.m_135381_(SLASH_SHAPE, new Vector3f(slash.yaw(), slash.roll(), slash.arenaRadius()));
        }
        // The strike and rift points are rewritten every server tick, whether or not they changed.
        put(STRIKE_SINK, combat.strike().sink());
        put(STRIKE_EMERGE, combat.strike().emerge());
        f_19804_.m_135381_(STRIKE_YAW, combat.strike().yaw());
        put(CROSS_LEFT, combat.rift().left());
        put(CROSS_RIGHT, combat.rift().right());
    }

    /** 只有挑战者近身的拔刀剑斩击（或其原生斩击特效）才算数；封印阵未破时不受伤。 */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Always false on the client. combat.accepts runs before the superclass, so a refused
        // source never reaches health.
        return !m_9236_().f_46443_ && combat.accepts(source) && super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // combat.defeated only runs for a boss registered with BlackFoxEncounters. An unregistered
        // boss dies without ending any fight.
        if (!m_9236_().f_46443_ && BlackFoxEncounters.registered(this)) combat.defeated();
    }

    /** 离场时 Boss 条随之消失。 */
    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
        // Runs after the superclass removal so the bar closes whatever the removal reason.
        bar.m_7706_();
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        // Returns false for every distance.
        return false;
    }

    /** Boss 对其挑战者的所有伤害在护甲前按服务端倍率缩放一次（原生连击另乘连击系数）。 */
    @SubscribeEvent
    public static void tune(LivingHurtEvent event) {
        // Only damage caused by a BlackFoxCombatant to the ServerPlayer that is its own challenger
        // is scaled. Other victims keep the event's amount.
        if (event.getSource().m_7639_() instanceof BlackFoxCombatant boss
                && event.getEntity() instanceof ServerPlayer player
                && player.m_20148_().equals(boss.challenger())) {
            // Passes the configured multiplier and the native combo check to
            // BlackFoxDamageTuning.scaled, which gives the new amount.
            event.setAmount(BlackFoxDamageTuning.scaled(event.getAmount(),
                    BlackFoxServerConfig.DAMAGE_MULTIPLIER.get(), BlackFoxDamageTuning.nativeComboHit(boss, player)));
        }
    }
}
