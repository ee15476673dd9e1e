/*
 * Registers the maid injector menu type on a private deferred register that register(bus) attaches
 * to the mod event bus.
 */
package com.dalnovan.forge.init;

import com.dalnovan.forge.menu.MaidInjectorMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 模组菜单注册表；注入台菜单从网络数据读出方块坐标。 */
public final class ModMenus {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "maid_weapon");

    /**
     * IForgeMenuType.create takes a factory that also receives the extra network buffer, so
     * MaidInjectorMenu::new must match a constructor taking the window id, the inventory and that
     * buffer.
     */
    public static final RegistryObject<MenuType<MaidInjectorMenu>> MAID_INJECTOR = MENUS.register("maid_injector",
            () -> IForgeMenuType.create(MaidInjectorMenu::new));

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }

    private ModMenus() {}
}
