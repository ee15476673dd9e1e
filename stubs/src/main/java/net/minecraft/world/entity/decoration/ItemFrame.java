// Stand-in for Minecraft's ItemFrame (net.minecraft.world.entity.decoration.ItemFrame): an entity showing one stack.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    /**
     * Set as given; Minecraft's setItem keeps a one-item copy instead.
     */
    private ItemStack item = ItemStack.f_41583_;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /** getItem */
    public ItemStack m_31822_() { return item; }

    /** setItem */
    public void m_31805_(ItemStack item) { this.item = item; }
}
