/*
 * Immutable record of one observed player hit on a living target, holding the health readings, the
 * value reported at each damage stage, a defense snapshot, and the chosen classification and
 * confidence. The nested Defense record holds armor, toughness, resistance level, enchantment
 * value and blocking, and loss() derives the recoverable shortfall.
 */
package com.dalnovan.forge.system.akatsuki.provenance;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public record DamageObservation(long sequence, UUID player, UUID target, int entityId,
                                DamageProvenanceResolver.Proof proof, DamageSource source, MinecraftServer server,
                                ResourceKey<Level> dimension, double raw, double effective, double actual,
                                double before, double after, Defense defense, float absorptionAfter, double attack,
                                double hurtInput, double hurtOutput, double damageInput, double damageOutput,
                                String phaseBefore, String phaseAfter, Classification classification,
                                String adapter, Confidence confidence, double settledAtCapture, boolean recoverable,
                                boolean returned, long expires) {
	public enum Classification {
		VERIFIED_SPECIAL_CAP, OBSERVED_SPECIAL_LIMIT, NORMAL_DEFENSE, ABSORPTION,
		PROTECTED_PHASE, UNVERIFIED_REJECTION, CUSTOM_HEALTH_UNKNOWN, UNSUPPORTED_SOURCE, AMBIGUOUS_CHANGE
	}
public enum Confidence { VERIFIED_NATIVE_LIMIT, OBSERVED_NATIVE_LIMIT, UNKNOWN }

	public record Defense(int armor, double toughness, int resistance, int enchantment, boolean blocking) {}

	/**
	 * Zero unless recoverable is set and effective is finite, since effective is NaN when it was
	 * never derived; e.g. effective 8.0 and actual 5.0 give 3.0, and actual above effective clamps
	 * to 0.
	 */
	public double loss() {
		return recoverable && Double.isFinite(effective) ? Math.max(0.0, effective - actual) : 0.0;
	}
}
