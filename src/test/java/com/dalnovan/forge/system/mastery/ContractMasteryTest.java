/*
 * Tests contract mastery: kills made while holding a contract carrier raise a level by a table,
 * and the level survives a reboot from the same directory. The tests also check that hits from a
 * called maid count, kills with an empty hand do not, and the owner's death voids shot credit
 * stamped before it. They further cover the operator command's 1 to 10 range, the growth bonus
 * given only on the owner's carrier, and the creative guard's check against an imported legacy
 * tag. The nested Mob and Projectile subclasses supply entity types made on demand, since kills of
 * entity types built by the test are what drive the mastery level.
 */
package com.dalnovan.forge.system.mastery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.api.ContractGrowthAttributes;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractMasteryTest {
    /**
     * Monster implements Enemy and Animal does not. mob() always builds Monster types for new ids.
     */
    private static final class Monster extends Mob implements Enemy {
        Monster(EntityType<? extends Mob> type, Level level) { super(type, level); }
    }

    private static final class Animal extends Mob {
        Animal(EntityType<? extends Mob> type, Level level) { super(type, level); }
    }

    private static final class Shot extends Projectile {
        Shot(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    }

    /** A mob of the given id (registered once) and maximum health, next to the player. */
    private static Mob mob(ServerLevel level, String id, float health) {
        var key = new ResourceLocation(id);
        @SuppressWarnings("unchecked")
        var type = (EntityType<Monster>) BuiltInRegistries.f_256780_.m_7745_(key);
        if (type == null) type = Registry.register(BuiltInRegistries.f_256780_, key,
                EntityType.Builder.<Monster>m_20704_(Monster::new, MobCategory.MISC).m_20712_(id));
        var mob = type.m_20615_(level);
        // Both the health cap and the current health are set to the given value, so the level
        // table runs on these exact healths.
        mob.m_21051_(Attributes.f_22276_).m_22100_(health);
        mob.m_21153_(health);
        level.m_7967_(mob);
        return mob;
    }

    /** The owner, recharged, strikes the mob with what they hold. */
    private static void strike(ServerPlayer owner, LivingEntity target) {
        // The ten ticks before each attack let the owner recharge.
        for (int i = 0; i < 10; i++) Main.tick();
        owner.attack(target);
    }

    /** A shot of the owner's, stamped with their contract credit as a SlashBlade launch is. */
    private static Shot shot(ServerPlayer owner) {
        // Each shot builds a new entity type that is never registered, so a shot is only a vehicle
        // for the owner and the stamped credit.
        var shot = new Shot(EntityType.Builder.<Shot>m_20704_(Shot::new, MobCategory.MISC).m_20712_("test:shot"), owner.m_9236_());
        shot.m_5602_(owner);
        ContractCombatCredits.stampLaunch(shot, ContractCombatCreditResolver.actor(owner));
        return shot;
    }

    private static ItemStack carrier(ServerPlayer owner) {
        var maid = new CompoundTag();
        // The maid tag holds only a random UUID and the owner. The commit must accept this, and
        // the returned blade becomes the owner's carrier.
        maid.m_128362_("UUID", UUID.randomUUID());
        maid.m_128362_("Owner", owner.m_20148_());
        var blade = new ItemStack(ModItems.MAID_SWORD.get());
        assertTrue(ContractMaidStorage.commit(owner, blade, maid));
        return blade;
    }

    @Test
    void killsWithTheContractWeaponAdvanceByTheLevelTableAndSurviveARestart(@TempDir Path dir) {
        var mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var level = owner.serverLevel();
        var blade = carrier(owner);
        owner.m_150109_().m_6836_(0, blade);
        // The attribute is raised to 1000 so one strike is enough, as the cow check right after
        // confirms.
        owner.m_21051_(Attributes.f_22281_).m_22100_(1000.0);
        // Neither the first strike on another player nor the cow kill adds to total kills, since
        // the eight kills in the loop below bring the total to exactly 8.
        strike(owner, ModTestServer.player(owner.m_20194_()));
        var animal = Registry.register(BuiltInRegistries.f_256780_, new ResourceLocation("test:cow"),
                EntityType.Builder.<Animal>m_20704_(Animal::new, MobCategory.MISC).m_20712_("test:cow")).m_20615_(level);
        level.m_7967_(animal);
        strike(owner, animal);
        assertTrue(animal.isDeadOrDying());
        assertEquals(1, ContractMasteryService.getLevel(owner));
        // Here is the trace: bat 2, bat stays 2, zombie 3, golem 4, ravager 5, wither stays 5,
        // dragon 6, second wither 7. Health alone does not set the step, since the 300-health
        // wither first adds nothing and later adds one.
        int[] expected = {2, 2, 3, 4, 5, 5, 6, 7};
        String[] ids = {"test:bat", "test:bat", "test:zombie", "test:golem", "test:ravager", "minecraft:wither",
                "minecraft:ender_dragon", "minecraft:wither"};
        float[] health = {10, 10, 30, 60, 150, 300, 200, 300};
        for (int i = 0; i < ids.length; i++) {
            strike(owner, mob(level, ids[i], health[i]));
            assertEquals(expected[i], ContractMasteryService.getLevel(owner), ids[i]);
        }
        assertEquals(8, ContractMasteryService.getProgress(owner).getTotalKills());
        // The level read through mc.f_91074_ matches the server player's, and the owner received a
        // message containing "level 7".
        assertEquals(7, ContractMasteryService.getLevel(mc.f_91074_));
        assertTrue(owner.receivedMessages().stream().map(Component::getString)
                .anyMatch(text -> text.contains("level 7")));

        // After the key press and one tick, the maid bound to the blade is found in the level by
        // UUID. A bat she kills raises total kills to 9.
        for (int i = 0; i < 10; i++) Main.tick();
        mc.pressKey(86);
        Main.tick();
        var maid = (LivingEntity) level.m_8791_(UUID.fromString(ContractCarrierData.getBoundMaidUUID(blade)));
        mob(level, "test:bat", 10).m_6469_(maid.m_269291_().m_269333_(maid), 20.0F);
        assertEquals(9, ContractMasteryService.getProgress(owner).getTotalKills());

        // With slot 0 emptied, killing an ender dragon does not change the total.
        owner.m_150109_().m_6836_(0, ItemStack.f_41583_);
        strike(owner, mob(level, "minecraft:ender_dragon", 200));
        assertEquals(9, ContractMasteryService.getProgress(owner).getTotalKills());

        Main.stop();
        // A reboot from the same directory still reports level 7 for both player views.
        var again = Main.boot(dir);
        assertEquals(7, ContractMasteryService.getLevel(again.gameMode.serverPlayer()));
        assertEquals(7, ContractMasteryService.getLevel(again.f_91074_));
        Main.stop();
    }

    @Test
    void theOwnersDeathVoidsCreditPendingFromBeforeIt(@TempDir Path dir) {
        var mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var level = owner.serverLevel();
        var blade = carrier(owner);
        owner.m_150109_().m_6836_(0, blade);
        var before = shot(owner);
        var target = mob(level, "test:bat", 10);
        // The damage source carries the shot stamped before the death as its direct entity and the
        // owner as its cause. The same source is reused after respawn.
        var shotHit = new DamageSource(owner.m_269291_().m_269075_(owner).typeHolder(), before, owner);
        target.m_6469_(shotHit, 4.0F);

        // The owner dies and respawns, gets the blade back, and waits 30 ticks. Finishing the bat
        // with the old shot then kills it but leaves the level at 1.
        owner.m_6469_(owner.m_269291_().m_269333_(target), 1000.0F);
        owner.m_20194_().getPlayerList().respawn(owner, true);
        owner.m_150109_().m_6836_(0, blade);
        for (int i = 0; i < 30; i++) Main.tick();
        target.m_6469_(shotHit, 10.0F);
        assertTrue(target.isDeadOrDying());
        assertEquals(1, ContractMasteryService.getLevel(owner));

        // A shot stamped after the respawn kills a fresh 10-health bat and takes the level to 2,
        // the table's first step.
        mob(level, "test:bat", 10).m_6469_(new DamageSource(shotHit.typeHolder(), shot(owner), owner), 20.0F);
        assertEquals(2, ContractMasteryService.getLevel(owner));
        Main.stop();
    }

    @Test
    void anOperatorSetsALevelFromOneToTenByCommand(@TempDir Path dir) {
        var mc = Main.boot(dir);
        var player = mc.gameMode.serverPlayer();
        var server = player.m_20194_();
        // The player's own chat command is refused for lacking permission 2, so the level stays 1.
        assertEquals("Operator permission 2 required", Main.chat("/dalnovan mastery set @s 9"));
        assertEquals(1, ContractMasteryService.getLevel(player));
        String command = "dalnovan mastery set " + player.m_20148_();
        // The server's command accepts 9. It rejects 11 as outside 1..10 and leaves the level at
        // 9.
        assertEquals("Contract mastery set to level 9.", server.runCommand(command + " 9"));
        assertEquals(9, ContractMasteryService.getLevel(player));
        assertEquals(9, ContractMasteryService.getLevel(mc.f_91074_));
        assertEquals("Mastery level must be 1..10", server.runCommand(command + " 11"));
        assertEquals(9, ContractMasteryService.getLevel(player));
        Main.stop();
    }

    @Test
    void growthAttributesGiveTheMasteryBonusOnTheOwnersCarrierOnly(@TempDir Path dir) {
        var mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var blade = carrier(owner);
        owner.m_150109_().m_6836_(0, blade);
        // At level 10 the owner's carrier resolves to a mastery bonus of 12 with a favorability
        // multiplier of 1, and the mc.f_91074_ view with its held item gives the same bonus.
        ContractMasteryService.setLevel(owner.m_20194_().createCommandSourceStack(), owner, 10);
        Main.tick();
        var values = ContractGrowthAttributes.resolve(owner, blade);
        assertEquals(12.0F, values.masteryBonus());
        assertEquals(1.0F, values.favorabilityMultiplier());
        assertEquals(12.0F, ContractGrowthAttributes.resolve(mc.f_91074_, mc.f_91074_.m_21205_()).masteryBonus());

        // The same blade in another player's slot gives a bonus of 0, as does a new unbound maid
        // sword held by the owner.
        var other = ModTestServer.player(owner.m_20194_());
        other.m_150109_().m_6836_(0, blade);
        assertEquals(0.0F, ContractGrowthAttributes.resolve(other, blade).masteryBonus());
        assertEquals(0.0F, ContractGrowthAttributes.resolve(owner, new ItemStack(ModItems.MAID_SWORD.get())).masteryBonus());
        Main.stop();
    }

    @Test
    void creativeGrowthIsTrustedOnlyWhenItMatchesTheImportedSource(@TempDir Path dir) {
        var mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        // The legacy tag has a random MaidUUID, the owner's UUID and MaidData Level 4. Observing
        // it sets the owner's mastery to 4.
        var legacy = new ItemStack(ModItems.MAID_SWORD.get());
        var tag = legacy.m_41784_();
        tag.m_128359_("MaidUUID", UUID.randomUUID().toString());
        tag.m_128362_("OwnerUUID", owner.m_20148_());
        var data = new CompoundTag();
        data.m_128405_("Level", 4);
        tag.m_128365_("MaidData", data);
        ContractMasteryService.observe(owner, legacy);
        assertEquals(4, ContractMasteryService.getLevel(owner));

        // An unchanged copy passes the guard without the ClientSuppliedGrowth mark. A copy raised
        // to Level 9 gets marked.
        var same = legacy.m_41777_();
        ContractMasteryCreativeGuard.sanitize(owner, same);
        assertFalse(same.m_41783_().m_128469_("MaidData").m_128471_("ClientSuppliedGrowth"));
        var raised = legacy.m_41777_();
        raised.m_41783_().m_128469_("MaidData").m_128405_("Level", 9);
        ContractMasteryCreativeGuard.sanitize(owner, raised);
        assertTrue(raised.m_41783_().m_128469_("MaidData").m_128471_("ClientSuppliedGrowth"));
        Main.stop();
    }
}
