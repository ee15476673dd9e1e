/*
 * Boots a client with its integrated server and drives the CALL key to manifest and recall a maid
 * stored in a maid sword in inventory slot 0. A press manifests her within 2 blocks of her owner
 * and fires a manifested event; the next recalls her, storing her current state in the blade and
 * firing a captured event. A carrier of another owner's maid does not manifest. A heartbound knot
 * in her baubles makes the next call arm her with phantom copies of the blade and the owner's
 * helmet, which give way to her own gear on recall. Presses refused during the cooldown do not
 * restart it.
 */
package com.dalnovan.forge.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.forge.api.IntrinsicSpiritApi;
import com.dalnovan.forge.api.event.ContractMaidCapturedEvent;
import com.dalnovan.forge.api.event.ContractMaidManifestedEvent;
import com.dalnovan.forge.compat.ContractProjectionIdentity;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractDeploymentTest {
    /** A maid sword holding a new maid of {@code owner} with the given model. */
    static ItemStack carrier(Player owner, UUID maidId, String model) {
        var maid = new CompoundTag();
        maid.m_128362_("UUID", maidId);
        maid.m_128362_("Owner", owner.m_20148_());
        maid.m_128359_("ModelId", model);
        var blade = new ItemStack(ModItems.MAID_SWORD.get());
        // Commits the tag into a fresh blade through the storage API and fails the test if the
        // commit is refused.
        assertTrue(ContractMaidStorage.commit(owner, blade, maid));
        return blade;
    }

    private static void pressCall(Minecraft mc) {
        // 11 ticks spaces the press beyond the cooldown tested below.
        pressCall(mc, 11);
    }

    /** Presses CALL {@code ticks} ticks after the previous press. */
    private static void pressCall(Minecraft mc, int ticks) {
        // ticks − 1 idle ticks plus the tick after the press put each press exactly ticks ticks
        // after the previous one, e.g. 11 gives 10 idle ticks, the press, then one tick.
        for (int i = 1; i < ticks; i++) Main.tick();
        mc.pressKey(86);
        Main.tick();
    }

    @Test
    void callKeyManifestsTheMaidBesideHerOwnerAndRecallsHerWithHerState(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var level = owner.serverLevel();
        List<Entity> manifested = new ArrayList<>();
        List<Entity> captured = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((ContractMaidManifestedEvent e) -> manifested.add(e.maid));
        MinecraftForge.EVENT_BUS.addListener((ContractMaidCapturedEvent e) -> captured.add(e.getMaid()));
        var maidId = UUID.randomUUID();
        var blade = carrier(owner, maidId, "touhou_little_maid:cirno");
        owner.m_150109_().m_6836_(0, blade);

        pressCall(mc);
        var maid = (EntityMaid) level.m_8791_(maidId);
        assertEquals("touhou_little_maid:cirno", maid.getModelId());
        // The squared distance under 4 means she appears within 2 blocks of her owner.
        assertTrue(maid.m_20280_(owner) < 4.0);
        // Once she is out the blade no longer contains her.
        assertFalse(MaidInfusion.containsMaid(blade));
        assertEquals(List.of(maid), manifested);

        // A model changed while she is out is what the recall must store.
        maid.setModelId("touhou_little_maid:sakuya");
        pressCall(mc);
        assertTrue(maid.m_213877_());
        assertNull(level.m_8791_(maidId));
        assertEquals("touhou_little_maid:sakuya", ContractMaidStorage.read(owner, blade).m_128461_("ModelId"));
        assertEquals(1, captured.size());

        // A second player, only used as the owner of a foreign carrier.
        var stranger = new net.minecraft.server.level.ServerPlayer(level.getServer(), level, UUID.randomUUID());
        var foreignMaid = UUID.randomUUID();
        var foreign = carrier(stranger, foreignMaid, "touhou_little_maid:cirno");
        owner.m_150109_().m_6836_(0, foreign);
        pressCall(mc);
        // Pressing CALL with the stranger's carrier in slot 0 manifests nothing, and the carrier
        // keeps its maid.
        assertNull(level.m_8791_(foreignMaid));
        assertTrue(MaidInfusion.containsMaid(foreign));
        Main.stop();
    }

    @Test
    void projectionBaubleArmsTheCalledMaidWithPhantomsThatGoWhenSheIsRecalled(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var helmet = new ItemStack(ModItems.SPIRIT_CRYSTAL.get());
        owner.m_8061_(EquipmentSlot.HEAD, helmet);
        var maidId = UUID.randomUUID();
        var blade = carrier(owner, maidId, "touhou_little_maid:cirno");
        owner.m_150109_().m_6836_(0, blade);
        pressCall(mc);
        var maid = (EntityMaid) owner.serverLevel().m_8791_(maidId);
        // The first call, made before she wore the knot, leaves her hand empty.
        assertTrue(maid.m_21205_().m_41619_());
        maid.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MAID_FAST.get()));
        maid.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.MANKA_TALISMAN.get()));
        // Her own sword and talisman and the knot bauble are given before the recall, so the next
        // call shows what the knot adds.
        maid.getMaidBauble().insertItem(0, new ItemStack(ModItems.HEARTBOUND_KNOT.get()), false);
        pressCall(mc);

        pressCall(mc);
        maid = (EntityMaid) owner.serverLevel().m_8791_(maidId);
        var weapon = maid.m_21205_();
        var worn = maid.getItemBySlot(EquipmentSlot.HEAD);
        // On the second call both her weapon and her head item are projections, the weapon bound
        // with the blade's binding id.
        assertTrue(ContractProjectionIdentity.isProjection(weapon) && ContractProjectionIdentity.isProjection(worn));
        assertEquals(ContractCarrierData.getBindingId(blade), ContractCarrierData.getBindingId(weapon));
        // The worn phantom copies the owner's helmet item while the owner keeps wearing the
        // helmet.
        assertSame(helmet.m_41720_(), worn.m_41720_());
        assertTrue(IntrinsicSpiritApi.hasActiveProjection(blade));

        pressCall(mc);
        // The checks read the same entity object after recall, whose slots again hold her own
        // sword and talisman.
        assertSame(ModItems.MAID_FAST.get(), maid.m_21205_().m_41720_());
        assertSame(ModItems.MANKA_TALISMAN.get(), maid.getItemBySlot(EquipmentSlot.HEAD).m_41720_());
        assertFalse(IntrinsicSpiritApi.hasActiveProjection(blade));
        // The owner's helmet is the same stack, so the projection never took it from him.
        assertSame(helmet, owner.getItemBySlot(EquipmentSlot.HEAD));
        Main.stop();
    }

    @Test
    void callPressesIgnoredInTheCooldownDoNotRestartIt(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var maidId = UUID.randomUUID();
        owner.m_150109_().m_6836_(0, carrier(owner, maidId, "touhou_little_maid:cirno"));
        // The accepted press that starts the cooldown.
        pressCall(mc);
        var maid = owner.serverLevel().m_8791_(maidId);
        // Presses 4 and 8 ticks after it are ignored; the maid stays out.
        pressCall(mc, 4);
        pressCall(mc, 4);
        assertFalse(maid.m_213877_());
        // At 10 ticks after the accepted press this press is taken and recalls her; had the
        // ignored presses restarted the cooldown, it would be only 2 ticks after the last one.
        pressCall(mc, 2);
        assertTrue(maid.m_213877_());
        Main.stop();
    }
}
