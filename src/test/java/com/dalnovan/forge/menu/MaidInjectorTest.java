/*
 * Checks the maid injector menu, reached by placing the block and using it as the player. Weapon
 * and item go into input slots 0 and 1, button 0 runs the injection, and the outcome is read from
 * slot 2 (weapon) and slot 3 (slab or seal). A filled slab moves its maid into a maid sword once
 * and fires one capture event. Slabs from another player, or whose maid data is nested 130 levels
 * deep or padded by 2,100,000 bytes, are refused untouched. Extraction returns the same maid data
 * only to her owner, and a fox spirit moves between blade and seal. The public helpers are also
 * used by other tests.
 */
package com.dalnovan.forge.menu;

import static com.dalnovan.ModTestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.api.event.ContractMaidCapturedEvent;
import com.dalnovan.forge.init.ModBlocks;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.InfusedMaidDeploymentSystem;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MaidInjectorTest {
    /** A slab filled with a new maid of {@code owner} wearing the given baubles, stored by {@code owner}. */
    public static ItemStack slab(ServerPlayer owner, Item... baubles) {
        var level = owner.serverLevel();
        var maid = TouhouLittleMaid.MAID.get().m_20615_(level);
        maid.setOwnerUUID(owner.m_20148_());
        // Each bauble goes into the slot with the same index, starting at 0.
        for (int i = 0; i < baubles.length; i++) maid.getMaidBauble().insertItem(i, new ItemStack(baubles[i]), false);
        // The maid is added to the world before the slab captures her.
        level.m_7967_(maid);
        var empty = new ItemStack(TouhouLittleMaid.SMART_SLAB_EMPTY.get());
        // Using the empty slab on the maid captures her; the filled slab is then read from the
        // owner's main hand, where the interaction leaves it.
        empty.m_41720_().interactLivingEntity(empty, owner, maid, InteractionHand.MAIN_HAND);
        return owner.m_21120_(InteractionHand.MAIN_HAND);
    }

    /** Opens the injector, puts the two stacks in and presses inject; the menu shows the outcome. */
    public static MaidInjectorMenu inject(ServerPlayer player, ItemStack weapon, ItemStack item) {
        var level = player.serverLevel();
        var block = ModBlocks.MAID_INJECTOR.get();
        var pos = new BlockPos(0, 0, 0);
        // Places the injector at the origin with block update flags 3, then uses it to open the
        // menu as the player's open container.
        level.m_7731_(pos, block.defaultBlockState(), 3);
        block.m_6227_(block.defaultBlockState(), level, pos, player, InteractionHand.MAIN_HAND, null);
        var menu = (MaidInjectorMenu) player.f_36096_;
        // Stacks are set straight into input slots 0 and 1 without going through the player
        // inventory.
        menu.f_38839_.get(0).m_5852_(weapon);
        menu.f_38839_.get(1).m_5852_(item);
        // Button 0 is the inject press; the menu slots then hold the result.
        menu.m_6366_(player, 0);
        return menu;
    }

    /** A copy of a menu slot's stack (the next opening puts the menu's stacks back in the inventory). */
    public static ItemStack out(MaidInjectorMenu menu, int slot) {
        return menu.f_38839_.get(slot).m_7993_().m_41777_();
    }

    @Test
    void injectMovesOwnMaidIntoWeaponAndRefusesOthersOrOversized(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        List<ContractMaidCapturedEvent> captured = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((ContractMaidCapturedEvent e) -> captured.add(e));

        var filled = slab(owner);
        // The maid's UUID is taken from the slab's MaidInfo before injection, to be compared with
        // the weapon's binding.
        var maidId = filled.m_41783_().m_128469_("MaidInfo").m_128342_("UUID");
        var menu = inject(owner, new ItemStack(ModItems.MAID_SWORD.get()), filled);
        var weapon = out(menu, 2);
        assertEquals(maidId.toString(), ContractCarrierData.getBoundMaidUUID(weapon));
        // Besides the maid UUID, a successful injection writes a non-blank binding id, the owner,
        // and the encoded maid data.
        assertFalse(ContractCarrierData.getBindingId(weapon).isBlank());
        assertTrue(ContractCarrierData.isOwner(weapon, owner));
        assertTrue(MaidEntityDataCodec.hasData(weapon.m_41783_()));
        assertSame(TouhouLittleMaid.SMART_SLAB_EMPTY.get(), out(menu, 3).m_41720_());
        // Both input slots are emptied, and an empty slab comes back in slot 3.
        assertTrue(out(menu, 0).m_41619_() && out(menu, 1).m_41619_());
        assertEquals(1, captured.size());
        assertEquals(maidId, captured.get(0).getMaid().m_20148_());
        // The captured maid carries the weapon's binding id in her persistent data under
        // DalnoVanBindingId.
        assertEquals(ContractCarrierData.getBindingId(weapon), captured.get(0).getMaid().getPersistentData().m_128461_("DalnoVanBindingId"));

        // A slab stored by another player.
        var others = slab(player(server));
        var deep = slab(owner);
        var nest = deep.m_41783_().m_128469_("MaidInfo");
        // Builds a chain of 130 nested compounds under MaidInfo.
        for (int i = 0; i < 130; i++) {
            var next = new CompoundTag();
            nest.m_128365_("Deeper", next);
            nest = next;
        }
        var large = slab(owner);
        // Pads MaidInfo with a 2,100,000-byte array.
        large.m_41783_().m_128469_("MaidInfo").putByteArray("Padding", new byte[2_100_000]);
        // For each refused slab the weapon is not infused, the slab still holds its maid and no
        // weapon is output.
        for (var refused : List.of(others, deep, large)) {
            menu = inject(owner, new ItemStack(ModItems.MAID_SWORD.get()), refused);
            assertFalse(MaidInfusion.isInfused(out(menu, 0)));
            assertSame(TouhouLittleMaid.SMART_SLAB_HAS_MAID.get(), out(menu, 1).m_41720_());
            assertTrue(out(menu, 2).m_41619_());
        }
        // Still one event: the refused injections fired no capture.
        assertEquals(1, captured.size());
        server.stopServer();
    }

    @Test
    void extractGivesTheSameMaidBackToItsOwnerOnly(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var filled = slab(owner);
        // A copy of MaidInfo taken before injection, to compare the extracted data with.
        var maidInfo = filled.m_41783_().m_128469_("MaidInfo").m_6426_();
        var weapon = out(inject(owner, new ItemStack(ModItems.MAID_SWORD.get()), filled), 2);

        // Another player's extraction leaves the maid in the weapon in slot 0 and yields no slab.
        var menu = inject(player(server), weapon, new ItemStack(TouhouLittleMaid.SMART_SLAB_EMPTY.get()));
        assertTrue(MaidInfusion.containsMaid(out(menu, 0)));
        assertTrue(out(menu, 3).m_41619_());

        menu = inject(owner, weapon, new ItemStack(TouhouLittleMaid.SMART_SLAB_EMPTY.get()));
        var back = out(menu, 3);
        assertSame(TouhouLittleMaid.SMART_SLAB_HAS_MAID.get(), back.m_41720_());
        assertEquals(maidInfo, back.m_41783_().m_128469_("MaidInfo"));
        assertFalse(MaidInfusion.isInfused(out(menu, 2)));
        // Extraction leaves the weapon with no tag at all, not just without the maid.
        assertNull(out(menu, 2).m_41783_());
        server.stopServer();
    }

    @Test
    void aBladeWhoseProjectedMaidDiedIsBackInItAndCanBeInjectedAgain(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var blade = out(inject(owner, new ItemStack(ModItems.MAID_SWORD.get()), slab(owner, ModItems.RESONANCE_SWORD_TASSEL.get())), 2);
        // The blade goes in the selected hotbar slot, from which the call deploys her.
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, blade);
        assertTrue(InfusedMaidDeploymentSystem.call(owner));
        var maid = (LivingEntity) owner.serverLevel().m_8791_(UUID.fromString(ContractCarrierData.getBoundMaidUUID(blade)));
        // 1000 damage from the owner's player attack kills the called maid outright.
        maid.m_6469_(owner.m_269291_().m_269075_(owner), 1000.0F);
        // 20 ticks let the death be handled before the blade is checked.
        ModTestServer.tick(server, 20);
        assertTrue(MaidInfusion.containsMaid(blade));

        // The maid back in the blade can be extracted again into a filled slab.
        var menu = inject(owner, blade, new ItemStack(TouhouLittleMaid.SMART_SLAB_EMPTY.get()));
        assertSame(TouhouLittleMaid.SMART_SLAB_HAS_MAID.get(), out(menu, 3).m_41720_());
        server.stopServer();
    }

    @Test
    void foxSpiritMovesToASealAndBack(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var spirit = new CompoundTag();
        // A resident fox spirit tag: spirit id, owner, and a random Origin used to recognise it
        // after the round trip.
        spirit.m_128359_("SpiritId", "maid_weapon:fox_white");
        spirit.m_128362_("OwnerUUID", owner.m_20148_());
        spirit.m_128362_("Origin", UUID.randomUUID());
        var blade = new ItemStack(ModItems.MAID_SWORD.get());
        blade.m_41784_().m_128365_(FoxSpiritState.RESIDENT, spirit);

        // An empty slab turns into a seal holding the spirit, and the blade loses its resident.
        var menu = inject(owner, blade, new ItemStack(TouhouLittleMaid.SMART_SLAB_EMPTY.get()));
        var seal = out(menu, 3);
        assertFalse(FoxSpiritState.hasResident(out(menu, 2)));
        assertEquals("maid_weapon:fox_white", FoxSpiritState.sealed(seal).m_128461_("SpiritId"));

        menu = inject(owner, out(menu, 2), seal);
        // Putting the seal back with the blade restores the same spirit, matched by Origin, and
        // slot 3 no longer holds a seal.
        assertEquals(spirit.m_128342_("Origin"), FoxSpiritState.resident(out(menu, 2)).m_128342_("Origin"));
        assertFalse(FoxSpiritState.isSeal(out(menu, 3)));
        server.stopServer();
    }
}
