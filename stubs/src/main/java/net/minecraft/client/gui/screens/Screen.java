// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens.Screen): only what maid_weapon calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/** A screen: its title and buttons; shown by {@link Minecraft#setScreen}, which inits it. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** The screen is shown: its widgets are built anew by {@link #m_7856_()} (init). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        children.clear();
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Button> children() {
        return List.copyOf(children);
    }

    /** Once per client tick while shown. */
    public void tick() {
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        children.forEach(button -> button.render(graphics));
    }

    /** Escape: the screen closes. */
    public void onClose() {
        minecraft.setScreen(null);
    }

    /** An item's tooltip as the client shows it: its name, then what ItemTooltipEvent listeners add. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        ResourceLocation id = stack.m_41619_() ? null : BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // Only the name goes in here before the event; Minecraft's tooltip also carries other
        // lines, such as enchantments.
        lines.add(id == null ? Component.m_237113_("Air")
                : Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, minecraft.f_91074_, lines));
        return lines;
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        // Reads a field here, not the keyboard as Minecraft does.
        return Minecraft.m_91087_().shiftDown;
    }
}
