// Stand-in for TACZ's mod class (tacz): registers a gun, loose ammo and the ammo box, and loads its default gun pack
// (one closed-bolt pistol, tacz:glock_17, 17 rounds of tacz:9mm).
package com.tacz.guns;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("tacz")
public final class GunMod {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tacz");

    public static final RegistryObject<Item> MODERN_KINETIC_GUN = ITEMS.register("modern_kinetic_gun",
            () -> new AbstractGunItem(new Item.Properties().m_41487_(1)) {});
    public static final RegistryObject<Item> AMMO = ITEMS.register("ammo", AmmoItem::new);
    public static final RegistryObject<Item> AMMO_BOX = ITEMS.register("ammo_box", AmmoBoxItem::new);

    public GunMod(FMLJavaModLoadingContext context) {
        ITEMS.register(context.getModEventBus());
        // TACZ reads its gun packs from resource files at load time; this stub instead puts its
        // single gun entry into the index straight from the mod constructor.
        TimelessAPI.registerGun(new ResourceLocation("tacz", "glock_17"),
                new CommonGunIndex(new GunData(new ResourceLocation("tacz", "9mm"), 17, Bolt.CLOSED_BOLT)));
    }
}
