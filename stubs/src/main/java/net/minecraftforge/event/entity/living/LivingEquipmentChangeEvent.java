// Stand-in for Forge's LivingEquipmentChangeEvent (net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent):
// posted when the stack in one of an entity's equipment slots is replaced by a different one.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
    public LivingEquipmentChangeEvent(LivingEntity entity) {
        super(entity);
    }
}
