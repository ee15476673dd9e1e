// Stand-in for Blade Tetra's mod class (blade_tetra): registers its story blade Akatsuki, a SlashBlade named blade.
package dev.bladetetra;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("blade_tetra")
public final class BladeTetra {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "blade_tetra");

    public static final RegistryObject<Item> AKATSUKI = ITEMS.register("akatsuki", () ->
            new ItemSlashBlade(new Item.Properties().m_41487_(1), "item.blade_tetra.akatsuki"));

    public BladeTetra(FMLJavaModLoadingContext context) {
        ITEMS.register(context.getModEventBus());
    }
}
