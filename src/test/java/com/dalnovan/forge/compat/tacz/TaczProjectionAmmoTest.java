/*
 * Checks that a maid reloading a TACZ gun marked as a projection draws rounds from her owner's
 * inventory before her own, records the rounds the owner paid on the gun, and spends that record
 * one shot at a time. A plain gun, or a projection whose owner no longer holds the bound carrier,
 * never touches the owner's ammo. Each test boots a fresh server in a temp directory, spawns a
 * maid owned by the test player, and puts a carrier bound to her in inventory slot 35; the server
 * is stopped after each test. Helpers put an empty gun in her hand, build ammo stacks, ask the gun
 * to reload for her, and read the loaded count.
 */
package com.dalnovan.forge.compat.tacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.menu.MaidInjectorTest;
import com.dalnovan.forge.system.InfusedMaidDeploymentSystem;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.item.ModernKineticGunScriptAPI;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A contract maid reloading a TACZ gun, through the booted mod with the TACZ mixins applied. */
class TaczProjectionAmmoTest {
    /**
     * Recreated for every test by start, so no test sees another's maid, owner or inventory.
     */
    private MinecraftServer server;
    private ServerPlayer owner;
    private EntityMaid maid;

    /** The owner online with the carrier bound to her maid, who is out in the world. */
    @BeforeEach
    void start(@TempDir Path dir) {
        server = ModTestServer.start(dir);
        owner = ModTestServer.player(server);
        // Creates the maid entity in the owner's level; she is only added to the world below,
        // after her owner is set.
        maid = TouhouLittleMaid.MAID.get().m_20615_(owner.serverLevel());
        maid.setOwnerUUID(owner.m_20148_());
        owner.serverLevel().m_7967_(maid);
        ItemStack carrier = new ItemStack(ModItems.MAID_SWORD.get());
        // The carrier binds by two tags: the maid's UUID as a string and the owner's UUID as a
        // UUID value.
        carrier.m_41784_().m_128359_("MaidUUID", maid.m_20149_());
        carrier.m_41784_().m_128362_("OwnerUUID", owner.m_20148_());
        // Slot 35 is the slot that plainGunOrUnlinkedMaidUsesOnlyHerOwnAmmoUnpaid later empties to
        // unlink the maid from her owner.
        owner.m_150109_().m_6836_(35, carrier);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    /** An empty glock_17 in the maid's hand, a projection when asked. */
    private ItemStack gun(boolean projection) {
        ItemStack gun = new ItemStack(GunMod.MODERN_KINETIC_GUN.get());
        gun.m_41784_().m_128359_("GunId", "tacz:glock_17");
        // Only the projection mark separates the two kinds of gun the tests compare; the item and
        // GunId are the same for both.
        if (projection) ContractTransferSafetyService.markProjectionPhantom(gun);
        maid.m_8061_(EquipmentSlot.MAINHAND, gun);
        return gun;
    }

    private static ItemStack ammo(Item item, String id, int count) {
        // Loose ammo carries its rounds as the stack count, while a box is always a single item
        // whose rounds sit in its AmmoCount tag, e.g. a box with count 6 is one item with
        // AmmoCount 6.
        ItemStack stack = new ItemStack(item, item == GunMod.AMMO.get() ? count : 1);
        stack.m_41784_().m_128359_("AmmoId", id);
        // The tag read here already exists because the line above created it.
        if (item == GunMod.AMMO_BOX.get()) stack.m_41783_().m_128405_("AmmoCount", count);
        return stack;
    }

    private boolean reload(ItemStack gun) {
        // The maid is passed as the shooter, so the ammo search starts from her; the assertions
        // after each call expect rounds to be in the gun already.
        return ((AbstractGunItem) gun.m_41720_()).canReload(maid, gun);
    }

    private static int loaded(ItemStack gun) {
        // An absent tag reads as 0, so a gun that was never loaded reports 0.
        return gun.m_41783_().m_128451_("GunCurrentAmmoCount");
    }

    @Test
    void projectionGunReloadsFromOwnerAmmoFirstThenHers() {
        ItemStack gun = gun(true);
        ItemStack loose = ammo(GunMod.AMMO.get(), "tacz:9mm", 5);
        ItemStack box = ammo(GunMod.AMMO_BOX.get(), "tacz:9mm", 6);
        // An empty box ahead of the others in slot 0 must be skipped rather than stop the search.
        owner.m_150109_().m_6836_(0, ammo(GunMod.AMMO_BOX.get(), "tacz:9mm", 0));
        owner.m_150109_().m_6836_(1, loose);
        owner.m_150109_().m_6836_(2, box);
        maid.getMaidInv().setStackInSlot(0, ammo(GunMod.AMMO.get(), "tacz:9mm", 10));

        // Owner first: 5 loose plus 6 from the box makes 11, then 6 of the maid's 10 make 17,
        // leaving her 4; the test expects loading to stop at 17.
        assertTrue(reload(gun));
        assertEquals(17, loaded(gun));
        assertTrue(owner.m_150109_().m_8020_(1).m_41619_());
        assertEquals(0, box.m_41783_().m_128451_("AmmoCount"));
        // An emptied box is reset to the "tacz:empty" id as well as a zero count.
        assertEquals("tacz:empty", box.m_41783_().m_128461_("AmmoId"));
        assertEquals(4, maid.getMaidInv().getStackInSlot(0).m_41613_());
    }

    @Test
    void aMaidInfusedIntoAGlockAndCalledWithTheTasselReloadsItsProjectionFromHerOwner() {
        ItemStack glock = new ItemStack(GunMod.MODERN_KINETIC_GUN.get());
        glock.m_41784_().m_128359_("GunId", "tacz:glock_17");
        ItemStack slab = MaidInjectorTest.slab(owner, ModItems.RESONANCE_SWORD_TASSEL.get());
        // Slot 2 of the injector menu holds the weapon with the maid infused into it.
        ItemStack carrier = MaidInjectorTest.out(MaidInjectorTest.inject(owner, glock, slab), 2);
        // The carrier goes into the owner's selected hotbar slot before the call.
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, carrier);
        owner.m_150109_().m_6836_(1, ammo(GunMod.AMMO.get(), "tacz:9mm", 5));
        assertTrue(InfusedMaidDeploymentSystem.call(owner));

        // The called maid is found by the UUID the carrier is bound to.
        var called = (EntityMaid) owner.serverLevel().m_8791_(UUID.fromString(ContractCarrierData.getBoundMaidUUID(carrier)));
        ItemStack projected = called.m_21205_();
        assertTrue(((AbstractGunItem) projected.m_41720_()).canReload(called, projected));
        // All 5 of the owner's rounds are loaded and his slot 1 is left empty.
        assertEquals(5, loaded(projected));
        assertTrue(owner.m_150109_().m_8020_(1).m_41619_());
    }

    @Test
    void projectionRoundsArePaidOnceAndSpentOnce() {
        ItemStack gun = gun(true);
        owner.m_150109_().m_6836_(0, ammo(GunMod.AMMO.get(), "tacz:9mm", 3));
        assertTrue(reload(gun));
        // All 3 rounds came from the owner, so all 3 are recorded as paid.
        assertEquals(3, gun.m_41783_().m_128451_("DalnoVanTaczPaidAmmo"));

        ModernKineticGunScriptAPI api = new ModernKineticGunScriptAPI();
        api.setItemStack(gun);
        // Each shot fired through the script API takes one round off the paid record: 3, then 2,
        // then 0 after three shots, and a fourth shot is refused.
        assertTrue(api.reduceAmmoOnce());
        assertEquals(2, gun.m_41783_().m_128451_("DalnoVanTaczPaidAmmo"));
        assertTrue(api.reduceAmmoOnce() && api.reduceAmmoOnce());
        assertFalse(api.reduceAmmoOnce());
        assertEquals(0, gun.m_41783_().m_128451_("DalnoVanTaczPaidAmmo"));
    }

    @Test
    void plainGunOrUnlinkedMaidUsesOnlyHerOwnAmmoUnpaid() {
        ItemStack gun = gun(false);
        owner.m_150109_().m_6836_(0, ammo(GunMod.AMMO.get(), "tacz:9mm", 5));
        maid.getMaidInv().setStackInSlot(0, ammo(GunMod.AMMO.get(), "tacz:9mm", 2));
        assertTrue(reload(gun));
        // Only her 2 rounds load; the owner's 5 stay put and no paid record is written.
        assertEquals(2, loaded(gun));
        assertEquals(5, owner.m_150109_().m_8020_(0).m_41613_());
        assertFalse(gun.m_41783_().m_128441_("DalnoVanTaczPaidAmmo"));

        // Emptying slot 35 takes the carrier away, so the maid is no longer linked to an owner.
        owner.m_150109_().m_6836_(35, ItemStack.f_41583_);
        ItemStack projection = gun(true);
        // Her own 2 rounds were used above and the owner's are now out of reach, so the projection
        // cannot reload.
        assertFalse(reload(projection));
        assertEquals(5, owner.m_150109_().m_8020_(0).m_41613_());
    }

    @Test
    void withoutMatchingAmmoTheReloadTakesNothing() {
        ItemStack gun = gun(true);
        // DummyAmmo is set to check that a failed reload leaves it at 30.
        gun.m_41783_().m_128405_("DummyAmmo", 30);
        ItemStack other = ammo(GunMod.AMMO.get(), "tacz:762x39", 8);
        owner.m_150109_().m_6836_(0, other);
        // The owner holds only a different caliber and the maid only an empty 9mm box, so no
        // source matches.
        maid.getMaidInv().setStackInSlot(0, ammo(GunMod.AMMO_BOX.get(), "tacz:9mm", 0));

        assertFalse(reload(gun));
        assertEquals(0, loaded(gun));
        assertEquals(30, gun.m_41783_().m_128451_("DummyAmmo"));
        assertEquals(8, other.m_41613_());
    }
}
