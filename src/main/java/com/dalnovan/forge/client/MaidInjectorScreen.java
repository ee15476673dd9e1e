/*
 * Client screen for the injector menu: a grey panel with one centred button. The button's label
 * and enabled state are re-read from the menu on every container tick. Pressing it sends
 * INJECT_BUTTON to the server through the game mode. The screen is bound to the menu type during
 * client setup.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.init.ModMenus;
import com.dalnovan.forge.menu.MaidInjectorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** 女仆注入台界面：标题和一个按钮（注入 / 取出 / 狐灵转移），按下即把菜单按钮 0 发给服务端。 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class MaidInjectorScreen extends AbstractContainerScreen<MaidInjectorMenu> {
    private Button action;

    public MaidInjectorScreen(MaidInjectorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registration to the main thread, after parallel mod setup.
        event.enqueueWork(() -> MenuScreens.register(ModMenus.MAID_INJECTOR.get(), MaidInjectorScreen::new));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The button is 60 by 20 pixels, centred horizontally and 30 pixels above the vertical
        // centre. A click sends the menu's container id with the button id, which the server hands
        // to the menu's button handler.
        action = addRenderableWidget(Button.builder(label(), button -> minecraft.gameMode
                        .handleInventoryButtonClick(menu.f_38840_, MaidInjectorMenu.INJECT_BUTTON))
                .bounds(width / 2 - 30, height / 2 - 30, 60, 20).build());
        // Running the tick once here sets the label and the active flag right away, instead of on
        // the first tick.
        m_181908_();
    }

    /** 面板底色。 */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
    }

    /** 按钮随槽位内容切换文字，只有能注入时可按。 */
    @Override
    protected void m_181908_() {
        action.setMessage(label());
        action.active = menu.canInject();
    }

    private Component label() {
        // When the menu reports more than one mode, fox transfer wins over extraction, and
        // extraction wins over injection.
        return Component.m_237115_(menu.isFoxTransfer() ? "maid_weapon.injector.transfer"
                : menu.isExtracting() ? "maid_weapon.injector.extract" : "maid_weapon.injector.inject");
    }
}
