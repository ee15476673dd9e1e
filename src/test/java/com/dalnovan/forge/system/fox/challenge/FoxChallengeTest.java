/*
 * Tests the black fox challenge end to end on a test server started in a temporary directory. It
 * covers who may enter, the boss's skill rotation and damage, which hits count against the boss,
 * guard parries, defeat and the collapse that sends the player home, and cleanup when a fight
 * ends. The helpers set up each case: whiteFox builds a qualifying blade in hand, enter runs the
 * chat command and fetches the boss from BlackFoxEncounters, and near puts the boss at a fixed
 * distance. Time moves only by ticking the server, and the tests watch damage through
 * LivingDamageEvent listeners on the Forge event bus.
 */
package com.dalnovan.forge.system.fox.challenge;

import static com.dalnovan.ModTestServer.tick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.entity.BlackFoxCoreEntity;
import com.dalnovan.forge.entity.BlackFoxMinorCutEntity;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.system.InfusedMaidDeploymentSystem;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.dalnovan.forge.system.fox.WhiteFoxBlessingService;
import com.dalnovan.forge.system.fox.challenge.BlackFoxFight.Skill;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoxChallengeTest {
    /**
     * The same spirit id goes into three places: the maid's persistent data, the blade tag, and
     * the SpiritId of the resident spirit tag.
     */
    private static final String WHITE = "maid_weapon:fox_white";

    /**
     * The spawn point is 10, 70, -4. The leave and collapse tests check that returning players
     * land back at x 10 and z -4.
     */
    private static ServerPlayer player(MinecraftServer server) {
        var player = ModTestServer.player(server);
        player.m_7678_(10.0, 70.0, -4.0, 0.0F, 0.0F);
        return player;
    }

    /** A white fox blade holding the owner's white spirit maid, born in this blade, in the owner's hand. */
    private static ItemStack whiteFox(ServerPlayer owner) {
        // The maid is created in the owner's level but never added to it; only its saved tag ends
        // up inside the blade through the commit.
        var maid = TouhouLittleMaid.MAID.get().m_20615_(owner.serverLevel());
        maid.setOwnerUUID(owner.m_20148_());
        maid.getPersistentData().m_128359_("DalnoVanEmbeddedSpirit", WHITE);
        // The heartbound knot goes into bauble slot 0 before the maid is saved, so it is part of
        // the committed data.
        maid.getMaidBauble().insertItem(0, new ItemStack(ModItems.HEARTBOUND_KNOT.get()), false);
        var blade = new ItemStack(SlashBlade.FOX_WHITE.get());
        blade.m_41784_().m_128359_("DalnoVanEmbeddedSpirit", WHITE);
        // The test stops here if the commit is refused, since every later step assumes the blade
        // carries this maid.
        assertTrue(ContractMaidStorage.commit(owner, blade, maid.saveWithoutId(new CompoundTag())));
        var spirit = new CompoundTag();
        spirit.m_128359_("SpiritId", WHITE);
        spirit.m_128362_("OwnerUUID", owner.m_20148_());
        // A single random origin UUID is written both into the resident spirit tag and into the
        // blade's DalnoVanFoxOrigin tag, so the two copies match.
        UUID origin = UUID.randomUUID();
        spirit.m_128362_("Origin", origin);
        blade.m_41784_().m_128365_(FoxSpiritState.RESIDENT, spirit);
        blade.m_41784_().m_128362_("DalnoVanFoxOrigin", origin);
        // The blade is placed in the main hand. The refusal case in the first test shows that a
        // maid sword held there does not open the challenge.
        owner.m_21008_(InteractionHand.MAIN_HAND, blade);
        return blade;
    }

    /** The player's chat command; returns what it replied. */
    private static List<String> command(MinecraftServer server, ServerPlayer player, String line) {
        List<String> replies = new ArrayList<>();
        // The source has permission level 0, so the command must work without operator rights.
        // Each feedback message is collected as a plain string, in the order sent.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(m -> replies.add(m.getString()), 0, server, player), line);
        return replies;
    }

    /** An eligible player who has entered the challenge; returns the boss. */
    private static BlackFoxBossEntity enter(MinecraftServer server, ServerPlayer player) {
        whiteFox(player);
        command(server, player, "dalnovan challenge enter");
        // After a refused command this can be null. The first test shows BlackFoxEncounters.get
        // returning null once an encounter has ended.
        return (BlackFoxBossEntity) BlackFoxEncounters.get(player);
    }

    private static List<Entity> fightEntities(ServerPlayer player) {
        // A zero-size box at the player's position is grown by 64 blocks. The search skips the
        // player and keeps only the boss, core and minor cut entity types.
        var around = new AABB(player.m_20182_(), player.m_20182_()).m_82400_(64.0);
        return player.m_9236_().m_6249_(player, around, e -> e instanceof BlackFoxBossEntity
                || e instanceof BlackFoxCoreEntity || e instanceof BlackFoxMinorCutEntity);
    }

    @Test
    void eligiblePlayerEntersAFreshArenaWithTheBossIneligibleIsRefusedLeavingReturns(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        // This player holds an ordinary maid sword, so the command answers with exactly one
        // refusal line and the player stays in the overworld.
        var refused = player(server);
        refused.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAID_SWORD.get()));
        assertEquals(List.of("Only a White Fox blade with its resident white fox can open the challenge."),
                command(server, refused, "dalnovan challenge enter"));
        assertEquals(Level.OVERWORLD, refused.m_9236_().m_46472_());

        var player = player(server);
        var boss = enter(server, player);
        assertEquals(FoxChallengeService.LEVEL, player.m_9236_().m_46472_());
        assertTrue(FoxChallengeService.inside(player));
        var origin = FoxChallengeService.origin(player);
        // The return-light position next to the origin must hold something other than
        // Blocks.f_50016_ once the arena is built.
        assertFalse(player.m_9236_().m_8055_(FoxChallengeArena.returnLight(origin)).getBlock().defaultBlockState()
                .m_60713_(net.minecraft.world.level.block.Blocks.f_50016_));
        assertTrue(boss.m_6084_() && boss.m_9236_() == player.m_9236_());
        // A fresh boss starts at 400 health. The slash test also counts down from 400.
        assertEquals(400.0F, boss.m_21223_());
        assertEquals(player.m_20148_(), boss.challenger());

        // A second challenger gets a different origin and a separate boss, so arenas and
        // encounters are kept per player.
        var second = player(server);
        var other = enter(server, second);
        assertFalse(FoxChallengeService.origin(second).equals(origin));
        assertTrue(other != boss);

        // Leaving sends the player back to the coordinates set in player(), unregisters the
        // encounter and removes the boss.
        command(server, player, "dalnovan challenge leave");
        assertEquals(Level.OVERWORLD, player.m_9236_().m_46472_());
        assertEquals(10.0, player.m_20185_());
        assertEquals(-4.0, player.m_20189_());
        assertFalse(FoxChallengeService.inside(player));
        assertNull(BlackFoxEncounters.get(player));
        assertTrue(boss.m_213877_());
        server.stopServer();
    }

    @Test
    void bossApproachesThenUsesEachSkillInTurnWithItsTunedDamageForTwoRotationsTheSecondInPhaseTwo(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = player(server);
        var boss = enter(server, player);
        // Squared distances are compared, so this means the boss spawned more than 15 blocks away
        // and has to approach before its first skill.
        assertTrue(boss.m_20280_(player) > 15.0 * 15.0);
        Map<Skill, Float> hits = new EnumMap<>(Skill.class);
        List<Skill> order = new ArrayList<>();
        // Slot 0 counts triple combo hits in the first rotation and slot 1 in the second. The
        // switch happens once more than eight skills are recorded: the first TRIPLE_COMBO is the
        // 5th entry and the second is the 13th.
        int[] tripleHits = new int[2];
        List<Integer> domainAges = new ArrayList<>();
        // a hit while the boss walks up again comes from the last skill's cut still in flight
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> {
            if (e.getEntity() != player) return;
            // During APPROACH the hit is credited to the last recorded skill. This relies on order
            // already holding an entry whenever the player is hurt.
            Skill by = boss.skill() == Skill.APPROACH ? order.get(order.size() - 1) : boss.skill();
            // Only the first hit of each skill is kept, so the map holds one damage value per
            // skill.
            hits.putIfAbsent(by, e.getAmount());
            if (by == Skill.TRIPLE_COMBO) tripleHits[order.size() > 8 ? 1 : 0]++;
            // The fight's age is recorded on each hit taken while DOMAIN_CROSS is the current
            // skill.
            if (boss.skill() == Skill.DOMAIN_CROSS) domainAges.add(boss.combat().fight().age());
        });
        double firstDistance = 0.0;
        Entity sword = null;
        Vec3 drawn = null;
        // The loop runs for at most 4000 ticks and stops once 17 skills are recorded, the point
        // where the third rotation begins.
        for (int i = 0; i < 4000 && order.size() <= 16; i++) {
            // The player is healed and the hurt cooldown is cleared every tick. This lets each cut
            // register and keeps the player alive for the whole run.
            player.m_21153_(player.m_21233_());
            player.f_19802_ = 0;
            server.tickServer();
            // On the first tick of RIFT_CROSS, the boss's own summoned sword within 16 blocks is
            // captured with its position. On the next tick the sword must still be at that
            // position.
            if (sword == null && boss.skill() == Skill.RIFT_CROSS) {
                sword = player.m_9236_().m_6249_(boss, boss.m_20191_().m_82400_(16.0),
                        e -> e instanceof EntityAbstractSummonedSword s && s.m_19749_() == boss).stream().findFirst().orElse(null);
                if (sword != null) drawn = sword.m_20182_();
            } else if (drawn != null) {
                assertEquals(drawn, sword.m_20182_(), "the rift's sword hangs before it flies");
                drawn = null;
            }
            Skill skill = boss.skill();
            // APPROACH ticks and repeat ticks of the current skill are skipped, so each skill use
            // adds exactly one entry.
            if (skill == Skill.APPROACH || !order.isEmpty() && order.get(order.size() - 1) == skill) continue;
            // The distance at the moment of the first skill is the spacing the approach ended at.
            if (order.isEmpty()) firstDistance = Math.sqrt(boss.m_20280_(player));
            order.add(skill);
            // The ninth entry, the second PROBE_CUT, forces phase two. From then on DOMAIN_CROSS
            // takes the place of RIFT_CROSS, and the next rotation opens with COUNTER_CUT.
            if (order.size() == 9) boss.combat().fight().openPhaseTwo(); // as the broken seals do
        }
        assertTrue(sword != null);
        assertTrue(firstDistance >= BlackFoxSpacing.MIN && firstDistance <= BlackFoxSpacing.MAX, "approached to " + firstDistance);
        assertEquals(List.of(Skill.PROBE_CUT, Skill.COUNTER_CUT, Skill.SIDESTEP_CUT, Skill.CROSS_CUT, Skill.TRIPLE_COMBO,
                Skill.RIFT_CROSS, Skill.DIMENSION_STRIKE, Skill.STANDING_IAIDO, Skill.PROBE_CUT,
                Skill.COUNTER_CUT, Skill.SIDESTEP_CUT, Skill.CROSS_CUT, Skill.TRIPLE_COMBO,
                Skill.DOMAIN_CROSS, Skill.DIMENSION_STRIKE, Skill.STANDING_IAIDO, Skill.COUNTER_CUT), order);
        // The triple combo records 4 × 0.65 = 2.6 per cut. Every other skill records its flat
        // damage.
        assertEquals(Map.of(Skill.PROBE_CUT, 5.0F, Skill.COUNTER_CUT, 4.0F, Skill.SIDESTEP_CUT, 6.0F, Skill.CROSS_CUT, 5.0F,
                Skill.TRIPLE_COMBO, 4.0F * 0.65F, Skill.RIFT_CROSS, 4.0F, Skill.DOMAIN_CROSS, 4.0F, Skill.DIMENSION_STRIKE, 10.0F,
                Skill.STANDING_IAIDO, 14.0F), hits);
        assertArrayEquals(new int[] {9, 9}, tripleHits, "the triple combo's nine cuts in each rotation");
        // The two domain hits land at fight ages 39 and 55, which is 32 + 7 and 48 + 7.
        assertEquals(List.of(39, 55), domainAges, "each sword 7 ticks after it leaves its rift at 32 and 48");
        server.stopServer();
    }

    /** The boss at {@code distance} blocks north of the player, its hurt cooldown over. */
    private static void near(BlackFoxBossEntity boss, Entity player, double distance) {
        // The boss moves to the player's x and y, with z reduced by the distance.
        boss.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_() - distance);
        boss.f_19802_ = 0;
    }

    private static List<BlackFoxCoreEntity> seals(ServerPlayer player) {
        return fightEntities(player).stream().filter(e -> e instanceof BlackFoxCoreEntity core && core.isSeal())
                .map(BlackFoxCoreEntity.class::cast).toList();
    }

    /** Takes the boss to just over half health, then a blade hit opens the seal array. */
    private static List<BlackFoxCoreEntity> raiseSeals(MinecraftServer server, ServerPlayer player, BlackFoxBossEntity boss) {
        // Health is set to half of the value from m_21233_ plus one. The 2-damage blade hit then
        // takes it just under half, which opens the seals. The 14 ticks give the array time to
        // spawn.
        boss.m_21153_(boss.m_21233_() / 2.0F + 1.0F);
        near(boss, player, 3.0);
        assertTrue(boss.m_6469_(player.m_269291_().m_269075_(player), 2.0F));
        tick(server, 14);
        return seals(player);
    }

    @Test
    void onlyTheChallengersCloseBladeSwingHurtsTheBossAndAtHalfHealthSealCoresShieldItUntilBroken(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = player(server);
        var boss = enter(server, player);
        var blade = player.m_21205_();
        var sources = player.m_269291_();
        float full = boss.m_21223_();
        near(boss, player, 3.0);
        // Four hits are refused before any damage is taken: a projectile source, a different
        // player, a maid sword in hand, and the right blade from 8 blocks away. Health must still
        // equal full afterwards.
        assertFalse(boss.m_6469_(sources.m_269104_(player, player), 10.0F), "a projectile");
        assertFalse(boss.m_6469_(sources.m_269075_(player(server)), 10.0F), "another player");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAID_SWORD.get()));
        assertFalse(boss.m_6469_(sources.m_269075_(player), 10.0F), "not a SlashBlade");
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        near(boss, player, 8.0);
        assertFalse(boss.m_6469_(sources.m_269075_(player), 10.0F), "out of reach");
        assertEquals(full, boss.m_21223_());
        near(boss, player, 3.0);
        // From 3 blocks, the challenger's blade hit takes exactly 10 health.
        assertTrue(boss.m_6469_(sources.m_269075_(player), 10.0F));
        assertEquals(full - 10.0F, boss.m_21223_());

        var cores = raiseSeals(server, player, boss);
        assertEquals(Skill.SEAL_ARRAY, boss.skill());
        // The seal array spawns four seal cores. While they stand, the boss refuses the blade hit.
        assertEquals(4, cores.size());
        near(boss, player, 3.0);
        assertFalse(boss.m_6469_(sources.m_269075_(player), 10.0F), "shielded by its seals");
        // Each core takes a 30-damage blade hit and breaks. After one more tick with no seals
        // left, phase two opens and the boss can be hurt again.
        for (var core : cores) assertTrue(core.m_6469_(sources.m_269075_(player), 30.0F));
        assertTrue(seals(player).isEmpty());
        tick(server, 1);
        assertTrue(boss.combat().fight().phaseTwo());
        near(boss, player, 3.0);
        assertTrue(boss.m_6469_(sources.m_269075_(player), 10.0F));
        server.stopServer();
    }

    /** A native slash of {@code owner}'s, damage 7, cutting at the boss. */
    private static void slash(Entity owner, BlackFoxBossEntity boss) {
        // The slash spawns at the boss's position with damage 7, so each counted slash lowers
        // health by 7.
        var slash = SlashBlade.SLASH_EFFECT.get().m_20615_(boss.m_9236_());
        slash.m_5602_(owner);
        slash.setDamage(7.0);
        slash.m_146884_(boss.m_20182_());
        boss.m_9236_().m_7967_(slash);
    }

    @Test
    void theChallengersNativeSlashAndHisCalledMaidsProjectedBladeHurtTheBossAnotherPlayersSlashDoesNot(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = player(server);
        var boss = enter(server, player);
        near(boss, player, 3.0);
        // A slash owned by a fresh player leaves health at 400. The challenger's own slash drops
        // it to 393 after one tick.
        slash(player(server), boss);
        tick(server, 1);
        assertEquals(400.0F, boss.m_21223_(), "another player's slash");
        slash(player, boss);
        tick(server, 1);
        assertEquals(393.0F, boss.m_21223_());

        // his called maid's hits count as his: the trace names him and his blade
        assertTrue(InfusedMaidDeploymentSystem.call(player));
        var maid = (EntityMaid) player.serverLevel().m_8791_(UUID.fromString(ContractCarrierData.getBoundMaidUUID(player.m_21205_())));
        assertTrue(SlashBladeCompat.isMatchingPhantom(player.m_21205_(), maid.m_21205_()));
        near(boss, maid, 3.0);
        // Her melee swing takes 2, from 393 to 391. The hurt cooldown is then cleared so her slash
        // of 7 can land, reaching 384.
        AttackManager.doMeleeAttack(maid, boss, true, false, 1.0F);
        assertEquals(391.0F, boss.m_21223_(), "her swing");
        boss.f_19802_ = 0;
        slash(maid, boss);
        tick(server, 1);
        assertEquals(384.0F, boss.m_21223_(), "her native slash");
        server.stopServer();
    }

    @Test
    void aGuardInTheWindowIsCreditedAndAJustGuardStaggersTheBoss(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = player(server);
        var boss = enter(server, player);
        List<Skill> hurtBy = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> { if (e.getEntity() == player) hurtBy.add(boss.skill()); });
        boolean staggered = false;
        // The loop runs until CROSS_CUT begins or 400 ticks pass, whichever comes first.
        for (int i = 0; i < 400 && boss.skill() != Skill.CROSS_CUT; i++) {
            player.m_21153_(player.m_21233_());
            player.f_19802_ = 0;
            // the counter cut lands at age 10: the player crouches into guard one tick before (a just guard), and stays there
            if (boss.skill() == Skill.COUNTER_CUT && boss.combat().fight().age() == 9) player.m_20260_(true);
            server.tickServer();
            // The stagger is sampled on the tick the counter lands, at age 10.
            if (boss.skill() == Skill.COUNTER_CUT && boss.combat().fight().age() == 10) staggered = boss.combat().fight().offBalance();
        }
        assertTrue(staggered);
        // Exactly two parries are expected, and neither guarded skill may appear among the sources
        // that hurt the player.
        assertEquals(2, boss.combat().parries(), "the counter's just guard and the sidestep cut's guard");
        assertFalse(hurtBy.contains(Skill.COUNTER_CUT) || hurtBy.contains(Skill.SIDESTEP_CUT));
        server.stopServer();
    }

    @Test
    void defeatSetsTheFlagShowsTheVictoryTitleAndTheCollapseReturnsThePlayer(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = player(server);
        var boss = enter(server, player);
        assertFalse(WhiteFoxBlessingService.acquired(player));
        // The boss is set to 4 health, so one 10-damage blade hit defeats it.
        boss.m_21153_(4.0F);
        near(boss, player, 3.0);
        assertTrue(boss.m_6469_(player.m_269291_().m_269075_(player), 10.0F));
        // Defeat writes DalnoVanBlackFoxDefeated under PlayerPersisted, grants the white fox
        // blessing, removes the boss and unregisters the encounter.
        assertTrue(player.getPersistentData().getCompound("PlayerPersisted").getBoolean("DalnoVanBlackFoxDefeated"));
        assertTrue(WhiteFoxBlessingService.acquired(player));
        assertTrue(boss.m_213877_());
        assertNull(BlackFoxEncounters.get(player));
        // The victory title must be among the packets recorded on the player's connection.
        assertTrue(player.f_8906_.sent().stream().anyMatch(packet -> packet instanceof ClientboundSetTitleTextPacket title
                && title.text().getString().equals("The black fox is defeated.")));
        assertTrue(FoxChallengeCollapse.active(player));
        // The collapse takes 200 ticks. After 199 the player is still in the challenge level; the
        // 200th tick returns them to the overworld at x 10 and ends the collapse.
        tick(server, 199);
        assertEquals(FoxChallengeService.LEVEL, player.m_9236_().m_46472_());
        tick(server, 1);
        assertEquals(Level.OVERWORLD, player.m_9236_().m_46472_());
        assertEquals(10.0, player.m_20185_());
        assertFalse(FoxChallengeCollapse.active(player));
        server.stopServer();
    }

    @Test
    void deathLogoutOrLeavingTheArenaEndsTheEncounterAndRemovesBossCoresAndCuts(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var dying = player(server);
        var dyingBoss = enter(server, dying);
        // The dying player's fight has its four seal cores up, so the later check also covers
        // cores being removed.
        assertEquals(4, raiseSeals(server, dying, dyingBoss).size());
        var leaving = player(server);
        var leavingBoss = enter(server, leaving);
        // The loop waits up to 200 ticks for the boss to put a minor cut into the leaving player's
        // fight. The next line throws if none appeared.
        for (int i = 0; i < 200 && fightEntities(leaving).stream().noneMatch(BlackFoxMinorCutEntity.class::isInstance); i++) tick(server, 1);
        var cut = fightEntities(leaving).stream().filter(BlackFoxMinorCutEntity.class::isInstance).findFirst().orElseThrow();
        var quitting = player(server);
        var quittingBoss = enter(server, quitting);
        tick(server, 1);

        // Three different endings start in the same tick: the first player takes 1000 damage from
        // their boss, the second moves 80 blocks along x, and the third is removed from the player
        // list.
        dying.m_6469_(dying.m_269291_().m_269333_(dyingBoss), 1000.0F);
        leaving.m_6021_(leaving.m_20185_() + 80.0, leaving.m_20186_(), leaving.m_20189_());
        server.getPlayerList().remove(quitting);
        // After two ticks, all three bosses must be removed and unregistered. The dying player's
        // area must hold no fight entities, and the minor cut must be removed.
        tick(server, 2);
        for (var boss : List.of(dyingBoss, leavingBoss, quittingBoss)) {
            assertTrue(boss.m_213877_());
            assertFalse(BlackFoxEncounters.registered(boss));
        }
        assertTrue(fightEntities(dying).isEmpty());
        assertTrue(cut.m_213877_());
        server.stopServer();
    }
}
