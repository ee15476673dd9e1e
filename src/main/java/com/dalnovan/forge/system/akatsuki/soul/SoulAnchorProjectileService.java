/*
 * At the start of each server level tick, checks every soul anchor in the level and lets at most
 * one of the owner's own summoned swords count as a hit on it. Candidates come from around the
 * core, and also from around the owner when the owner aims at the core along a clear line. A sword
 * must be the basic summoned sword type, owned by the owner, and credited to the owner's current
 * held stack carrying the core's binding. A freshly launched sword may be re-aimed at the core
 * before its motion is swept against the padded core. If the path is unobstructed and
 * SoulAnchorService accepts the hit, the sword is removed.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.entity.SoulAnchorEntity;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.mastery.ContractCombatCredits;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-tick owner sweep for native summoned-sword projectiles. */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class SoulAnchorProjectileService {
    private static final String BASIC_SUMMONED_SWORD = "slashblade:abstract_summoned_sword";
    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !(event.level instanceof ServerLevel level)) return;
        for (SoulAnchorEntity core : SoulAnchorService.inLevel(level)) sweep(level, core);
    }
    public static boolean sweep(ServerLevel level, SoulAnchorEntity core) {
        if (core == null || core.m_9236_() != level || !SoulAnchorService.valid(core)) return false;
        ServerPlayer owner = SoulAnchorBinding.owner(core); if (owner == null) return false;
        // The LinkedHashSet drops swords found by both searches and keeps the core-area swords
        // first.
        LinkedHashSet<Projectile> candidates = new LinkedHashSet<>(level.m_45976_(
                Projectile.class, core.m_20191_().m_82400_(9.5)));
        if (SoulAnchorProjectileGeometry.aimedAt(core.m_20191_(), owner.m_146892_(),
                owner.m_20154_()) && clear(level, owner.m_146892_(), core.m_20191_().m_82399_(), owner))
            candidates.addAll(level.m_45976_(Projectile.class, owner.m_20191_().m_82400_(4.0)));
        for (Projectile sword : candidates) {
            if (!BASIC_SUMMONED_SWORD.equals(BuiltInRegistries.f_256780_
                    .m_7981_(sword.m_6095_()).toString())
                    || sword.m_213877_() || sword.m_19749_() != owner) continue;
            // Credit is resolved from a damage source built from the sword and owner, so the check
            // matches how real hits are credited.
            ContractCombatCreditResolver.Credit credit = ContractCombatCredits.resolveHit(owner.m_269291_()
                    .m_269104_(sword, owner));
            if (credit == null || credit.player() != owner || credit.carrier() != owner.m_21205_()
                    || !core.binding.equals(ContractCarrierData.getBindingId(credit.carrier()))) continue;
            Vec3 motion = sword.m_20184_();
            // While f_19797_ is at most 1 and the owner aims at a clear core, the sword is turned
            // straight at the core centre at its own speed. For example, speed 3 toward a core
            // directly above becomes (0, 3, 0).
            if (sword.f_19797_ <= 1 && SoulAnchorProjectileGeometry.aimedAt(core.m_20191_(),
                    owner.m_146892_(), owner.m_20154_())
                    && clear(level, owner.m_146892_(), core.m_20191_().m_82399_(), owner)) {
                Vec3 toCore = core.m_20191_().m_82399_().m_82546_(sword.m_20182_());
                double speed = motion.m_82553_();
                // Speeds below 0.2 or above MAX_SWEEP, and a sword already at the centre, keep
                // their motion unchanged.
                if (speed >= 0.2 && speed <= SoulAnchorProjectileGeometry.MAX_SWEEP
                        && toCore.m_82556_() > 0.0001) {
                    motion = toCore.m_82541_().m_82490_(speed);
                    sword.m_20256_(motion);
                }
            }
            Vec3 hit = SoulAnchorProjectileGeometry.firstHit(
                    core.m_20191_(), sword.m_20182_(), motion);
            // When the path is blocked or projectileHit refuses the UUID, the loop moves on to the
            // next candidate.
            if (hit != null && clear(level, sword.m_20182_(), hit, owner)
                    && SoulAnchorService.projectileHit(owner, core, sword.m_20148_())) {
                sword.m_146870_();                       // already counted; do not hit the core again
                if (SoulDamageConfig.DIAGNOSTICS.get()
                        || Boolean.getBoolean("contractblade.soul.validation"))
                    LogUtils.getLogger().info("SOUL_NATIVE_SUMMONED_SWORD_ACCEPTED owner={} core={} sword={}",
                            owner.m_20148_(), core.m_19879_(), sword.m_20148_());
                // Returning after the first accepted sword caps each anchor at one sword per tick.
                return true;
            }
        }
        return false;
    }
    /**
     * The path counts as clear when the ray misses every block, or when the first block hit is no
     * nearer than the target point. A small epsilon lets a hit exactly at the point pass.
     */
    private static boolean clear(ServerLevel level, Vec3 start, Vec3 hit, ServerPlayer owner) {
        BlockHitResult block = level.m_45547_(new ClipContext(start, hit, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, owner));
        return block.m_6662_() == HitResult.Type.MISS
                || start.m_82557_(block.m_82450_()) + 1.0e-5 >= start.m_82557_(hit);
    }
    private SoulAnchorProjectileService() {}
}
