/*
 * Tracks server-side damage calls on living entities as a thread-local stack of scopes, gathers
 * the values that hooks report at the attack, hurt, armor, magic and damage stages, and classifies
 * the hit when the root scope closes. open() pushes a Scope, the stage methods fill the innermost
 * frame only when target and source match by identity, and close() pops it and calls finish().
 * Observations that have proof are numbered by a per-server counter, kept in a per-server deque of
 * at most 128 entries with expiry, and posted as a DamageObservedEvent. issued() and latest() read
 * that deque, and server stop and player logout prune it.
 */
package com.dalnovan.forge.system.akatsuki.provenance;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class DamageObservationService {
	/**
	 * Innermost open scope on this thread; each Scope links to the one it replaced, forming a
	 * stack that close() unwinds.
	 */
	private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();
	// True only when the nearest class declaring the health getter is LivingEntity itself
	private static final ClassValue<Boolean> VANILLA_HEALTH = new ClassValue<>() {
		protected Boolean computeValue(Class<?> type) {
			// Both names are tried in each class before moving up, so an override in any subclass
			// yields false, and a hierarchy declaring neither yields false.
			for (Class<?> c = type; c != null; c = c.getSuperclass())
				for (String name : new String[]{"getHealth", "m_21223_"}) try {
					c.getDeclaredMethod(name);
					return c == LivingEntity.class;
				} catch (NoSuchMethodException ignored) {}
			return false;
		}
	};
	/**
	 * Per-server sequence counters and recent-observation deques; stop() also removes a server's
	 * entries explicitly.
	 */
	private static final Map<MinecraftServer, Long> SEQUENCES = new WeakHashMap<>();
	private static final Map<MinecraftServer, Deque<DamageObservation>> RECENT = new WeakHashMap<>();

	/**
	 * Handle returned by open(), meant to be closed on the same thread in reverse order of
	 * opening; root is false for a delegated call that shares its parent's frame, so only the root
	 * scope finishes that frame.
	 */
	public static final class Scope implements AutoCloseable {
		final Scope previous;
		final Frame frame;
		final String entry;
		final boolean root;
		boolean closed;
		Scope(Scope previous, Frame frame, String entry, boolean root) {
			this.previous = previous;
			this.frame = frame;
			this.entry = entry;
			this.root = root;
		}
		/**
		 * Only the root scope stores the return value, so a delegated inner call cannot overwrite
		 * the outer result.
		 */
		public void returned(boolean value) {
			if (root && frame != null) frame.returned = value;
		}
		/**
		 * Any scope, root or delegated, can mark the shared frame failed, which makes finish()
		 * classify it as UNSUPPORTED_SOURCE.
		 */
		public void failed() {
			if (frame != null) frame.failed = true;
		}
		public void close() {
			// A second close does nothing.
			if (closed) return;
			closed = true;
			// When scopes are closed out of order, this thread's whole stack is dropped instead of
			// restoring a wrong parent, and nothing is finished.
			if (CURRENT.get() != this) {
				CURRENT.remove();
				return;
			}
			if (previous == null) CURRENT.remove();
			else CURRENT.set(previous);
			// Delegated and frameless scopes stop here, so a frame is finished only by its root
			// scope.
			if (!root || frame == null) return;
			// Health lost inside a nested hit on the same target is not counted for the outer hit
			var loss = Math.max(0F, frame.before - frame.target.m_21223_());
			// Example: a nested hit on the same target takes health from 20 to 14, so 6 is added
			// to the outer frame's children and subtracted from the outer actual loss in finish().
			if (previous != null && previous.frame != null && previous.frame.target == frame.target)
				previous.frame.children += loss;
			// Failures in finish() are logged once and do not propagate out of close().
			try {
				finish(frame);
			} catch (RuntimeException | LinkageError failure) {
				CompatDiagnostics.warnOnce("damage-observation-finish", failure);
			}
		}
	}

	/**
	 * Per-hit state captured at open(): health, absorption, defense snapshot, phase and expected
	 * limit are read before damage applies; the NaN fields are filled later by the stage hooks,
	 * and NaN means that stage was never reported.
	 */
	private static final class Frame {
		final LivingEntity target;
		final DamageSource source;
		final DamageProvenanceResolver.Proof proof;
		final String entry;
		final String phase;
		final DamageObservation.Defense defense;
		final double expectedLimit;
		final float raw;
		final float before;
		final float absorption;
		final float offeredRaw;
		double children, capResult = Double.NaN, attack = Double.NaN, hurtIn = Double.NaN, hurtOut = Double.NaN;
		double damageIn = Double.NaN, damageOut = Double.NaN;
		double armorIn = Double.NaN, armorOut = Double.NaN, magicIn = Double.NaN, magicOut = Double.NaN;
		boolean capEvidence, returned, failed;
		Frame(LivingEntity target, DamageSource source, float raw, String entry, DamageProvenanceResolver.Proof proof) {
			this.target = target;
			this.source = source;
			this.raw = raw;
			offeredRaw = NativeAttackOrigin.offered(source, target);
			this.entry = entry;
			this.proof = proof;
			before = target.m_21223_();
			absorption = target.m_6103_();
			defense = snapshot(target, source);
			phase = DomainTargetCompatibility.inspect(target).phase();
			expectedLimit = DomainTargetCompatibility.expectedNativeLimit(target, source, raw);
		}
		/**
		 * Recomputes the armor stage from the snapshot: a source with the tag checked here passes
		 * unchanged, others go through CombatRules with the captured armor and toughness.
		 */
		double armor(double value) {
			return source.m_269533_(DamageTypeTags.f_268490_) ? value : CombatRules.m_19272_(
				(float) value, defense.armor(), (float) defense.toughness());
		}
		/**
		 * Recomputes the magic stage: the first tag returns the value unchanged; otherwise
		 * resistance cuts 20% per level unless the second tag is present (level 2 turns 10 into 6,
		 * level 5 or more gives 0), and the third tag skips the enchantment reduction.
		 */
		double magic(double value) {
			if (source.m_269533_(DamageTypeTags.f_268437_)) return value;
			if (!source.m_269533_(DamageTypeTags.f_268630_))
				value *= Math.max(0, 1 - defense.resistance() * 0.2);
			if (source.m_269533_(DamageTypeTags.f_268413_)) return value;
			return CombatRules.m_19269_((float) value, defense.enchantment());
		}
	}

	/**
	 * Resistance is stored as amplifier plus one, so no effect is 0 and amplifier 0 is level 1;
	 * the enchantment value is computed for the given source, so snapshots for different sources
	 * can differ.
	 */
	private static DamageObservation.Defense snapshot(LivingEntity target, DamageSource source) {
		var resistance = target.m_21124_(MobEffects.f_19606_);
		return new DamageObservation.Defense(target.m_21230_(), target.m_21133_(Attributes.f_22285_),
			resistance == null ? 0 : resistance.m_19564_() + 1,
			EnchantmentHelper.m_44856_(target.m_6168_(), source), target.m_21254_());
	}
	/**
	 * True when every Defense field still matches a fresh snapshot for the same source and
	 * absorption has not risen more than 0.015 above its value after the hit.
	 */
	public static boolean sameNormalDefense(DamageObservation observation, LivingEntity target) {
		return observation.defense().equals(snapshot(target, observation.source()))
			&& target.m_6103_() <= observation.absorptionAfter() + 0.015;
	}

	/**
	 * When any of these level or server checks fail, an inert non-root scope without a frame is
	 * returned without being pushed, so the stage hooks ignore this call.
	 */
	public static Scope open(LivingEntity target, DamageSource source, float raw, String entry) {
		if (target.m_9236_().f_46443_ || target.m_20194_() == null || !target.m_20194_().m_18695_())
			return new Scope(null, null, entry, false);
		var previous = CURRENT.get();
		// Delegation means the enclosing frame has the same target and source objects and the
		// enclosing entry is a subclass of this entry in the target's hierarchy, as when an
		// override calls its superclass; the outer frame is then reused.
		boolean delegation = previous != null && previous.frame != null && previous.frame.target == target
			&& previous.frame.source == source && parent(previous.entry, entry, target);
		Frame frame = null;
		try {
			if (delegation) frame = previous.frame;
			else {
				// Provenance is resolved only for a finite positive amount; a frame without proof
				// is still made when nested, so its health loss can be credited to the parent
				// frame.
				var proof = Float.isFinite(raw) && raw > 0F
					? DamageProvenanceResolver.resolve(source, target) : null;
				if (proof != null || previous != null) frame = new Frame(target, source, raw, entry, proof);
			}
		} catch (RuntimeException | LinkageError failure) {
			// On failure the outer frame is marked failed and this scope has no frame, but it is
			// still pushed so close() stays balanced.
			if (previous != null && previous.frame != null) previous.frame.failed = true;
			CompatDiagnostics.warnOnce("damage-observation-open", failure);
		}
		var scope = new Scope(previous, frame, entry, !delegation);
		CURRENT.set(scope);
		return scope;
	}
	// Whether the child entry class sits below the parent entry class in the target's hierarchy
	private static boolean parent(String child, String parent, LivingEntity target) {
		// The same class is never delegation; walking upward, true needs the child name before the
		// parent name, e.g. child B and parent A with B extending A.
		if (child.equals(parent)) return false;
		boolean seen = false;
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals(child)) seen = true;
			if (c.getName().equals(parent)) return seen;
		}
		return false;
	}

	/**
	 * Only the innermost scope is consulted; a hook for another target or a different source
	 * object is ignored.
	 */
	private static Frame matching(LivingEntity target, DamageSource source) {
		var scope = CURRENT.get();
		return scope != null && scope.frame != null && scope.frame.target == target && scope.frame.source == source
			? scope.frame : null;
	}
	public static void attack(LivingEntity target, DamageSource source, float value, boolean ok) {
		var frame = matching(target, source);
		// A rejected attack stage records 0 rather than the offered value.
		if (frame != null) frame.attack = ok ? value : 0D;
	}
	public static void hurt(LivingEntity target, DamageSource source, float in, float out) {
		var frame = matching(target, source);
		if (frame != null) {
			frame.hurtIn = in;
			frame.hurtOut = out;
		}
	}
	public static void damage(LivingEntity target, DamageSource source, float in, float out) {
		var frame = matching(target, source);
		if (frame != null) {
			frame.damageIn = in;
			frame.damageOut = out;
		}
	}
	public static void defense(LivingEntity target, DamageSource source, float in, float out, boolean armor) {
		var frame = matching(target, source);
		if (frame == null) return;
		if (armor) {
			frame.armorIn = in;
			frame.armorOut = out;
		} else {
			frame.magicIn = in;
			frame.magicOut = out;
		}
	}
	/**
	 * Pass-through for a two-operand cap call: the result is always returned unchanged, and cap
	 * evidence is marked when the frame has proof, the target is verified, one operand equals the
	 * target's hit cap and the other equals the frame's raw amount.
	 */
	public static float capped(float first, float second, float result) {
		try {
			var scope = CURRENT.get();
			var frame = scope == null ? null : scope.frame;
			if (frame != null && frame.proof != null && DomainTargetCompatibility.verified(frame.target)) {
				double cap = DomainTargetCompatibility.inspect(frame.target).hitCap();
				// The operand not matching the cap is taken as the raw amount, e.g. (50, 120) with
				// cap 50 gives 120; when neither matches, NaN fails the comparison below.
				double raw = same(first, cap) ? second : same(second, cap) ? first : Double.NaN;
				if (cap > 0D && same(raw, frame.raw) && Float.isFinite(result) && result >= 0F) {
					frame.capEvidence = true;
					// The expected limit, not the call's result, becomes the value the hurt stage
					// input must match in finish().
					frame.capResult = frame.expectedLimit;
				}
			}
		} catch (RuntimeException | LinkageError failure) {
			CompatDiagnostics.warnOnce("damage-cap-observation", failure);
		}
		return result;
	}
	/**
	 * Tolerance is the larger of 0.015 and 0.01% of first (0.1 at 1000); NaN or infinite values
	 * never compare equal, so an unreported stage fails every comparison.
	 */
	private static boolean same(double first, double second) {
		return Double.isFinite(first) && Double.isFinite(second)
			&& Math.abs(first - second) <= Math.max(0.015, Math.abs(first) * 0.0001);
	}
	/**
	 * Accepts a hit seen at LivingEntity's own entry only for a class in the vanilla entity
	 * package, registered under the minecraft namespace, whose nearest hurt declaration is also in
	 * that package.
	 */
	private static boolean nativeVanillaDelegation(LivingEntity target, String innerEntry) {
		return innerEntry.equals(LivingEntity.class.getName())
			&& target.getClass().getName().startsWith("net.minecraft.world.entity.")
			&& BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).m_135827_()
			.equals("minecraft")
			&& HURT_ENTRY.get(target.getClass()).startsWith("net.minecraft.world.entity.");
	}
	/**
	 * With valid proof, accepts an entry naming any strict superclass of the target.
	 */
	private static boolean trustedNativeDelegation(LivingEntity target, String observedEntry,
	                                               DamageProvenanceResolver.Proof proof) {
		if (proof == null || !proof.valid()) return false;
		for (Class<?> c = target.getClass().getSuperclass(); c != null; c = c.getSuperclass())
			if (c.getName().equals(observedEntry)) return true;
		return false;
	}
	/**
	 * Per-class cache of the nearest class declaring hurt, compared in finish() with the frame's
	 * entry.
	 */
	private static final ClassValue<String> HURT_ENTRY = new ClassValue<>() {
		protected String computeValue(Class<?> type) {
			return owner(type, "hurt", "m_6469_");
		}
	};
	/**
	 * True only when neither defense method is overridden below LivingEntity.
	 */
	private static final ClassValue<Boolean> VANILLA_DEFENSE = new ClassValue<>() {
		protected Boolean computeValue(Class<?> type) {
			return owner(type, "getDamageAfterArmorAbsorb", "m_21161_").equals(LivingEntity.class.getName())
				&& owner(type, "getDamageAfterMagicAbsorb", "m_6515_").equals(LivingEntity.class.getName());
		}
	};
	// Name of the nearest class declaring one of the given (DamageSource, float) methods, or empty
	private static String owner(Class<?> type, String... names) {
		// Both names are tried in each class before moving up, and only the exact (DamageSource,
		// float) signature counts.
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			for (String name : names) try {
				c.getDeclaredMethod(name, DamageSource.class, float.class);
				return c.getName();
			} catch (NoSuchMethodException ignored) {}
		return "";
	}

	/**
	 * Frames without proof are dropped; otherwise the first matching branch of an ordered chain
	 * picks the classification, then the observation is stored, logged when enabled, and posted.
	 */
	private static void finish(Frame frame) {
		if (frame.proof == null) return;
		var target = frame.target;
		var player = frame.proof.player();
		var state = DomainTargetCompatibility.inspect(target);
		// Health lost minus what nested hits on the same target took, e.g. 20 before, 12 after and
		// 3 from children give 5.
		double actual = Math.max(0, frame.before - target.m_21223_() - frame.children);
		double effective = Double.NaN;
		var kind = DamageObservation.Classification.UNVERIFIED_REJECTION;
		// Proof must still be valid, and the target must pass these level and entity checks and be
		// the very object the player's level returns for its UUID.
		boolean valid = frame.proof.valid() && target.m_9236_() == player.m_9236_() && !target.m_213877_()
			&& player.m_284548_().m_8791_(target.m_20148_()) == target;
		// Order matters: validity and failure, entry point, overridden defense or a DamageSource
		// subclass, unverified health, phase change, a loss above raw plus 0.02, a final damage
		// output not matching actual, armor or magic stages not matching recomputation, then cap
		// evidence, generic limit evidence, or unchanged stages; each branch assumes the earlier
		// checks passed.
		if (!valid || frame.failed) kind = DamageObservation.Classification.UNSUPPORTED_SOURCE;
		else if (!HURT_ENTRY.get(target.getClass()).equals(frame.entry)
			&& !nativeVanillaDelegation(target, frame.entry)
			&& !trustedNativeDelegation(target, frame.entry, frame.proof))
			kind = DamageObservation.Classification.UNVERIFIED_REJECTION;
		else if (!(VANILLA_DEFENSE.get(target.getClass()) || DomainTargetCompatibility
			.normalDefenseVerified(target, frame.source)) || frame.source.getClass() != DamageSource.class)
			kind = DamageObservation.Classification.CUSTOM_HEALTH_UNKNOWN;
		else if (!(VANILLA_HEALTH.get(target.getClass())
			|| DomainTargetCompatibility.observationHealthVerified(target)))
			kind = DamageObservation.Classification.CUSTOM_HEALTH_UNKNOWN;
		else if (state.protectedPhase() || !frame.phase.equals(state.phase()))
			kind = DamageObservation.Classification.PROTECTED_PHASE;
		else if (!Float.isFinite(target.m_21223_()) || actual > frame.raw + 0.02)
			kind = DamageObservation.Classification.AMBIGUOUS_CHANGE;
		else if (Double.isFinite(frame.damageOut) && !same(actual, Math.min(frame.before, frame.damageOut)))
			kind = DamageObservation.Classification.CUSTOM_HEALTH_UNKNOWN;
		else if (!same(frame.armorOut, frame.armor(frame.armorIn))
			|| !same(frame.magicOut, frame.magic(frame.magicIn)))
			kind = DamageObservation.Classification.NORMAL_DEFENSE;
		else if (frame.capEvidence && same(frame.hurtIn, frame.capResult) && same(frame.armorIn, frame.hurtOut)
			&& same(frame.magicIn, frame.armorOut) && same(frame.damageIn, Math.max(0D, frame.magicOut - frame.absorption))) {
			// Reached only when hurt input equals the cap result, each stage output feeds the
			// next, and damage input equals magic output minus absorption; effective is what
			// vanilla armor and magic leave of raw after absorption, capped by the health before,
			// so a raw 100 reduced to 40 with absorption 4 and 20 health gives 20.
			effective = Math.min(frame.before, Math.max(0D,
				frame.magic(frame.armor(frame.raw)) - frame.absorption));
			kind = effective > actual + 0.015 ? DamageObservation.Classification.VERIFIED_SPECIAL_CAP
				: DamageObservation.Classification.NORMAL_DEFENSE;
		} else if (GenericSoulLimitEvidence.confirmed(
			Float.isFinite(frame.offeredRaw) ? frame.offeredRaw : frame.raw, frame.raw, frame.hurtIn,
			frame.hurtOut, frame.armorIn, frame.armorOut, frame.magicIn, frame.magicOut,
			frame.damageIn, frame.damageOut, actual)) {
			// Same derivation, but starting from the larger of raw and the offered amount when the
			// latter is finite.
			effective = Math.min(frame.before, Math.max(0D, frame.magic(frame.armor(
				Float.isFinite(frame.offeredRaw) ? Math.max(frame.raw, frame.offeredRaw) : frame.raw))
				- frame.absorption));
			kind = effective > actual + 0.015 ? DamageObservation.Classification.OBSERVED_SPECIAL_LIMIT
				: DamageObservation.Classification.NORMAL_DEFENSE;
		} else if (same(frame.hurtIn, frame.hurtOut) && same(frame.damageIn, frame.damageOut)) {
			// Unchanged hurt and damage stages take the loss at face value; when damage was never
			// reported, the kind stays UNVERIFIED_REJECTION and effective stays NaN.
			if (Double.isFinite(frame.damageOut)) {
				effective = actual;
				kind = frame.absorption > 0F ? DamageObservation.Classification.ABSORPTION
					: DamageObservation.Classification.NORMAL_DEFENSE;
			}
		} else kind = DamageObservation.Classification.UNVERIFIED_REJECTION;
		// Logs the inputs behind a CUSTOM_HEALTH_UNKNOWN result when diagnostics are enabled by
		// config or a system property.
		if (kind == DamageObservation.Classification.CUSTOM_HEALTH_UNKNOWN
			&& (SoulDamageConfig.DIAGNOSTICS.get() || Boolean.getBoolean("contractblade.soul.validation")))
			LogUtils.getLogger().info("SOUL_OBSERVATION_BOUNDARIES target={} vanillaDefense={} verifiedDefense={} vanillaHealth={} verifiedHealth={} sourceClass={} actual={} damageOut={}",
				target.getClass().getName(), VANILLA_DEFENSE.get(target.getClass()),
				DomainTargetCompatibility.normalDefenseVerified(target, frame.source),
				VANILLA_HEALTH.get(target.getClass()),
				DomainTargetCompatibility.observationHealthVerified(target),
				frame.source.getClass().getName(), actual, frame.damageOut);
		// The recorded raw amount uses the offered amount only for OBSERVED_SPECIAL_LIMIT.
		var observed = kind == DamageObservation.Classification.OBSERVED_SPECIAL_LIMIT && Float.isFinite(frame.offeredRaw)
			? (double) Math.max(frame.raw, frame.offeredRaw) : frame.raw;
		// Only the two special-limit kinds with a finite effective, on a valid target that passes
		// this entity check, are recoverable, which is what lets loss() return nonzero.
		boolean recover = valid && target.m_6084_() && (kind == DamageObservation.Classification.VERIFIED_SPECIAL_CAP
			|| kind == DamageObservation.Classification.OBSERVED_SPECIAL_LIMIT) && Double.isFinite(effective);
		// Expiry is now plus the player's debt_lifetime parameter, in the same units as now.
		long now = player.m_20194_().m_129783_().m_46467_();
		// Sequence numbers start at 1 per server and increase by one per observation.
		long id = SEQUENCES.merge(player.m_20194_(), 1L, Long::sum);
		var observation = new DamageObservation(id, player.m_20148_(), target.m_20148_(), target.m_19879_(),
			frame.proof, frame.source, player.m_20194_(), target.m_9236_().m_46472_(), observed, effective, actual,
			frame.before, target.m_21223_(), frame.defense, target.m_6103_(), frame.attack,
			frame.hurtIn, frame.hurtOut, frame.damageIn, frame.damageOut, frame.phase, state.phase(), kind,
			frame.capEvidence ? target.getClass().getName()
				: kind == DamageObservation.Classification.OBSERVED_SPECIAL_LIMIT ? "native-observation" : "unverified",
			kind == DamageObservation.Classification.VERIFIED_SPECIAL_CAP
				? DamageObservation.Confidence.VERIFIED_NATIVE_LIMIT
				: kind == DamageObservation.Classification.OBSERVED_SPECIAL_LIMIT
				? DamageObservation.Confidence.OBSERVED_NATIVE_LIMIT
				: DamageObservation.Confidence.UNKNOWN, 0D, recover, frame.returned,
			now + (long) AkatsukiDomainGrowth.parameter(player, "debt_lifetime"));
		// Head entries are removed while the deque holds 128 or more or the head has expired, so
		// adding keeps it at most 128; removal stops at the first unexpired head, so later expired
		// entries can remain.
		var records = RECENT.computeIfAbsent(player.m_20194_(), ignored -> new ArrayDeque<>());
		while (!records.isEmpty() && (records.size() >= 128 || records.peekFirst().expires() <= now))
			records.removeFirst();
		records.addLast(observation);
		if (SoulDamageConfig.DIAGNOSTICS.get() || Boolean.getBoolean("contractblade.soul.validation")
			|| Boolean.getBoolean("contractblade.soulVisual.validation"))
			LogUtils.getLogger().info("SOUL_DAMAGE_OBSERVATION {}", observation);
		// Posted after storing, so listeners can confirm the record with issued() and latest().
		MinecraftForge.EVENT_BUS.post(new DamageObservedEvent(observation, target));
	}

	/**
	 * The observation must be the very instance still held in its server's deque and match the
	 * target's entity id and UUID; an expired, trimmed or logged-out record returns false.
	 */
	public static boolean issued(DamageObservation observation, LivingEntity target) {
		return observation != null && target != null && observation.entityId() == target.m_19879_()
			&& observation.target().equals(target.m_20148_()) && RECENT.getOrDefault(observation.server(),
			new ArrayDeque<>()).stream().anyMatch(entry -> entry == observation);
	}
	/**
	 * Most recently added observation for the server, or null when none were recorded.
	 */
	public static DamageObservation latest(MinecraftServer server) {
		var records = RECENT.get(server);
		return records == null ? null : records.peekLast();
	}

	/**
	 * True while any scope pushed by open(), with or without a frame, is open on this thread.
	 */
	public static boolean active() {
		return CURRENT.get() != null;
	}
	@SubscribeEvent
	public static void stop(ServerStoppedEvent event) {
		RECENT.remove(event.getServer());
		SEQUENCES.remove(event.getServer());
		CURRENT.remove();
	}
	@SubscribeEvent
	public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Drops the player's observations from every server's deque, so issued() returns false for
		// them afterwards.
		RECENT.values().forEach(records -> records.removeIf(o -> o.player().equals(event.getEntity().m_20148_())));
	}

	private DamageObservationService() {}
}
