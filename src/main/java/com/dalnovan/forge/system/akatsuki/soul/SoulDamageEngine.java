/*
 * Runs soul strikes from a player onto a living target. The cut and burst entry points check
 * authorization, the shared SoulHitScheduler's rate limits, and resonance cost or debt
 * reservations before handing a finite positive amount to execute. execute picks a damage channel,
 * resolves the matching damage type and opens a SoulStrikeContext and hit windows for the hit. It
 * then applies the damage, may top it up, classifies the outcome into a reason string and returns
 * a SoulDamageFeedback. Per-target adaptation lives in a weak map that prune expires and clear
 * empties, and the static sequence numbers each strike.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.compat.AkatsukiCombatCompat;
import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainAuthorization;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainService;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainSession;
import com.dalnovan.forge.system.akatsuki.DomainDamageAdaptation;
import com.dalnovan.forge.system.akatsuki.DomainHitWindow;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.dalnovan.forge.system.resonance.ResonanceAttackCosts;
import com.dalnovan.forge.system.resonance.SpiritAbilityResonanceCosts;
import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class SoulDamageEngine {
    private static final SoulHitScheduler HITS = new SoulHitScheduler();
    /**
     * Pairs a target's channel adaptation with the now() value of its last strike, which prune
     * compares against to expire idle slots.
     */
    private static final class FeedbackSlot {
        final DomainDamageAdaptation adaptation = new DomainDamageAdaptation();
        long touched;
    }
    /**
     * Weak keys keep this map from holding a target entity alive when prune has not yet removed
     * its slot.
     */
    private static final Map<LivingEntity, FeedbackSlot> ADAPTATION = new WeakHashMap<>();
    /**
     * Pre-incremented as each strike context is built, so the first strike gets sequence 1.
     */
    private static long sequence;

    /**
     * True while a strike context is open; authorized checks it so a strike cannot start another
     * strike from inside its own hit.
     */
    public static boolean applying() {
        return SoulStrikeContext.current() != null;
    }

    public static long now(ServerPlayer player) {
        return player.m_20194_().m_129783_().m_46467_();
    }

    public static boolean authorized(
        ServerPlayer player,
        LivingEntity target,
        AkatsukiDomainSession session
    ) {
        // Every condition must hold, and the null checks come first so nothing is called on a
        // missing player or target. A creative player passes only when CREATIVE_DAMAGE is set. The
        // session must be attacking and past executionPulseUntil. Its binding must be non-blank
        // and equal the held item's binding id. The target's health must be finite and above zero.
        return player != null && target != null && player.m_6084_()
            && !player.m_213877_()
            && !player.m_5833_()
            && (!player.m_7500_() || SoulDamageConfig.CREATIVE_DAMAGE.get())
            && !applying() && player.m_20194_().m_18695_()
            && session != null && session.attacking()
            && now(player) >= session.executionPulseUntil
            && AkatsukiDomainAuthorization.allows(player, player.m_21205_())
            && session.binding != null && !session.binding.isBlank()
            && session.binding.equals(ContractCarrierData.getBindingId(player.m_21205_()))
            && AkatsukiDomainService.combatTarget(player, target, session)
            && !target.m_213877_() && Float.isFinite(target.m_21223_()) && target.m_21223_() > 0.0F;
    }

    /**
     * Maps the strategy to a multiplier (STANDARD 0.7, AGGRESSIVE 1.0, UNRESTRICTED_EXPERIMENTAL
     * 1.25) and passes it to SoulDamagePolicy with the config factors. The adapter hit cap counts
     * only when KNOWN_ADAPTERS is on and is 0 otherwise.
     */
    @Deprecated
    public static double requested(ServerPlayer player, LivingEntity target, SoulDamagePolicy.Mode mode) {
        var state = DomainTargetCompatibility.inspect(target);
        double multiplier = switch (SoulDamageConfig.STRATEGY.get()) {
            case STANDARD -> 0.7D;
            case AGGRESSIVE -> 1.0D;
            case UNRESTRICTED_EXPERIMENTAL -> 1.25D;
        };
        return SoulDamagePolicy.requested(mode, new SoulDamagePolicy.Inputs(
            player.m_21133_(Attributes.f_22281_),
            target.m_21233_(),
            SoulDamageConfig.KNOWN_ADAPTERS.get() ? state.hitCap() : 0.0D,
            ContractMasteryService.getLevel(player),
            SoulDamageConfig.CUT_MULTIPLIER.get(),
            SoulDamageConfig.CAP_FACTOR.get(),
            SoulDamageConfig.BURST_MULTIPLIER.get(),
            SoulDamageConfig.BURST_HEALTH_FRACTION.get(),
            SoulDamageConfig.HIT_CEILING.get(),
            SoulDamageConfig.BURST_CEILING.get(),
            multiplier
        ));
    }

    public static @Nullable SoulDamageFeedback cut(
        ServerPlayer player,
        LivingEntity target,
        AkatsukiDomainSession session
    ) {
        if (!authorized(player, target, session)) return null;
        // No cut once more than CONTACT_GAP has passed since the session's last contact; with a
        // gap of 10 and last contact at 100, a strike at 111 is refused.
        if (now(player) - session.lastContact > AkatsukiDomainConfig.CONTACT_GAP.get()) return null;
        // The decision chooses between a recovery cut, which requests the owed recovery amount,
        // and a normal cut sized from the attack attribute and growth parameters.
        SoulCutDecision classification = SoulDamageDebtService.cutDecision(player, target);
        boolean recovery = classification.state() == SoulCutDecision.State.RECOVERABLE;
        // Applies only to NORMAL cuts on unrecognized hostiles. It reshapes the request with
        // soul_recovery_rate and raises the cut gap to at least 20.
        boolean unknownPressure = classification.state() == SoulCutDecision.State.NORMAL
            && SoulStrikePermissions.unrecognizedHostile(
                DomainTargetCompatibility.verified(target),
                AkatsukiDomainService.hostile(player, target),
                BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).m_135827_()
            );
        double levelCap = AkatsukiDomainGrowth.parameter(player, "space_cut_level_cap");
        double baseRequest = recovery
            ? classification.recoveryAmount()
            : SoulNormalCutPolicy.requested(
                player.m_21133_(Attributes.f_22281_),
                AkatsukiDomainGrowth.parameter(player, "space_cut_multiplier"),
                levelCap
            );
        if (unknownPressure) {
            baseRequest = SoulNormalCutPolicy.unknownPressure(
                baseRequest, AkatsukiDomainGrowth.parameter(player, "soul_recovery_rate"));
        }
        // Affordability is checked before the scheduler reserves a slot. A non-finite request
        // skips this check and gets 0 allowed below.
        if (Double.isFinite(baseRequest) && baseRequest > 0.0D
            && !ResonanceAttackCosts.affordable(player,
                player.m_21205_(), SpiritAbilityResonanceCosts.Action.RED_SPACE_CUT)) return null;
        // The request is capped at Float.MAX_VALUE because execute casts the amount to float and
        // rejects anything larger.
        double allowed = Double.isFinite(baseRequest) ? HITS.reserveCut(
            player.m_20148_(), target.m_20148_(), now(player),
            Math.min(baseRequest, Float.MAX_VALUE),
            unknownPressure
                ? Math.max(20, SoulDamageConfig.CUT_GAP.get())
                : SoulDamageConfig.CUT_GAP.get()
        ) : 0.0D;
        if (allowed <= 0.0D) return null;
        if (!ResonanceAttackCosts.pay(player, player.m_21205_(),
            SpiritAbilityResonanceCosts.Action.RED_SPACE_CUT, 10)) return null;
        // Normal cuts go straight to execute with no debt accounting; recovery cuts must first
        // reserve debt.
        if (!recovery) return execute(player, target, session, SoulDamagePolicy.Mode.SPACE_CUT, allowed, null, false);
        SoulDamageDebtService.Reservation reserved = SoulDamageDebtService.reserve(
            player, target, false, allowed);
        if (reserved == null) return null;
        try (reserved) {
            boolean delivered = false;
            SoulDamageFeedback feedback = null;
            try {
                feedback = execute(player, target, session, SoulDamagePolicy.Mode.SPACE_CUT,
                    reserved.total(), null, true);
                delivered = feedback != null;
            } finally {
                reserved.settle(reserved.total(), feedback == null ? 0.0D : feedback.loss(),
                    delivered && feedback.attempted(), feedback == null ? -1L : feedback.sequence());
            }
            return feedback;
        }
    }

    /**
     * The stage amount is the available debt capped at Float.MAX_VALUE, with a non-finite value
     * treated as 0. No debt is reserved unless the scheduler grants a positive amount under
     * BURST_COOLDOWN.
     */
    public static @Nullable SoulDamageDebtService.Reservation reserveBurst(
        ServerPlayer player, LivingEntity target, AkatsukiDomainSession session
    ) {
        if (!authorized(player, target, session)) return null;
        double available = SoulDamageDebtService.available(player, target, true);
        double stageAmount = Double.isFinite(available) ? Math.min(available, Float.MAX_VALUE) : 0.0;
        double allowed = HITS.reserveBurst(player.m_20148_(), target.m_20148_(),
            now(player), stageAmount, SoulDamageConfig.BURST_COOLDOWN.get());
        return allowed <= 0.0 ? null : SoulDamageDebtService.reserve(player, target, true, allowed);
    }

    /**
     * base is the latent amount claimed for a target without debt; recovery is the debt
     * reservation, or null when there is none.
     */
    public record BurstPlan(double base, @Nullable SoulDamageDebtService.Reservation recovery) {}

    /**
     * A target with debt uses only its recovery amount, and any other target only its latent
     * critical amount. For example, debt of 5 gives a request of 5 and latent 0, so 5 is allowed.
     * Amounts of 0.01 or less count as nothing.
     */
    public static @Nullable BurstPlan reserveActiveBurst(
        ServerPlayer player, LivingEntity target, AkatsukiDomainSession session
    ) {
        if (!authorized(player, target, session)) return null;
        boolean durableHostile = SoulDamageDebtService.hasDebt(player, target);
        double recovery = durableHostile
            ? SoulDamageDebtService.available(player, target, true) : 0.0;
        double recoveryRequest = Double.isFinite(recovery) && recovery > 0.01
            ? Math.min(recovery, Float.MAX_VALUE) : 0.0;
        double latent = durableHostile
            ? 0.0 : SoulCoreCriticalService.available(player, target);
        double allowed = Math.max(recoveryRequest, latent);
        if (!Double.isFinite(allowed) || allowed < 0.01) return null;
        if (HITS.reserveBurst(player.m_20148_(), target.m_20148_(), now(player), allowed,
            SoulDamageConfig.BURST_COOLDOWN.get()) <= 0.0) return null;
        SoulDamageDebtService.Reservation reservation = recoveryRequest > 0
            ? SoulDamageDebtService.reserve(player, target, true, recoveryRequest) : null;
        // Latent value is claimed only after the scheduler accepted the burst; the plan is dropped
        // if neither part yields anything.
        double base = !durableHostile && latent > 0.0
            ? SoulCoreCriticalService.claim(player, target) : 0.0;
        if (base <= 0.0 && reservation == null) return null;
        return new BurstPlan(base, reservation);
    }

    /**
     * Differs from burstStage only in passing recovery false, which changes the context's
     * permissions and the accounting label in the log.
     */
    static @Nullable SoulDamageFeedback baseBurstStage(
        ServerPlayer player, LivingEntity target, AkatsukiDomainSession session,
        double amount, DomainDamageAdaptation.Channel channel
    ) {
        return authorized(player, target, session) && Double.isFinite(amount)
            && amount > 0 && amount <= Float.MAX_VALUE ? execute(player, target,
            session, SoulDamagePolicy.Mode.SOUL_BURST, amount, channel, false) : null;
    }

    static @Nullable SoulDamageFeedback burstStage(
        ServerPlayer player, LivingEntity target, AkatsukiDomainSession session,
        double amount, DomainDamageAdaptation.Channel channel
    ) {
        return authorized(player, target, session) && Double.isFinite(amount)
            && amount > 0 && amount <= Float.MAX_VALUE ? execute(player, target,
            session, SoulDamagePolicy.Mode.SOUL_BURST, amount, channel, true) : null;
    }

    private static @Nullable SoulDamageFeedback execute(
        ServerPlayer player, LivingEntity target, AkatsukiDomainSession session,
        SoulDamagePolicy.Mode mode, double amount,
        @Nullable DomainDamageAdaptation.Channel preferred, boolean recovery
    ) {
        if (!Double.isFinite(amount) || amount <= 0 || amount > Float.MAX_VALUE) return null;
        var before = DomainTargetCompatibility.inspect(target);
        // Returns before any adaptation slot is touched while the target is in a protected phase
        // or still initializing.
        if (before.protectedPhase() || DomainTargetCompatibility.initializing(target)) return null;
        FeedbackSlot slot = ADAPTATION.computeIfAbsent(target, ignored -> new FeedbackSlot());
        slot.touched = now(player);
        DomainDamageAdaptation adaptation = slot.adaptation;
        // ABSOLUTE is kept only when STRONG is set, and every channel must appear by lowercased
        // name in CHANNELS. The list keeps enum order, so enabled.get(0) is the first declared
        // channel that is enabled.
        List<DomainDamageAdaptation.Channel> enabled = Arrays
            .stream(DomainDamageAdaptation.Channel.values())
            .filter(channel -> channel != DomainDamageAdaptation.Channel.ABSOLUTE
                || AkatsukiDomainConfig.STRONG.get())
            .filter(channel -> AkatsukiDomainConfig.CHANNELS.get()
                .contains(channel.name().toLowerCase(Locale.ROOT)))
            .toList();
        if (enabled.isEmpty()) return null;
        boolean aggressive = SoulDamageConfig.STRATEGY.get()
            != SoulDamageConfig.Strategy.STANDARD;
        boolean strict = mode == SoulDamagePolicy.Mode.SPACE_CUT
            && SoulDamageDebtService.cutDecision(player, target).state()
                == SoulCutDecision.State.NORMAL
            && SoulStrikePermissions.unrecognizedHostile(
                DomainTargetCompatibility.verified(target),
                AkatsukiDomainService.hostile(player, target),
                BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).m_135827_());
        // Uses the caller's preferred channel if it is enabled. Otherwise it chooses adaptively
        // when the strategy is not STANDARD or the player has the "adaptation" capability, and
        // falls back to the first enabled channel.
        DomainDamageAdaptation.Channel channel = preferred != null
            && enabled.contains(preferred) ? preferred
            : aggressive || AkatsukiDomainGrowth.has(
                AkatsukiDomainGrowth.capabilities(player), "adaptation")
            ? adaptation.choose(now(player), before.phase(), enabled)
            : enabled.get(0);
        if (channel == null) return null;
        // The damage type id is "akatsuki_domain_" plus the channel's lowercased name; if the
        // registry has no such entry, the strike is abandoned.
        ResourceKey<DamageType> key = ResourceKey.m_135785_(
            Registries.f_268580_,
            AkatsukiDomainGrowth.id("akatsuki_domain_"
            + channel.name().toLowerCase(Locale.ROOT)));
        var holder = player.m_9236_().m_9598_()
            .m_175515_(Registries.f_268580_).m_203636_(key);
        if (holder.isEmpty()) return null;
        SoulDamageSource source = new SoulDamageSource(holder.get(), player);
        // Hit windows are captured before damage. With KNOWN_ADAPTERS on, a null adapter window
        // aborts the strike. Both windows close together with the context when the try block ends.
        DomainHitWindow vanilla = DomainHitWindow.capture(target);
        DomainTargetCompatibility.HitWindow adapters = SoulDamageConfig.KNOWN_ADAPTERS.get()
            ? DomainTargetCompatibility.hitWindow(target, false) : null;
        if (vanilla == null || SoulDamageConfig.KNOWN_ADAPTERS.get() && adapters == null) return null;
        float beforeHealth = target.m_21223_();
        boolean returned = false;
        // An array so the lambda can record that the damage call was reached.
        boolean[] attempted = {false};
        String reason = "NO_PROGRESS";
        // The context carries the amount as a float, plus its override, strong and experimental
        // flags. The experimental flag is set only for recovery strikes under
        // UNRESTRICTED_EXPERIMENTAL.
        SoulStrikeContext context = new SoulStrikeContext(player.m_20148_(), target,
            session.binding, ++sequence, mode, source, (float) amount,
            recovery, SoulStrikePermissions.overrideEvents(recovery,
                aggressive,
                SoulDamageConfig.EVENT_OVERRIDE.get(), strict),
            SoulStrikePermissions.strong(recovery, aggressive, strict),
            recovery && SoulDamageConfig.STRATEGY.get()
                == SoulDamageConfig.Strategy.UNRESTRICTED_EXPERIMENTAL);
        try (context; vanilla; adapters) {
            // The failure is captured and rethrown after guarded returns, so it reaches the catch
            // below even if guarded does not pass it on.
            RuntimeException[] exception = new RuntimeException[1];
            returned = AkatsukiCombatCompat.guarded(() -> {
                try {
                    attempted[0] = true;
                    return target.m_6469_(source, (float) amount);
                } catch (RuntimeException failure) {
                    exception[0] = failure;
                    throw failure;
                }
            });
            if (exception[0] != null) throw exception[0];
            var after = DomainTargetCompatibility.inspect(target);
            // Compensation runs at most once per context and only while the phase is unchanged.
            // With amount 10 and an actual loss of 4 (under 6.5), compensate is asked for the
            // remaining 6.
            double actualLoss = beforeHealth - target.m_21223_();
            // Experimental strikes top up damage that the target's own pipeline swallowed.
            if (context.experimental && !context.compensated
                && target.m_6084_() && !target.m_213877_()
                && before.phase().equals(after.phase())
                && actualLoss >= 0 && actualLoss < amount * 0.65
                && !DomainTargetCompatibility.initializing(target)) {
                context.compensated = true;
                if (!AkatsukiCombatCompat.guarded(() -> DomainTargetCompatibility
                    .compensate(target, source, (float) (amount - actualLoss)))) {
                    // The flag is cleared again when compensate reports false.
                    context.compensated = false;
                }
            }
            after = DomainTargetCompatibility.inspect(target);
            double totalLoss = beforeHealth - target.m_21223_();
            // For amount 10, a total loss above 10.51 is ambiguous, and a loss of 9.995 still
            // counts as delivered thanks to the 0.01 slack. With no loss, a phase change is
            // checked first, then the context fields are checked in event order: attack, hurt
            // input, damage input.
            reason = totalLoss > amount * 1.05D + 0.01
                ? "AMBIGUOUS_EXTRA_LOSS"
                : totalLoss > 0
                ? totalLoss + 0.01 >= amount ? "DELIVERED" : "PARTIAL"
                : !before.phase().equals(after.phase()) ? "PHASE_CHANGED"
                : Float.isNaN(context.attack) ? "PRE_EVENT_REJECTION"
                : Float.isNaN(context.hurtInput) ? "ATTACK_REJECTION"
                : Float.isNaN(context.damageInput)
                ? "CUSTOM_PIPELINE_OR_ABSORPTION"
                : "CUSTOM_HEALTH_REJECTION";
        } catch (RuntimeException ex) {
            // The reason keeps only the exception's simple class name, and the warning is keyed by
            // the target's class so it is logged once per entity class.
            reason = "EXCEPTION:" + ex.getClass().getSimpleName();
            CompatDiagnostics.warnOnce("soul-strike:"
                + target.getClass().getName(), ex);
        }
        // Feedback is built even after an exception. The adaptation learns from the health change
        // and from whether the phase stayed the same, which shapes later choose and best results.
        var after = DomainTargetCompatibility.inspect(target);
        SoulDamageFeedback feedback = new SoulDamageFeedback(context.sequence, mode,
            channel.name(), amount, beforeHealth, target.m_21223_(),
            returned, attempted[0], context.attack, context.hurtInput, context.hurtFinal,
            context.damageInput, context.damageFinal, context.cancellations,
            context.reductions, context.compensated, before.phase(), after.phase(), reason);
        adaptation.feedback(channel, beforeHealth, target.m_21223_(), amount,
            before.phase().equals(after.phase()));
        // Logs when DIAGNOSTICS is on or the contractblade.soul.validation system property is
        // true.
        if (SoulDamageConfig.DIAGNOSTICS.get() || Boolean.getBoolean("contractblade.soul.validation")) {
            LogUtils.getLogger().info(
                "SOUL_DAMAGE_RESULT attacker={} target={} accounting={} {}", player.m_20148_(),
                BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()),
                recovery ? "VERIFIED_RECOVERY" : "BASE_CUT", feedback);
        }
        return feedback;
    }

    /**
     * Returns the channel with the highest positive score, or the fallback when the target has no
     * slot or no channel scores above zero.
     */
    public static DomainDamageAdaptation.Channel best(
        LivingEntity target,
        DomainDamageAdaptation.Channel fallback
    ) {
        FeedbackSlot slot = ADAPTATION.get(target);
        if (slot == null) return fallback;
        DomainDamageAdaptation adaptation = slot.adaptation;
        return Arrays.stream(DomainDamageAdaptation.Channel.values())
            .filter(candidate -> adaptation.score(candidate) > 0)
            .max(Comparator.comparingDouble(adaptation::score))
            .orElse(fallback);
    }

    public static boolean burstReady(UUID target, long now) {
        return HITS.burstReady(target, now);
    }

    public static void finishBurst(UUID target, long now) {
        HITS.finishBurst(target, now);
    }

    /**
     * Drops the target's adaptation slot at once, without waiting for prune.
     */
    public static void forget(LivingEntity target) {
        ADAPTATION.remove(target);
    }

    /**
     * Removes slots whose entity fails either the m_213877_ or m_6084_ check, or that have gone
     * untouched for more than 200 units of now().
     */
    public static void prune(long now) {
        HITS.prune(now);
        ADAPTATION.entrySet().removeIf(entry -> entry.getKey().m_213877_()
            || !entry.getKey().m_6084_() || now - entry.getValue().touched > 200L);
    }

    /**
     * Resets scheduler state, every adaptation slot and the current thread's strike context.
     */
    public static void clear() {
        HITS.clear();
        ADAPTATION.clear();
        SoulStrikeContext.clearThread();
    }

    private SoulDamageEngine() {
    }
}
