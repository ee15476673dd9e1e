/*
 * Declares the mod's items on one private deferred register, whose entries only come into being
 * after register(bus) hands it to the event bus. Most entries reuse a shared item class with
 * different arguments: four weapon items and two pet weapons, a block item for the injector, a
 * plain crystal, the interior key, four projection baubles keyed by projection mode, three
 * resonance upgrades and the talisman. The injector item reads its block from ModBlocks inside its
 * supplier, which works because Forge fills the block registry before the item registry.
 */
package com.dalnovan.forge.init;

import com.dalnovan.forge.item.ContractInteriorKeyItem;
import com.dalnovan.forge.item.ContractProjectionBaubleItem;
import com.dalnovan.forge.item.DalnoVanItem;
import com.dalnovan.forge.item.DanmakuTalismanItem;
import com.dalnovan.forge.item.PetWeaponItem;
import com.dalnovan.forge.item.ResonanceUpgradeItem;
import com.dalnovan.forge.system.deployment.ContractProjectionMode;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 模组物品注册表。 */
public final class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "maid_weapon");

    /**
     * The four weapon items differ only by registry name; each is a DalnoVanItem with default
     * properties, which MaidInfusion.isWeapon accepts as a contract carrier.
     */
    public static final RegistryObject<Item> MAID_SWORD = ITEMS.register("maid_sword", () -> new DalnoVanItem(new Item.Properties()));
    public static final RegistryObject<Item> MAID_HEAVY = ITEMS.register("maid_heavy", () -> new DalnoVanItem(new Item.Properties()));
    public static final RegistryObject<Item> MAID_FAST = ITEMS.register("maid_fast", () -> new DalnoVanItem(new Item.Properties()));
    public static final RegistryObject<Item> TEST_SLASHBLADE = ITEMS.register("test_slashblade", () -> new DalnoVanItem(new Item.Properties()));
    /**
     * Method references work here because PetWeaponItem supplies its own default properties.
     */
    public static final RegistryObject<Item> DOG_BLADE = ITEMS.register("dog_blade", PetWeaponItem::new);
    public static final RegistryObject<Item> CAT_BLADE = ITEMS.register("cat_blade", PetWeaponItem::new);
    /**
     * ModBlocks.MAID_INJECTOR.get() is called inside the supplier, not when this class loads, so
     * the block must already be registered when the item is built.
     */
    public static final RegistryObject<Item> MAID_INJECTOR = ITEMS.register("maid_injector",
            () -> new BlockItem(ModBlocks.MAID_INJECTOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPIRIT_CRYSTAL = ITEMS.register("spirit_crystal",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CONTRACT_INTERIOR_KEY = ITEMS.register("contract_interior_key", ContractInteriorKeyItem::new);
    /**
     * The mode given to each bauble is a ContractProjectionMode, whose weapon() and armor() flags
     * InfusedMaidDeploymentSystem.project uses to choose whether to copy the carrier, the owner's
     * armor or both.
     */
    public static final RegistryObject<Item> RESONANCE_SWORD_TASSEL = ITEMS.register("resonance_sword_tassel",
            () -> new ContractProjectionBaubleItem(ContractProjectionMode.WEAPON));
    public static final RegistryObject<Item> GUARDIAN_RIBBON = ITEMS.register("guardian_ribbon",
            () -> new ContractProjectionBaubleItem(ContractProjectionMode.ARMOR));
    public static final RegistryObject<Item> HEARTBOUND_KNOT = ITEMS.register("heartbound_knot",
            () -> new ContractProjectionBaubleItem(ContractProjectionMode.COMBINED));
    /** 无尽契约：不投影，只免除共鸣消耗。 */
    public static final RegistryObject<Item> ENDLESS_CONTRACT = ITEMS.register("endless_contract",
            () -> new ContractProjectionBaubleItem(ContractProjectionMode.NONE, true));
    /**
     * The three veins pass the distinct numbers 1, 2 and 3 to the same ResonanceUpgradeItem class.
     */
    public static final RegistryObject<Item> AWAKENING_VEIN = ITEMS.register("awakening_vein", () -> new ResonanceUpgradeItem(1));
    public static final RegistryObject<Item> FLOWING_VEIN = ITEMS.register("flowing_vein", () -> new ResonanceUpgradeItem(2));
    public static final RegistryObject<Item> ENDLESS_VEIN = ITEMS.register("endless_vein", () -> new ResonanceUpgradeItem(3));
    public static final RegistryObject<Item> MANKA_TALISMAN = ITEMS.register("manka_talisman", DanmakuTalismanItem::new);

    /**
     * Call this once with the mod event bus during setup; Forge rejects attaching the same
     * deferred register to a second bus.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private ModItems() {}
}
