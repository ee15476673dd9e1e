/*
 * Registers one creative-mode tab under the maid_weapon namespace through a deferred register,
 * giving it a translated title, an icon built from the maid sword and a fixed list of the mod's
 * items. The builder supplier runs only when the register creates the entry, and every item lookup
 * inside it goes through get(), so those items must already be registered by then.
 */
package com.dalnovan.forge.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTab {
    /**
     * Entries in this register are created only once it is attached to an event bus, so MAIN_TAB
     * stays empty until that happens.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "maid_weapon");

    public static final RegistryObject<CreativeModeTab> MAIN_TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.maid_weapon"))
                    .m_257737_(() -> new ItemStack(ModItems.MAID_SWORD.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.MAID_SWORD.get());
                        output.m_246326_(ModItems.MAID_INJECTOR.get());
                        output.m_246326_(ModItems.SPIRIT_CRYSTAL.get());
                        output.m_246326_(ModItems.CONTRACT_INTERIOR_KEY.get());
                        output.m_246326_(ModItems.RESONANCE_SWORD_TASSEL.get());
                        output.m_246326_(ModItems.GUARDIAN_RIBBON.get());
                        output.m_246326_(ModItems.HEARTBOUND_KNOT.get());
                        output.m_246326_(ModItems.AWAKENING_VEIN.get());
                        output.m_246326_(ModItems.FLOWING_VEIN.get());
                        output.m_246326_(ModItems.ENDLESS_VEIN.get());
                        output.m_246326_(ModItems.ENDLESS_CONTRACT.get());
                        output.m_246326_(ModItems.MANKA_TALISMAN.get());
                        output.m_246326_(ModItems.MAID_HEAVY.get());
                        output.m_246326_(ModItems.MAID_FAST.get());
                        output.m_246326_(ModItems.DOG_BLADE.get());
                        output.m_246326_(ModItems.CAT_BLADE.get());
                    })
                    .m_257652_());

    /**
     * Holder of static fields only, so it cannot be instantiated.
     */
    private ModCreativeTab() {}
}
