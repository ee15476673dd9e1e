/*
 * Drives Akatsuki blade hits through the game's real entry points and checks what the soul mixins
 * record and apply. The tests cover every stage of an observed hit, recovery strikes that pass
 * boss invulnerability timers, debts dropped when the held carrier changes, and a requested strike
 * that lands in full despite other event handlers. Each test starts its own server in a temporary
 * directory, arms a player with armed or akatsuki, places the target with spawn or a helper, and
 * hits it through melee, which calls SlashBlade's AttackManager. Ghoul and GHOUL supply a hostile
 * type from a namespace that no adapter covers.
 */
package com.dalnovan.forge.system.akatsuki;

import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.akatsuki;
import static com.dalnovan.ModTestServer.player;
import static com.dalnovan.ModTestServer.tick;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageDebtService;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageEngine;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.resonance.ResonanceService;

import java.util.List;

import com.Polarice3.Goety.Goety;
import com.github.L_Ender.cataclysm.Cataclysm;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.miauczel.legendary_monsters.LegendaryMonsters;

import net.minecraft.core.Registry;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The soul mixins, applied by the host's agent as the event and entity classes load. */
class SoulMixinsTest {
    /** A hostile mob of another mod, which no adapter knows. */
    static final class Ghoul extends PathfinderMob implements Enemy {
        Ghoul(EntityType<Ghoul> type, Level level) { super(type, level); }
    }

    /**
     * Registered into the built-in entity type registry when the class initialises, as
     * othermod:ghoul in the MISC category.
     */
    static final EntityType<Ghoul> GHOUL = Registry.register(BuiltInRegistries.f_256780_, new ResourceLocation("othermod", "ghoul"),
            EntityType.Builder.<Ghoul>m_20704_(Ghoul::new, MobCategory.MISC).m_20712_("othermod:ghoul"));

    /** A player holding a charged Akatsuki blade of their own, with the given attack damage. */
    private static ServerPlayer armed(MinecraftServer server, double attack) {
        var owner = player(server);
        var blade = akatsuki(owner, true);
        // Resonance is set to ResonanceService.maximum(), unlike SoulObservationTest's boss-cap
        // cases, which set it to 0 or leave it as akatsuki made it.
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), ResonanceService.maximum());
        owner.m_21051_(Attributes.f_22281_).m_22100_(attack);
        return owner;
    }

    /** A boss of the given type next to the player, in its level. */
    static <T extends LivingEntity> T spawn(EntityType<T> type, ServerPlayer near) {
        var boss = type.m_20615_(near.serverLevel());
        // The target is placed two blocks along x from the player, at the same height and z, then
        // added to the player's level.
        boss.m_6034_(near.m_20185_() + 2.0, near.m_20186_(), near.m_20189_());
        near.serverLevel().m_7967_(boss);
        return boss;
    }

    /** A SlashBlade melee hit of the player's attack: the native entry whose hits are observed. */
    private static void melee(ServerPlayer owner, LivingEntity target) {
        AttackManager.doMeleeAttack(owner, target, true, false, 1.0F);
    }

    @Test
    void eachStageOfAnObservedHitIsRecorded(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = armed(server, 6.0);
        var target = zombie(owner, 2.0);
        tick(server, 10);
        melee(owner, target);
        var seen = DamageObservationService.latest(server);
        assertEquals(target.m_20148_(), seen.target());
        assertEquals("SLASHBLADE_MELEE", seen.proof().origin());
        // All six stages equal 6.0, in the order raw, attack, hurt input and output, damage input
        // and output, so nothing in the event chain changed the 6.0 attack.
        assertEquals(List.of(6.0, 6.0, 6.0, 6.0, 6.0, 6.0),
                List.of(seen.raw(), seen.attack(), seen.hurtInput(), seen.hurtOutput(), seen.damageInput(), seen.damageOutput()));
        assertEquals(6.0, seen.actual());
        // With actual equal to raw, nothing was lost, and the hit is classed NORMAL_DEFENSE rather
        // than a cap.
        assertEquals(DamageObservation.Classification.NORMAL_DEFENSE, seen.classification());
        server.stopServer();
    }

    @Test
    void aRecoveryStrikePassesTheCloudGolemsInvulnerabilityTimer(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = armed(server, 60.0);
        AkatsukiDomainTest.mastery(server, owner, 6);
        var golem = spawn(LegendaryMonsters.CLOUD_GOLEM.get(), owner);
        tick(server, 10);
        // The first strike lands at attack 60 and mastery 6, and a second follows 30 ticks later;
        // only after the second is a debt asserted.
        melee(owner, golem);
        tick(server, 30);
        melee(owner, golem);
        assertTrue(SoulDamageDebtService.hasDebt(owner, golem));
        // Health is recorded before the wait, and the loop that follows ticks once at a time until
        // health changes or GolemInvulnerabilityTime reaches 0.
        float before = golem.m_21223_();
        while (golem.m_21223_() == before && golem.GolemInvulnerabilityTime > 0) tick(server, 1);
        // A timer still above 0 proves the drop came from the recovery strike inside the
        // invulnerability window, not after the window ended.
        assertTrue(golem.GolemInvulnerabilityTime > 0);
        assertEquals(before - 14.0F, golem.m_21223_()); // level 6 recovers 40 % of the 35 the cap took
        server.stopServer();
    }

    @Test
    void changingTheHeldCarrierByHotbarHandSwapOrContainerClickInvalidatesTheDebt(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        akatsuki(owner, true);
        owner.m_21051_(Attributes.f_22281_).m_22100_(60.0);
        var game = owner.f_8906_;
        var swap = new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND);
        // The SWAP click exchanges menu slot 9 with the hotbar index held in f_35977_, so a second
        // identical click puts both items back.
        var click = new ServerboundContainerClickPacket(owner.inventoryMenu.f_38840_, 9, owner.m_150109_().f_35977_, ClickType.SWAP);
        // Each change is done twice or out and back, so the same blade ends up in hand; this shows
        // the debt is dropped by the change itself, not by a different item being held.
        List<Runnable> changes = List.of(
                () -> {
                    new ServerboundSetCarriedItemPacket(1).handle(game);
                    new ServerboundSetCarriedItemPacket(0).handle(game);
                },
                () -> {
                    swap.handle(game);
                    swap.handle(game);
                },
                () -> {
                    click.handle(game);
                    click.handle(game);
                });
        tick(server, 10);
        for (var change : changes) {
            // A fresh Ignis each round keeps one round's cleared debt from affecting the next.
            var ignis = spawn(Cataclysm.IGNIS.get(), owner);
            melee(owner, ignis);
            // Sending the slot that is already selected must not count as a change, as the next
            // assertion checks.
            new ServerboundSetCarriedItemPacket(owner.m_150109_().f_35977_).handle(game);
            assertTrue(SoulDamageDebtService.hasDebt(owner, ignis));
            change.run();
            // Authorization still allows the held item, so the lost debt cannot be put down to
            // losing authorization.
            assertTrue(AkatsukiDomainAuthorization.allows(owner, owner.m_21205_()));
            assertFalse(SoulDamageDebtService.hasDebt(owner, ignis));
        }
        server.stopServer();
    }

    @Test
    void anotherHandlersCutOrCancelDoesNotTakeAStrikeBelowItsRequest(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = armed(server, 40.0);
        // Three listeners on the global Forge bus cancel the attack event, quarter the hurt amount
        // and zero the damage amount, each acting only when the target is a Ghoul.
        MinecraftForge.EVENT_BUS.addListener((LivingAttackEvent e) -> {
            if (e.getEntity() instanceof Ghoul) e.setCanceled(true);
        });
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (e.getEntity() instanceof Ghoul) e.setAmount(e.getAmount() / 4);
        });
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> {
            if (e.getEntity() instanceof Ghoul) e.setAmount(0.0F);
        });
        var start = zombie(owner, 2.0);
        tick(server, 10);
        // A vanilla attack on the zombie comes before session(owner) is read for the cut.
        owner.attack(start);

        var ghoul = GHOUL.m_20615_(owner.serverLevel());
        ghoul.m_6034_(owner.m_20185_() + 3.0, owner.m_20186_(), owner.m_20189_());
        owner.serverLevel().m_7967_(ghoul);
        // The strike goes straight through SoulDamageEngine.cut with the session, not through
        // melee, and the Ghoul stands three blocks away.
        var feedback = SoulDamageEngine.cut(owner, ghoul, AkatsukiDomainService.session(owner));
        assertNotNull(feedback);
        assertTrue(feedback.requested() > 0);
        // Health fell by exactly the requested amount, within 1e-4, so neither the quartering nor
        // the zeroing reduced the strike.
        assertEquals(ghoul.m_21233_() - feedback.requested(), ghoul.m_21223_(), 1.0E-4);
        // The feedback counts at least one cancellation and one reduction, so the handlers did run
        // and were overridden.
        assertTrue(feedback.cancellations() > 0 && feedback.reductions() > 0);
        server.stopServer();
    }

    @Test
    void aRecoveryStrikePassesTheApostlesHitTimerAndAPlainHitDoesNot(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = armed(server, 60.0);
        var apostle = spawn(Goety.APOSTLE.get(), owner);
        tick(server, 10);
        melee(owner, apostle);
        assertTrue(SoulDamageDebtService.hasDebt(owner, apostle));
        // Health is recorded, then the loop ticks until the recovery strike changes it or
        // moddedInvul runs out.
        float before = apostle.m_21223_();
        while (apostle.m_21223_() == before && apostle.moddedInvul > 0) tick(server, 1);
        // A moddedInvul still above 0 proves the recovery strike passed the Apostle's hit timer.
        assertTrue(apostle.moddedInvul > 0);
        float after = apostle.m_21223_();
        // This plain hit comes while the timer still runs, and health must stay at after.
        melee(owner, apostle);
        assertEquals(after, apostle.m_21223_());
        server.stopServer();
    }
}
