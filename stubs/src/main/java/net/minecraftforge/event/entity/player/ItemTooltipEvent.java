// Stand-in for Forge's ItemTooltipEvent (net.minecraftforge.event.entity.player.ItemTooltipEvent): the client posts it when it builds an item's tooltip.
package net.minecraftforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Posted when an item's tooltip is built; listeners add lines to {@link #getToolTip()}. */
public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> toolTip) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The lines, the item's name first; mutable. */
    public List<Component> getToolTip() {
        return toolTip;
    }
}
