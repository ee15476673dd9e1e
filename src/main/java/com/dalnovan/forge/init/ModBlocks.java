/*
 * Holds the mod's deferred block register in the namespace maid_weapon, with the maid injector as
 * its only entry. register must be given the mod event bus so the entry is created during registry
 * events. MAID_INJECTOR only yields its block after that.
 */
package com.dalnovan.forge.init;

import com.dalnovan.forge.block.MaidInjectorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 模组方块注册表。 */
public final class ModBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "maid_weapon");

    public static final RegistryObject<Block> MAID_INJECTOR = BLOCKS.register("maid_injector", MaidInjectorBlock::new);

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }

    private ModBlocks() {}
}
