/*
 * Tests server-side danmaku combat: melee hits launch homing pellets and a chained climax, the
 * GUARD card removes hostile shots and then counters, and hit budgets limit volleys per target,
 * refuse invalid targets and cap shots per owner. Each test starts a server, arms a player through
 * DanmakuKit, and reads results from target health and DanmakuKit.shots. Bolt and bolt make
 * hostile projectiles, and shotAt places a contract bullet inside a victim so it strikes on the
 * next tick.
 */
package com.dalnovan.forge.system.danmaku;

import static com.dalnovan.ModTestServer.player;
import static com.dalnovan.ModTestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.api.danmaku.DanmakuRuntimeApi;
import com.dalnovan.forge.compat.tlm.danmaku.ContractDanmakuProjectile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DanmakuCombatTest {
    @Test
    void meleeHitLaunchesHomingPelletsWorthTwelvePercentAndTheThirdChainedHitTheClimax(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        DanmakuKit.armed(owner, 8);
        var target = DanmakuKit.target(owner, 2.5);
        // Max health and current health are both set to 100 so the damage sums start from 100.
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        target.m_21153_(100.0F);
        tick(server, 10);

        owner.attack(target);
        server.tickServer();
        // There are no shots one tick after the hit and some after the second, so pellets launch a
        // tick later than the melee.
        assertTrue(DanmakuKit.shots(owner).isEmpty());
        server.tickServer();
        assertFalse(DanmakuKit.shots(owner).isEmpty());
        tick(server, 30);
        // The melee takes 10 and its pellets take 1.2, which is 12 % of 10.
        assertEquals(100.0F - 10.0F - 1.2F, target.m_21223_(), 1.0E-4F);

        owner.attack(target);
        tick(server, 32);
        owner.attack(target);                                   // third chained hit at mastery 8: six pellets, 18 %
        tick(server, 32);
        // Three melee hits take 30; pellets take 1.2 after each of the first two and 1.8 after the
        // third.
        assertEquals(100.0F - 30.0F - 1.2F - 1.2F - 1.8F, target.m_21223_(), 1.0E-4F);
        server.stopServer();
    }

    /** A hostile shot of {@code shooter}, flying at the owner from one block away. */
    private static Bolt bolt(DanmakuKit.Target shooter, ServerPlayer owner) {
        var bolt = BOLT.m_20615_(owner.serverLevel());
        bolt.m_5602_(shooter);
        // The bolt starts one block up and one block along z from the owner and moves at -0.5 z,
        // toward the owner.
        bolt.m_6034_(owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_() + 1.0);
        bolt.m_20256_(new Vec3(0, 0, -0.5));
        owner.serverLevel().m_7967_(bolt);
        return bolt;
    }

    static final class Bolt extends Projectile {
        Bolt(EntityType<Bolt> type, Level level) {
            super(type, level);
        }
    }

    /**
     * A 0.25 by 0.25 hitbox with id test:bolt.
     */
    private static final EntityType<Bolt> BOLT = EntityType.Builder.<Bolt>m_20704_(Bolt::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20712_("test:bolt");

    @Test
    void guardRemovesHostileShotsForSixtyTicksThenCountersTheLastAggressor(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        DanmakuKit.armed(owner, 6);
        var archer = DanmakuKit.target(owner, 8.0);
        // m_7678_ keeps the archer's position and sets both rotation values to 0.
        archer.m_7678_(archer.m_20185_(), archer.m_20186_(), archer.m_20189_(), 0, 0);
        tick(server, 2);
        assertTrue(DanmakuCombatService.cast(owner, DanmakuForm.GUARD));

        var first = bolt(archer, owner);
        tick(server, 2);
        // The first bolt is gone within 2 ticks of being added.
        assertTrue(first.m_213877_());
        tick(server, 40);
        var late = bolt(archer, owner);
        tick(server, 2);
        // A bolt 42 ticks into the guard is removed as well, and the guard has fired no shots of
        // its own so far.
        assertTrue(late.m_213877_());
        assertTrue(DanmakuKit.shots(owner).isEmpty());
        tick(server, 20);                                      // 60 ticks: the counter-volley, 8 orbs at the archer
        var after = bolt(archer, owner);
        tick(server, 40);
        // After the counter, a fresh bolt survives 40 ticks, so the guard has ended.
        assertFalse(after.m_213877_());
        // The counter-volley takes 2 from the archer's 20.
        assertEquals(20.0F - 2.0F, archer.m_21223_(), 1.0E-4F);
        server.stopServer();
    }

    /** A contract bullet of {@code volley} put at {@code victim}'s middle; the next tick it strikes. */
    private static ContractDanmakuProjectile shotAt(ServerPlayer owner, UUID volley, LivingEntity victim) {
        var shot = new ContractDanmakuProjectile(owner.serverLevel(), owner);
        shot.setVolley(volley);
        shot.bindContractMaid(DanmakuRuntimeApi.authorizedMaid(owner));
        shot.setGravityVelocity(0.0F);
        // The bullet is placed at the centre of the victim's bounding box and moves slowly along
        // z, with gravity off.
        shot.m_146884_(victim.m_20191_().m_82399_());
        shot.m_20256_(new Vec3(0, 0, 0.1));
        owner.serverLevel().m_7967_(shot);
        return shot;
    }

    @Test
    void volleysStayWithinBudgetInvalidTargetsTakeNothingAndTheOwnerCapHolds(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        DanmakuKit.armed(owner, 1);
        var first = DanmakuKit.target(owner, 6.0);
        var second = DanmakuKit.target(owner, 12.0);
        // The budget is opened with 1.5F, 2 and 1; three shots at the first target leave 20 - 2 *
        // 1.5 = 17, and the second target takes nothing.
        var volley = DanmakuHitBudget.open(owner.m_20148_(), null, 1.5F, 2, 1, owner.m_9236_().m_46467_(), 120);
        for (int i = 0; i < 3; i++) {
            var shot = shotAt(owner, volley, first);
            tick(server, 2);
            // Each shot is removed, including the third, which deals no damage.
            assertTrue(shot.m_213877_());
        }
        assertEquals(20.0F - 3.0F, first.m_21223_(), 1.0E-4F);   // two hits per target
        shotAt(owner, volley, second);
        tick(server, 2);
        assertEquals(20.0F, second.m_21223_());                  // one target per volley

        var other = player(server);
        other.m_6034_(owner.m_20185_() + 4, owner.m_20186_(), owner.m_20189_());
        var maid = DanmakuKit.maid(owner, null);
        maid.m_6034_(owner.m_20185_() - 4, owner.m_20186_(), owner.m_20189_());
        owner.serverLevel().m_7967_(maid);
        // This budget allows 8 and 3, so the budget itself cannot explain why the other player and
        // the owner's maid take nothing.
        var open = DanmakuHitBudget.open(owner.m_20148_(), null, 1.5F, 8, 3, owner.m_9236_().m_46467_(), 120);
        for (LivingEntity invalid : List.of(other, maid)) {
            var shot = shotAt(owner, open, invalid);
            tick(server, 2);
            // Shots at an invalid target are still removed, while its health stays at maximum.
            assertTrue(shot.m_213877_());
            assertEquals(invalid.m_21233_(), invalid.m_21223_());
        }

        // Both targets are removed so the swings below have nothing to hit.
        first.m_146870_();
        second.m_146870_();
        List<ContractDanmakuProjectile> parked = new ArrayList<>();
        // 93 shots with gravity off are parked in a ten-wide grid ten blocks above the owner,
        // where they stay active.
        for (int i = 0; i < 93; i++) {
            var shot = new ContractDanmakuProjectile(owner.serverLevel(), owner);
            shot.setGravityVelocity(0.0F);
            shot.m_6034_(owner.m_20185_() + i % 10, owner.m_20186_() + 10, owner.m_20189_() - 2 - i / 10);
            owner.serverLevel().m_7967_(shot);
            parked.add(shot);
        }
        DanmakuCombatService.airSwing(owner);                    // 93 active + 4 would pass the 96 per owner
        tick(server, 10);
        // The count stays at 93, so the whole salvo was refused rather than cut down to the 3 that
        // would fit.
        assertEquals(93, DanmakuKit.shots(owner).size());
        // Removing one parked shot leaves 92, so the same 4-shot swing fits exactly at 96.
        parked.get(0).m_146870_();
        DanmakuCombatService.airSwing(owner);
        tick(server, 10);
        assertEquals(96, DanmakuKit.shots(owner).size());
        server.stopServer();
    }
}
