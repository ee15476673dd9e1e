/*
 * Checks which hits raise DamageObservedEvent and what each observation carries. Only the Akatsuki
 * carrier's SlashBlade hits are observed. Boss caps of Ignis and the Apostle are classed
 * VERIFIED_SPECIAL_CAP and leave a soul damage debt that later expires. AttackHelper hits keep the
 * SLASHBLADE_MELEE origin, and a normal-defence hit leaves a core critical share that can be
 * claimed once. observations() collects events into a list, and each test calls it before the hit
 * it inspects.
 */
package com.dalnovan.forge.system.akatsuki;

import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.akatsuki;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.mastery;
import static com.dalnovan.ModTestServer.player;
import static com.dalnovan.ModTestServer.tick;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservedEvent;
import com.dalnovan.forge.system.akatsuki.soul.SoulCoreCriticalService;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageDebtService;
import com.dalnovan.forge.system.akatsuki.soul.SoulRecoveryPolicy;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.resonance.ResonanceService;
import com.Polarice3.Goety.Goety;
import com.github.L_Ender.cataclysm.Cataclysm;
import mods.flammpfeil.slashblade.util.AttackHelper;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoulObservationTest {
    /**
     * The listener goes on the global Forge bus and is never removed, so lists from earlier tests
     * keep filling; each call returns its own list, empty when registered.
     */
    static List<DamageObservation> observations() {
        List<DamageObservation> seen = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((DamageObservedEvent e) -> seen.add(e.observation));
        return seen;
    }

    @Test
    void aCarrierHitIsObservedWithItsClassifiedLossAndOtherHitsAreNot(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        akatsuki(owner, true);
        var seen = observations();
        var zombie = zombie(owner, 2.0);
        var other = player(server);
        // A second player without the carrier hits first, and the list must still be empty 20
        // ticks later.
        other.attack(zombie);
        tick(server, 20);
        assertTrue(seen.isEmpty());

        AttackManager.doMeleeAttack(owner, zombie, true, false, 1.0F);
        assertEquals(1, seen.size());
        var hit = seen.get(0);
        assertEquals(DamageObservation.Classification.NORMAL_DEFENSE, hit.classification());
        assertEquals(owner.m_20148_(), hit.player());
        assertEquals(zombie.m_20148_(), hit.target());
        // The hit at the player's unchanged attack records an actual loss to the zombie of 2.0.
        assertEquals(2.0, hit.actual(), 1e-4);
        assertEquals("SLASHBLADE_MELEE", hit.proof().origin());
        server.stopServer();
    }

    @Test
    void whatABossCapSwallowsIsADebtForItsLifetime(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var blade = akatsuki(owner, true);
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), 0);
        owner.m_21051_(Attributes.f_22281_).m_22100_(40.0);
        var seen = observations();
        var ignis = Cataclysm.IGNIS.get().m_20615_(owner.serverLevel());
        ignis.m_6034_(owner.m_20185_() + 2.0, owner.m_20186_(), owner.m_20189_());
        owner.serverLevel().m_7967_(ignis);
        assertFalse(SoulDamageDebtService.hasDebt(owner, ignis));

        AttackManager.doMeleeAttack(owner, ignis, true, false, 1.0F);
        var hit = seen.get(0);
        assertEquals(DamageObservation.Classification.VERIFIED_SPECIAL_CAP, hit.classification());
        // Ignis lets 22 of the 40 through, so loss is 40 - 22 = 18.
        assertEquals(22.0, hit.actual(), 1e-4);
        assertEquals(40.0 - 22.0, hit.loss(), 1e-4);
        assertTrue(SoulDamageDebtService.hasDebt(owner, ignis));
        // The debt available is the 18 lost times SoulRecoveryPolicy.cut(1).
        assertEquals(18.0 * SoulRecoveryPolicy.cut(1), SoulDamageDebtService.available(owner, ignis, false), 1e-4);
        // The debt is still present after 119 ticks and gone after 121, so it ends 120 or 121
        // ticks after the hit.
        tick(server, 119);
        assertTrue(SoulDamageDebtService.hasDebt(owner, ignis));
        tick(server, 2);
        assertFalse(SoulDamageDebtService.hasDebt(owner, ignis));
        server.stopServer();
    }

    @Test
    void whatTheApostlesCapSwallowsIsAVerifiedCapDebt(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        akatsuki(owner, true);
        // Attack is 40 with resonance left as akatsuki set it, unlike the Ignis case, which sets
        // it to 0.
        owner.m_21051_(Attributes.f_22281_).m_22100_(40.0);
        var seen = observations();
        // SoulMixinsTest.spawn puts the Apostle two blocks away and adds it to the level.
        var apostle = SoulMixinsTest.spawn(Goety.APOSTLE.get(), owner);
        AttackManager.doMeleeAttack(owner, apostle, true, false, 1.0F);
        assertEquals(DamageObservation.Classification.VERIFIED_SPECIAL_CAP, seen.get(0).classification());
        assertTrue(SoulDamageDebtService.hasDebt(owner, apostle));
        server.stopServer();
    }

    @Test
    void aHitThroughTheAttackHelperIsObservedWithItsNativeOrigin(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        akatsuki(owner, true);
        var seen = observations();
        AttackHelper.attack(owner, zombie(owner, 2.0), 2.0F);
        assertEquals(1, seen.size());
        // The origin stays SLASHBLADE_MELEE even though the hit entered through
        // AttackHelper.attack instead of AttackManager.
        assertEquals("SLASHBLADE_MELEE", seen.get(0).proof().origin());
        server.stopServer();
    }

    @Test
    void aNormalDefenceHitLeavesACoreCriticalShareClaimedOnce(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        akatsuki(owner, true);
        mastery(server, owner, 2);
        owner.m_21051_(Attributes.f_22281_).m_22100_(6.0);
        var zombie = zombie(owner, 2.0);
        // Before any hit there is no share to claim.
        assertEquals(0.0, SoulCoreCriticalService.available(owner, zombie));

        AttackManager.doMeleeAttack(owner, zombie, true, false, 1.0F);
        // At mastery 2 and attack 6 the share is 6.0 * 0.5 = 3.0.
        assertEquals(6.0 * 0.5, SoulCoreCriticalService.available(owner, zombie), 1e-4);
        // claim returns the 3.0 share and leaves 0 behind, so a second claim finds nothing.
        assertEquals(6.0 * 0.5, SoulCoreCriticalService.claim(owner, zombie), 1e-4);
        assertEquals(0.0, SoulCoreCriticalService.available(owner, zombie));
        server.stopServer();
    }
}
