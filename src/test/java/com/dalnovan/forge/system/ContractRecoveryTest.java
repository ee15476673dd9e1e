/*
 * Exercises the maid contract against a server started in a temporary folder. Each test calls a
 * maid out of a carrier item and drives her through removal, death, storage transfer, item frames,
 * recovery commands, guarding, projection phantoms, combat credit or the interior key, then checks
 * what the carrier, journal and world hold. callOut always goes through
 * InfusedMaidDeploymentSystem.call and finds the maid by the UUID the carrier records, so a
 * carrier must already hold a maid before it is used. Each test ends by stopping its own server.
 */
package com.dalnovan.forge.system;

import static com.dalnovan.ModTestServer.player;
import static com.dalnovan.ModTestServer.tick;
import static com.dalnovan.forge.system.ContractDeploymentTest.carrier;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.compat.ContractProjectionIdentity;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractAnomalyRecoveryService;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractLifecycleService;
import com.dalnovan.forge.system.contract.ContractRecoveryJournal;
import com.dalnovan.forge.system.deployment.ContractCompanionService;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.dalnovan.forge.system.interior.ContractInteriorService;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.SlashBlade;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractRecoveryTest {
    /** Puts a new carrier in the owner's hand and calls its maid out. */
    private static EntityMaid callOut(ServerPlayer owner, ItemStack blade) {
        // The carrier has to be held before the call, because InfusedMaidDeploymentSystem.call
        // takes only the owner and must find the carrier from what that owner holds.
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, blade);
        owner.serverLevel().tick();
        assertTrue(InfusedMaidDeploymentSystem.call(owner));
        // The maid is not returned by the call; she is looked up through the UUID string the
        // carrier records for its bound maid, so this lookup also checks that carrier and entity
        // agree.
        return (EntityMaid) owner.serverLevel().m_8791_(UUID.fromString(ContractCarrierData.getBoundMaidUUID(blade)));
    }

    /**
     * Counts item entities in a fixed box from -64 to 64 on every axis around the world origin,
     * not around the player, who only supplies the level; any drop a test checks must land inside
     * that box.
     */
    private static int items(ServerPlayer near) {
        return near.serverLevel().m_45976_(ItemEntity.class, new AABB(-64, -64, -64, 64, 64, 64)).size();
    }

    /**
     * Covers four paths. A live duplicate is refused, and a removed maid writes her current state
     * back into her carrier. A lethal hit returns her with 5 health, and a carrier sitting in an
     * item frame still receives her. A removal flagged as a native storage transfer empties the
     * carrier, and a confirmed journal incident then restores her within 100 ticks.
     */
    @Test
    void removedMaidGoesBackIntoHerCarrierDuplicatesAreRefusedAndReconcileRestoresSnapshots(@TempDir Path dir) throws Exception {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var level = owner.serverLevel();
        var blade = carrier(owner, UUID.randomUUID(), "touhou_little_maid:cirno");
        var maid = callOut(owner, blade);
        // A snapshot rebuilt from the live maid's save shares her UUID, so adding it while she is
        // out must fail.
        var twin = ContractLifecycleService.snapshot(owner, TlmEntityAdapter.save(maid));
        assertFalse(level.m_7967_(twin));

        // The model is changed just before removal to prove that removal stores her current state,
        // not the data she was called out with.
        maid.setModelId("touhou_little_maid:sakuya");
        maid.m_146870_();
        assertEquals("touhou_little_maid:sakuya", ContractMaidStorage.read(owner, blade).m_128461_("ModelId"));
        // Once she is stored, spawning a snapshot of the carrier's data is still refused, so no
        // copy can be made from it either.
        assertFalse(level.m_7967_(ContractLifecycleService.snapshot(owner, ContractMaidStorage.read(owner, blade))));

        tick(server, 10);
        maid = callOut(owner, blade);
        // A 1000 point hit from the owner is far past lethal. The 20 ticks after it let death
        // handling finish, after which she is gone from the world but her carrier holds her with
        // Health 5.0.
        maid.m_6469_(owner.m_269291_().m_269075_(owner), 1000.0F);
        tick(server, 20);
        assertTrue(maid.m_213877_());
        assertEquals(5.0F, ContractMaidStorage.read(owner, blade).m_128457_("Health"));

        tick(server, 10);
        // A second carrier gets a copy of the stored maid under a fresh UUID, committed through
        // ContractMaidStorage so it is a valid carrier of its own.
        var framed = new ItemStack(SlashBlade.FOX_WHITE.get());
        var framedId = UUID.randomUUID();
        var stored = ContractMaidStorage.read(owner, blade).m_6426_();
        stored.m_128362_("UUID", framedId);
        assertTrue(ContractMaidStorage.commit(owner, framed, stored));
        var framedMaid = callOut(owner, framed);
        // The frame stands 20 blocks along x from the framed maid. Once the carrier is in the
        // frame and the hand is emptied, the frame is the only place her carrier can be found when
        // she is removed.
        var frame = new ItemFrame(EntityType.ITEM_FRAME, level);
        frame.m_6034_(framedMaid.m_20185_() + 20.0, framedMaid.m_20186_(), framedMaid.m_20189_());
        level.m_7967_(frame);
        frame.m_31805_(framed);
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, ItemStack.f_41583_);
        framedMaid.m_146870_();
        assertTrue(MaidInfusion.containsMaid(frame.m_31822_()));

        tick(server, 10);
        maid = callOut(owner, blade);
        var data = TlmEntityAdapter.save(maid);
        // With DalnoVanNativeStorageTransfer set, removal skips the write-back, as the next
        // assertion shows. The carrier is left empty, while the data saved just before still holds
        // her.
        maid.getPersistentData().m_128379_("DalnoVanNativeStorageTransfer", true);
        maid.m_146870_();
        assertFalse(MaidInfusion.containsMaid(blade));
        var binding = ContractCarrierData.getBindingId(blade);
        // The incident ties owner, binding and maid UUID together, marks itself Confirmed with
        // source CURRENT_REMOVED_SNAPSHOT, and gets the saved entity data written in by
        // MaidEntityDataCodec.
        var retained = new CompoundTag();
        retained.m_128362_("Owner", owner.m_20148_());
        retained.m_128359_("Binding", binding);
        retained.m_128359_("Maid", maid.m_20149_());
        retained.m_128379_("Confirmed", true);
        retained.m_128359_("Source", "CURRENT_REMOVED_SNAPSHOT");
        MaidEntityDataCodec.write(retained, data);
        ContractRecoveryJournal.get(server).incident(binding, retained);
        // Filing the incident puts the carrier in RECOVERY_PENDING, and within the next 100 ticks
        // the recovery service must put her back into the same carrier.
        assertEquals(ContractAnomalyRecoveryService.State.RECOVERY_PENDING, ContractAnomalyRecoveryService.state(owner, blade));
        tick(server, 100);
        assertTrue(MaidInfusion.containsMaid(blade));
        server.stopServer();
    }

    /**
     * status reports State, Maid and Binding first and Losses last, and cleanup never restores
     * anything. confirm-absent needs the maid's UUID to be unloaded. migrate-film sent by a level
     * 0 player source fails to parse and leaves the film untouched, while sent through
     * server.runCommand it swaps the film for a smart slab holding the same MaidInfo.
     */
    @Test
    void recoveryCommandAnswersOperatorsFromCarrierAndJournalAndRefusesOthers(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var maidId = UUID.randomUUID();
        var blade = carrier(owner, maidId, "touhou_little_maid:cirno");
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, blade);
        String status = server.runCommand("dalnovan recovery status " + owner.m_20148_());
        // The maid has not been called out yet, so the reply must open with STORED plus her UUID
        // and the carrier's binding id.
        assertTrue(status.startsWith("State=STORED Maid=" + maidId + " Binding=" + ContractCarrierData.getBindingId(blade)), status);
        assertTrue(status.endsWith("Losses=none"), status);
        assertEquals("Restoring is left to the native backup; nothing was restored.", server.runCommand("dalnovan recovery cleanup " + owner.m_20148_()));

        var maid = callOut(owner, blade);
        String confirm = "dalnovan recovery confirm-absent " + owner.m_20148_() + " after-world-audit";
        // While the called-out maid is loaded the command refuses. After a removal flagged as a
        // native storage transfer, the same command corrects the record for her UUID.
        assertEquals("Maid UUID is still loaded; absence cannot be confirmed.", server.runCommand(confirm));
        maid.getPersistentData().m_128379_("DalnoVanNativeStorageTransfer", true);
        maid.m_146870_();
        assertTrue(server.runCommand(confirm).startsWith("Absence corrected for " + maidId));

        // The film's MaidInfo names a fresh maid UUID and the owner, and it is held in the
        // selected slot when migration runs.
        var film = new ItemStack(TouhouLittleMaid.FILM.get());
        var stored = new CompoundTag();
        stored.m_128362_("UUID", UUID.randomUUID());
        stored.m_128362_("Owner", owner.m_20148_());
        film.m_41784_().m_128365_("MaidInfo", stored);
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, film);
        List<String> replies = new ArrayList<>();
        // Replies go into a list so the parse error can be read, and the film must still be the
        // very same stack in hand afterwards.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(m -> replies.add(m.getString()), 0, server, owner),
                "dalnovan recovery migrate-film @s");
        assertSame(film, owner.m_21205_());
        assertTrue(replies.get(0).startsWith("Unknown or incomplete command"), replies.toString());
        // Given the owner's UUID instead of @s, the migration replaces the held item with
        // SMART_SLAB_HAS_MAID whose MaidInfo equals the film's tag.
        server.runCommand("dalnovan recovery migrate-film " + owner.m_20148_());
        assertSame(TouhouLittleMaid.SMART_SLAB_HAS_MAID.get(), owner.m_21205_().m_41720_());
        assertEquals(stored, owner.m_21205_().m_41783_().m_128469_("MaidInfo"));
        server.stopServer();
    }

    /**
     * Guarding is off until someone hurts the owner. After the 2 point hit by another player, the
     * maid's m_5448_ must be that attacker and guarding turns on, and stopping the server turns it
     * off again.
     */
    @Test
    void maidGuardsHerHurtOwnerUntilTheServerStops(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var attacker = player(server);
        var maid = callOut(owner, carrier(owner, UUID.randomUUID(), "touhou_little_maid:cirno"));
        assertFalse(ContractCompanionService.guarding(owner));

        owner.m_6469_(attacker.m_269291_().m_269075_(attacker), 2.0F);
        assertSame(attacker, maid.m_5448_());
        assertTrue(ContractCompanionService.guarding(owner));
        server.stopServer();
        assertFalse(ContractCompanionService.guarding(owner));
    }

    /**
     * A projection phantom never becomes a world item: the drop call and a directly built
     * ItemEntity are both refused, and no item shows up in the counted box. On a lethal death with
     * the phantom in slot 0 and a spirit crystal in slot 1, exactly one item drops, and it is the
     * crystal.
     */
    @Test
    void projectionItemsAreNeverTossedSpawnedOrDropped(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var phantom = new ItemStack(ModItems.MAID_SWORD.get());
        ContractTransferSafetyService.markProjectionPhantom(phantom);

        assertNull(owner.m_36176_(phantom.m_41777_(), false));
        assertFalse(owner.serverLevel().m_7967_(new ItemEntity(owner.serverLevel(), 0, 0, 0, phantom.m_41777_())));
        assertEquals(0, items(owner));

        owner.m_150109_().m_6836_(0, phantom);
        owner.m_150109_().m_6836_(1, new ItemStack(ModItems.SPIRIT_CRYSTAL.get()));
        owner.m_6469_(owner.m_269291_().m_269333_(player(server)), 1000.0F);
        var dropped = owner.serverLevel().m_45976_(ItemEntity.class, new AABB(-64, -64, -64, 64, 64, 64));
        assertEquals(1, dropped.size());
        assertSame(ModItems.SPIRIT_CRYSTAL.get(), dropped.get(0).m_32055_().m_41720_());
        server.stopServer();
    }

    /** Calls out the maid of {@code blade} with her own sword and head item under the Heartbound Knot's phantoms. */
    private static EntityMaid projected(MinecraftServer server, ServerPlayer owner, ItemStack blade) {
        var maid = callOut(owner, blade);
        // MAID_FAST and MANKA_TALISMAN are her real items; the callers expect exactly these two to
        // be dropped or stored, never the phantoms.
        maid.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MAID_FAST.get()));
        maid.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.MANKA_TALISMAN.get()));
        maid.getMaidBauble().insertItem(0, new ItemStack(ModItems.HEARTBOUND_KNOT.get()), false);
        tick(server, 10);
        // With her out, this call and the call-out after it, each after ten ticks, bring her back
        // with the knot in effect, as the projection found in her head slot confirms.
        assertTrue(InfusedMaidDeploymentSystem.call(owner));
        tick(server, 10);
        maid = callOut(owner, blade);
        assertTrue(ContractProjectionIdentity.isProjection(maid.getItemBySlot(EquipmentSlot.HEAD)));
        return maid;
    }

    /**
     * A projected maid killed by her owner drops only her two real items, and her carrier still
     * holds her afterwards. A projected maid who is discarded instead keeps both items in the data
     * stored on her carrier.
     */
    @Test
    void aProjectedMaidWhoDiesDropsHerOwnItemsAndOneDiscardedIsStoredWithThem(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        // The owner wears a spirit crystal so that any drop of the owner's own items would break
        // the set check below.
        owner.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.SPIRIT_CRYSTAL.get()));
        var blade = carrier(owner, UUID.randomUUID(), "touhou_little_maid:cirno");
        projected(server, owner, blade).m_6469_(owner.m_269291_().m_269075_(owner), 1000.0F);
        tick(server, 20);
        var dropped = owner.serverLevel().m_45976_(ItemEntity.class, new AABB(-64, -64, -64, 64, 64, 64));
        // Set equality together with a size of 2 means each real item drops once and nothing else
        // drops.
        assertEquals(Set.of(ModItems.MAID_FAST.get(), ModItems.MANKA_TALISMAN.get()),
            Set.copyOf(dropped.stream().map(item -> item.m_32055_().m_41720_()).toList()));
        assertEquals(2, dropped.size());
        assertTrue(MaidInfusion.containsMaid(blade));

        var other = carrier(owner, UUID.randomUUID(), "touhou_little_maid:cirno");
        projected(server, owner, other).m_146870_();
        // The stored data is rebuilt into an entity only so that her slots can be read.
        var stored = (EntityMaid) ContractLifecycleService.snapshot(owner, ContractMaidStorage.read(owner, other));
        assertSame(ModItems.MAID_FAST.get(), stored.m_21205_().m_41720_());
        assertSame(ModItems.MANKA_TALISMAN.get(), stored.getItemBySlot(EquipmentSlot.HEAD).m_41720_());
        server.stopServer();
    }

    /**
     * Credit goes to the owner and the held carrier for hits by the owner and for hits by her
     * maid. A copy held by a stranger, a projection phantom copy in the owner's hand and a carrier
     * tagged MaidContractSuperseded each give null.
     */
    @Test
    void hitsByTheOwnerOrHerMaidCreditOnlyAValidCarrier(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var stranger = player(server);
        var blade = carrier(owner, UUID.randomUUID(), "touhou_little_maid:cirno");
        var maid = callOut(owner, blade);

        var byOwner = ContractCombatCreditResolver.direct(owner.m_269291_().m_269075_(owner));
        assertSame(owner, byOwner.player());
        assertSame(blade, byOwner.carrier());
        // The maid's hit is also credited to the carrier in the owner's hand, which is still blade
        // at this point.
        var byMaid = ContractCombatCreditResolver.direct(maid.m_269291_().m_269333_(maid));
        assertSame(owner, byMaid.player());
        assertSame(blade, byMaid.carrier());

        // The copy keeps the blade's tag, but the stranger is not the owner, so no credit results.
        stranger.m_150109_().m_6836_(stranger.m_150109_().f_35977_, blade.m_41777_());
        assertNull(ContractCombatCreditResolver.direct(stranger.m_269291_().m_269075_(stranger)));
        var phantom = blade.m_41777_();
        ContractTransferSafetyService.markProjectionPhantom(phantom);
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, phantom);
        assertNull(ContractCombatCreditResolver.direct(owner.m_269291_().m_269075_(owner)));
        // The original goes back in hand with only the superseded flag changed since the first
        // successful check, so that flag alone causes the null.
        blade.m_41783_().m_128379_("MaidContractSuperseded", true);
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, blade);
        assertNull(ContractCombatCreditResolver.direct(owner.m_269291_().m_269075_(owner)));
        server.stopServer();
    }

    /**
     * Covers the interior key. The key takes the owner in and back to the exact start, and a blade
     * broken inside is given back with its binding and no damage. The same blade worn out after
     * the owner left without the key is reported as a DESTROYED loss.
     */
    @Test
    void interiorKeyGoesInAndBackAndABladeBrokenThereIsGivenBackWornOutElsewhereRecordedAsDestroyed(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        // 10, 64, -3 is where the second key use must put the owner back exactly.
        owner.m_6034_(10.0, 64.0, -3.0);
        var key = new ItemStack(ModItems.CONTRACT_INTERIOR_KEY.get());
        var maidId = UUID.randomUUID();
        var blade = carrier(owner, maidId, "touhou_little_maid:cirno");
        var binding = ContractCarrierData.getBindingId(blade);
        owner.m_21008_(InteractionHand.MAIN_HAND, key);
        owner.m_21008_(InteractionHand.OFF_HAND, blade);
        // Using the key with a carrier in the off hand moves the owner into
        // ContractInteriorService.LEVEL as a non-gallery session, standing on a block that blocks
        // motion.
        key.m_41720_().m_7203_(owner.m_9236_(), owner, InteractionHand.MAIN_HAND);
        assertEquals(ContractInteriorService.LEVEL, owner.m_9236_().m_46472_());
        assertTrue(ContractInteriorService.isInside(owner) && !ContractInteriorService.isGallerySession(owner));
        assertTrue(owner.m_9236_().m_8055_(BlockPos.m_274446_(owner.m_20182_()).m_7918_(0, -1, 0)).blocksMotion());

        // Damage is set one below the maximum so a single point breaks the blade; for example, a
        // maximum of 100 gives 99, and the hurt of 1 reaches 100. Inside, the broken blade comes
        // back in slot 1.
        blade.m_41721_(blade.m_41776_() - 1);
        blade.m_41622_(1, owner, broken -> {});
        assertTrue(blade.m_41619_());
        var back = owner.m_150109_().m_8020_(1);
        assertEquals(binding, ContractCarrierData.getBindingId(back));
        assertEquals(0, back.m_41773_());
        key.m_41720_().m_7203_(owner.m_9236_(), owner, InteractionHand.MAIN_HAND);
        assertSame(server.overworld(), owner.m_9236_());
        assertEquals(new Vec3(10.0, 64.0, -3.0), owner.m_20182_());
        assertFalse(ContractInteriorService.isInside(owner));

        // The owner goes back in with the returned blade and is then moved straight to the
        // overworld at 0, 64, 0 without the key, so the blade next breaks outside the interior.
        owner.m_21008_(InteractionHand.OFF_HAND, back);
        key.m_41720_().m_7203_(owner.m_9236_(), owner, InteractionHand.MAIN_HAND);
        owner.m_8999_(server.overworld(), 0.0, 64.0, 0.0, 0.0F, 0.0F);
        owner.m_21008_(InteractionHand.MAIN_HAND, back);
        var target = player(server);
        // The target's values of 1024 keep it alive through up to 250 swings, which are enough to
        // wear the blade out.
        target.m_21051_(Attributes.f_22276_).m_22100_(1024.0);
        target.m_21153_(1024.0F);
        for (int hit = 0; hit < 250; hit++) {
            // f_19802_ is zeroed before each swing so that every swing counts against the blade.
            target.f_19802_ = 0;
            owner.attack(target);
        }
        assertTrue(back.m_41619_());
        // Losses must list the destroyed carrier with the maid UUID and binding it held.
        assertTrue(server.runCommand("dalnovan recovery status " + owner.m_20148_())
                .endsWith("Losses=[DESTROYED maid=" + maidId + " binding=" + binding + "]"));
        server.stopServer();
    }
}
