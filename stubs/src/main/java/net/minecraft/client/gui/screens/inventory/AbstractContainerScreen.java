// Stand-in for Minecraft's AbstractContainerScreen (net.minecraft.client.gui.screens.inventory): only what maid_weapon calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen showing a menu: a click on a slot goes to the server through the game mode. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    /** imageWidth, imageHeight: the panel's size; leftPos, topPos: its corner, set by init. */
    protected int f_97726_ = 176, f_97727_ = 166, f_97735_, f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    /** init: the panel is centred on the screen. */
    @Override
    protected void m_7856_() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    /** renderBg: the panel behind the slots, drawn first. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** getMenu */
    public T m_6262_() {
        return menu;
    }

    /** The left mouse button on slot {@code slotId}: picks up / puts down, or moves the stack over with Shift held. */
    public void slotClicked(int slotId) {
        minecraft.gameMode.handleInventoryMouseClick(menu.f_38840_, slotId, m_96638_());
    }

    @Override
    public void tick() {
        m_181908_();
    }

    /** containerTick */
    protected void m_181908_() {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        // Centred on the screen here; Minecraft draws the title left-aligned at the panel's
        // top-left corner.
        graphics.m_280653_(font, title, width / 2, f_97736_ + 6, 0x404040);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The menu closes on both sides, then the screen. */
    @Override
    public void onClose() {
        minecraft.f_91074_.closeContainer();
        super.onClose();
    }
}
