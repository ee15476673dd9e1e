// Stand-in for Forge's EntityAttributeCreationEvent (net.minecraftforge.event.entity.EntityAttributeCreationEvent): posted
// on each mod bus once the registries are filled; each living entity type a mod adds gets its attributes here.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (DefaultAttributes.m_22297_(type) != null) throw new IllegalStateException("Duplicate attribute supplier for " + type);
        DefaultAttributes.put(type, supplier);
    }
}
