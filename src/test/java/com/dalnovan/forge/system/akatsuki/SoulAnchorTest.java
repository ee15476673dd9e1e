/*
 * Tests soul anchors from the Akatsuki domain at mastery 6. Melee hits set anchors above their
 * targets that follow them, and an attack on an anchor from the air bursts it in four stages. Five
 * summoned sword hits on an eclipse core over a boss burst its debt, while debt on another boss
 * that is not burst runs out. Owners start with zero resonance, and fundResonance fills it only
 * before the steps that must pay. anchors searches a box of ±1000 around the origin, and
 * domainDamage lists the domain damage one target takes from then on.
 */
package com.dalnovan.forge.system.akatsuki;

import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.akatsuki;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.mastery;
import static com.dalnovan.ModTestServer.player;
import static com.dalnovan.ModTestServer.tick;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.zombie;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.entity.SoulAnchorEntity;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageDebtService;
import com.dalnovan.forge.system.akatsuki.soul.SoulRecoveryPolicy;
import com.dalnovan.forge.system.akatsuki.soul.SoulStageAllocation;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.resonance.ResonanceService;
import com.github.L_Ender.cataclysm.Cataclysm;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoulAnchorTest {
    private static final AABB EVERYWHERE = new AABB(-1000, -100, -1000, 1000, 400, 1000);

    private static List<SoulAnchorEntity> anchors(ServerPlayer owner) {
        return owner.serverLevel().m_6443_(SoulAnchorEntity.class, EVERYWHERE, a -> true);
    }

    /** Domain damage amounts {@code target} takes from now on. */
    private static List<Double> domainDamage(LivingEntity target) {
        List<Double> amounts = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> {
            if (e.getEntity() == target && AkatsukiDomainDamage.domain(e.getSource())) amounts.add((double) e.getAmount());
        });
        return amounts;
    }

    private static Ignis_Entity ignis(ServerPlayer near) {
        var ignis = Cataclysm.IGNIS.get().m_20615_(near.serverLevel());
        ignis.m_6034_(near.m_20185_() + 2.0, near.m_20186_(), near.m_20189_());
        near.serverLevel().m_7967_(ignis);
        return ignis;
    }

    /**
     * Each owner holds the Akatsuki blade from AkatsukiDomainTest, with mastery 6, empty resonance
     * and the given attack value.
     */
    private static ServerPlayer owner(net.minecraft.server.MinecraftServer server, double attack) {
        var owner = player(server);
        var blade = akatsuki(owner, true);
        mastery(server, owner, 6);
        // With resonance at zero, anchors still get set, so only the later steps need funding.
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), 0);
        owner.m_21051_(Attributes.f_22281_).m_22100_(attack);
        return owner;
    }

    private static void fundResonance(ServerPlayer owner) {
        // The carrier is read from the main hand, so the blade must still be held when this runs.
        var blade = owner.m_21205_();
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), ResonanceService.maximum());
    }

    /**
     * Five zombies 2 to 6 blocks east are each hit, and four anchors result. The one over the
     * first zombie shares its x and sits at least 6 above it, and one tick after the zombie moves
     * 1 on z it matches again. Attacked from the air, it deals that zombie half the 6 attack, 3.0,
     * split over four stages, and is removed.
     */
    @Test
    void anObservedHitSetsAnAnchorAboveItsTargetAndAnAirborneClickBurstsItInGrowingStages(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = owner(server, 6.0);
        List<LivingEntity> zombies = new ArrayList<>();
        for (int i = 0; i < 5; i++) zombies.add(zombie(owner, 2.0 + i));
        for (var zombie : zombies) AttackManager.doMeleeAttack(owner, zombie, true, false, 1.0F);
        assertEquals(4, anchors(owner).size());
        var target = zombies.get(0);
        var core = anchors(owner).stream().filter(a -> a.targetId() == target.m_19879_()).findFirst().orElseThrow();
        assertEquals(target.m_20185_(), core.m_20185_(), 1e-6);
        assertTrue(core.m_20186_() >= target.m_20186_() + 6.0);
        target.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_() + 1.0);
        tick(server, 1);
        assertEquals(target.m_20189_(), core.m_20189_(), 1e-6);

        fundResonance(owner);
        var amounts = domainDamage(target);
        // Subtracting the eye height puts the owner's eyes 0.9 above the anchor and 2 back from it
        // on z.
        owner.m_6034_(core.m_20185_(), core.m_20186_() + 0.9 - owner.getEyeHeight(), core.m_20189_() - 2.0);
        owner.attack(core);
        tick(server, 12);
        assertArrayEquals(SoulStageAllocation.split(6.0 * 0.5, 4), amounts.stream().mapToDouble(d -> d).toArray(), 1e-4);
        assertTrue(core.m_213877_());
        server.stopServer();
    }

    /** A summoned sword of the owner's, launched from below the core straight up into it at {@code speed}. */
    private static void sword(ServerPlayer owner, SoulAnchorEntity core, double speed) {
        // Starting 1.5 below the core, a sword at 0.25 per tick needs six ticks to reach it and
        // one at 1.0 needs two.
        var sword = SlashBlade.ABSTRACT_SUMMONED_SWORD.get().m_20615_(owner.serverLevel());
        sword.m_5602_(owner);
        sword.m_6034_(core.m_20185_(), core.m_20186_() - 1.5, core.m_20189_());
        sword.m_20256_(new Vec3(0.0, speed, 0.0));
        owner.serverLevel().m_7967_(sword);
    }

    /**
     * A 40 attack melee hit on an Ignis sets an eclipse core, and five counted sword hits complete
     * its chain. Twelve ticks later the first four domain amounts are the four-stage split of 18
     * scaled by the aerial factor for mastery 6. A second Ignis gets burstable debt, but after 92
     * ticks without a burst none is available, while the debt is still recorded.
     */
    @Test
    void fiveSummonedSwordHitsOnAnEclipseCoreBurstItsDebtElseTheAerialShareIsForfeited(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = owner(server, 40.0);
        var boss = ignis(owner);
        AttackManager.doMeleeAttack(owner, boss, true, false, 1.0F);
        var core = anchors(owner).get(0);
        assertTrue(core.eclipse());
        var amounts = domainDamage(boss);
        // Two slow swords reach the core together: the second comes too soon, and counts once the gap has passed.
        sword(owner, core, 0.25);
        sword(owner, core, 0.25);
        tick(server, 12);
        assertEquals(2, core.chainProgress());
        // The three remaining swords are fast and five ticks apart, and resonance is funded right
        // before the fifth, which completes the chain.
        for (int i = 2; i < 5; i++) {
            if (i == 4) fundResonance(owner);
            sword(owner, core, 1.0);
            tick(server, 5);
        }
        assertEquals(5, core.chainProgress());
        tick(server, 12);
        double aerial = 18.0 * SoulRecoveryPolicy.aerial(6);
        // The four stages first; the domain's cuts resume after the burst.
        assertArrayEquals(SoulStageAllocation.split(aerial, 4), amounts.subList(0, 4).stream().mapToDouble(d -> d).toArray(), 1e-4);

        var other = ignis(owner);
        // The second boss is moved 4 west of the owner, away from the first.
        other.m_6034_(owner.m_20185_() - 4.0, owner.m_20186_(), owner.m_20189_());
        AttackManager.doMeleeAttack(owner, other, true, false, 1.0F);
        assertTrue(SoulDamageDebtService.available(owner, other, true) > 0.0);
        // After 92 ticks hasDebt is still true while the burstable share is 0, so the aerial share
        // lapses but the debt record stays.
        tick(server, 92);
        assertEquals(0.0, SoulDamageDebtService.available(owner, other, true));
        assertTrue(SoulDamageDebtService.hasDebt(owner, other));
        server.stopServer();
    }
}
