/*
 * Checks DomainTargetCompatibility against real bosses from three mods and against an adapter
 * registered at runtime. The first test compares each boss's inspected State and checks that a
 * 100-damage hit removes only the hit cap. It then covers Ignis's per-tick budget and which mods
 * allow compensation, and shows that a hit window restores the golem's hurtCD on close. The second
 * test checks that a registered adapter makes an entity verified, and that its id cannot be
 * registered twice.
 */
package com.dalnovan.forge.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.Polarice3.Goety.Goety;
import com.dalnovan.ModTestServer;
import com.github.L_Ender.cataclysm.Cataclysm;
import net.miauczel.legendary_monsters.LegendaryMonsters;

import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DomainTargetCompatibilityTest {
    @Test
    void eachAdapterReadsItsBossCapAndCompensatesAsItsModAllows(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = ModTestServer.player(server);
        // A player-attack damage source used for every hit below.
        var hit = player.m_269291_().m_269075_(player);
        var golem = LegendaryMonsters.CLOUD_GOLEM.get().m_20615_(server.overworld());
        var apostle = Goety.APOSTLE.get().m_20615_(server.overworld());
        var ignis = Cataclysm.IGNIS.get().m_20615_(server.overworld());

        assertEquals(new DomainTargetCompatibility.State(25.0, 0.0, false, "lm:false"), DomainTargetCompatibility.inspect(golem));
        assertEquals(20.0, DomainTargetCompatibility.inspect(apostle).hitCap());
        assertEquals(new DomainTargetCompatibility.State(22.0, 11.0, false, "cataclysm:0:false:true:false"),
                DomainTargetCompatibility.inspect(ignis));
        for (LivingEntity boss : new LivingEntity[] {golem, apostle, ignis}) {
            assertTrue(DomainTargetCompatibility.verified(boss));
            float before = boss.m_21223_();
            boss.m_6469_(hit, 100.0F);
            // The health lost equals the cap: a 100 hit costs the golem 25, the Apostle 20 and
            // Ignis 22.
            assertEquals(DomainTargetCompatibility.inspect(boss).hitCap(), before - boss.m_21223_(), 1e-4);
        }
        // Ten ticks of Ignis between its capped hit and the next one.
        for (int i = 0; i < 10; i++) ignis.m_8119_();
        double expected = DomainTargetCompatibility.expectedNativeLimit(ignis, hit, 15.0F);
        // 5.5 equals 10 × 11.0 / 20, with 11.0 the second value of Ignis's State.
        assertEquals(5.5, expected, 1e-4);         // the full bucket drained by 10 ticks of DpsCap / 20
        float ignisBefore = ignis.m_21223_();
        // Asks for 15 damage but may lose only the expected 5.5.
        ignis.m_6469_(hit, 15.0F);
        assertEquals(expected, ignisBefore - ignis.m_21223_(), 1e-4);

        float golemHealth = golem.m_21223_();
        // Compensation applies the full 30 to the golem, past its 25 cap.
        assertTrue(DomainTargetCompatibility.compensate(golem, hit, 30.0F));
        assertEquals(golemHealth - 30.0F, golem.m_21223_());
        // Attack state 21 counts as initializing, and during it compensation is refused.
        golem.setAttackState(21);
        assertTrue(DomainTargetCompatibility.initializing(golem));
        assertFalse(DomainTargetCompatibility.compensate(golem, hit, 30.0F));
        float ignisHealth = ignis.m_21223_();
        assertTrue(DomainTargetCompatibility.compensate(ignis, hit, 30.0F));
        assertEquals(ignisHealth - 30.0F, ignis.m_21223_());
        // For the Apostle, compensate returns false.
        assertFalse(DomainTargetCompatibility.compensate(apostle, hit, 30.0F));

        // The window's close puts hurtCD back to its value when opened (7), though the body set it
        // to 0.
        golem.hurtCD = 7;
        try (var window = DomainTargetCompatibility.hitWindow(golem, false)) {
            golem.hurtCD = 0;
        }
        assertEquals(7, golem.hurtCD);
        server.stopServer();
    }

    @Test
    void anotherModsAdapterIsAskedForItsBossesOnceRegistered(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        // A Touhou Little Maid entity, which no built-in adapter claims, so it starts unverified.
        var maid = com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid.MAID.get().m_20615_(server.overworld());
        assertFalse(DomainTargetCompatibility.verified(maid));
        var adapter = new DomainTargetCompatibility.Adapter() {
            // Matches by entity type, so any maid entity is supported, not just this instance.
            @Override public boolean supports(LivingEntity entity) { return entity.m_6095_() == maid.m_6095_(); }
            @Override public DomainTargetCompatibility.State inspect(LivingEntity entity) {
                return new DomainTargetCompatibility.State(3.0, 6.0, false, "othermod");
            }
        };
        DomainTargetCompatibility.register("othermod:maid", adapter);
        // Registering the adapter is enough to make the same entity verified, and inspect then
        // returns this adapter's State.
        assertTrue(DomainTargetCompatibility.verified(maid));
        assertEquals(3.0, DomainTargetCompatibility.inspect(maid).hitCap());
        // Registering the same id a second time must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DomainTargetCompatibility.register("othermod:maid", adapter));
        server.stopServer();
    }
}
