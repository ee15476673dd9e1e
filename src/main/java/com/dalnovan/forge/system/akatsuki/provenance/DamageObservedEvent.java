/*
 * Forge event posted for each stored observation, carrying the record and the live target entity
 * it was measured on.
 */
package com.dalnovan.forge.system.akatsuki.provenance;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public final class DamageObservedEvent extends Event {
	public final DamageObservation observation;
	public final LivingEntity target;

	public DamageObservedEvent(DamageObservation observation, LivingEntity target) {
		this.observation = observation;
		this.target = target;
	}
}
