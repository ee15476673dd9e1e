/*
 * Applies the white fox blessing to server players whose held carrier is accepted by the ability
 * registry: passive effects, a movement bonus, damage guarding, cleansing, a low-health crisis
 * shield, a last-stand oath, and on-hit healing and bonus damage. Forge events drive it. Each
 * end-of-tick, equipment change and contract maid event resolves the profile again and calls
 * refresh, which either reapplies the effects or strips them all through remove. Per-player state
 * lives in weak maps keyed by the player: timers and cooldowns in WhiteFoxGuardRuntime, plus the
 * shield and passive effect instances this class granted. Crisis and oath cooldowns are kept in
 * WhiteFoxBlessingCooldownData instead. Costs are checked with affordable and paid with charge,
 * against whichever hand carries the profile.
 */
package com.dalnovan.forge.system.fox;

import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.api.ability.ContractAbilityProgressionService;
import com.dalnovan.forge.api.ability.ContractAbilityRegistry;
import com.dalnovan.forge.api.event.ContractMaidCapturedEvent;
import com.dalnovan.forge.api.event.ContractMaidManifestedEvent;
import com.dalnovan.forge.compat.BlackFoxSwordArtCompat;
import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.compat.TouhouLittleMaidHelper;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.mastery.ContractCombatCredits;
import com.dalnovan.forge.system.resonance.SpiritAbilityResonanceCosts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class WhiteFoxBlessingService {
    /**
     * Remembers the exact effect instance granted here and its duration. clearShield then removes
     * a shield only if it is still that same instance, at amplifier 0 and with no more time left
     * than was granted, so a stronger or longer one from another source is left alone.
     */
    private record Shield(MobEffectInstance effect, int duration) {
    }

    /**
     * MOVE lets the movement modifier be found and replaced. The two legacy ids are only ever
     * removed, in remove and refresh, and never added by this class.
     */
    private static final UUID MOVE = UUID.fromString("6305a495-dd87-46a8-9380-7006c343ae11");
    private static final UUID LEGACY_ATTACK = UUID.fromString("6305a495-dd87-46a8-9380-7006c343ae12");
    private static final UUID LEGACY_KNOCK = UUID.fromString("6305a495-dd87-46a8-9380-7006c343ae13");

    /**
     * Weak keys let an entry go once the player object is otherwise unreferenced. Logout, death,
     * dimension change and server stop also remove or clear entries explicitly.
     */
    private static final Map<ServerPlayer, WhiteFoxGuardRuntime> RUNTIME = new WeakHashMap<>();
    private static final Map<ServerPlayer, Shield> SHIELDS = new WeakHashMap<>();
    /**
     * For each player, the instance last granted for each passive effect. passive compares it by
     * identity to tell its own effect apart from one another source applied.
     */
    private static final Map<ServerPlayer, Map<MobEffect, MobEffectInstance>> PASSIVE = new WeakHashMap<>();
    /**
     * Length of each passive grant. passive grants it again once 60 or fewer ticks remain, so the
     * effect doesn't lapse while it is enabled.
     */
    private static final int PASSIVE_TICKS = 120;
    /**
     * Effects a cleanse may remove. cleanse removes only the first one present, in this order, per
     * call.
     */
    private static final List<MobEffect> DISPEL = List.of(
            MobEffects.f_19614_, MobEffects.f_19615_, MobEffects.f_19597_, MobEffects.f_19613_,
            MobEffects.f_19610_, MobEffects.f_19604_, MobEffects.f_19599_, MobEffects.f_19612_);

    /**
     * The availability predicate requires the acquired flag, the named white fox blade as carrier,
     * that carrier in its original home, and authorization for the white fox ability. The checks
     * run in that order and stop at the first failure.
     */
    public static void register() {
        ContractAbilityRegistry.register(
                WhiteFoxBlessingGrowth.ID,
                (player, carrier) -> acquired(player)
                        && SlashBladeCompat.isNamedBlade(carrier, "item.slashblade.fox_white")
                        && FoxSpiritState.isOriginalHome(carrier)
                        && FoxSpiritAbilityAuthorization.allows(
                        player, carrier, "maid_weapon:fox_white"),
                WhiteFoxBlessingGrowth.FEATURES,
                WhiteFoxBlessingGrowth.PARAMETERS,
                WhiteFoxBlessingGrowth.fallback());
    }

    /**
     * Reads a boolean flag from the PlayerPersisted compound of the player's persistent data.
     * register's predicate checks this before anything else.
     */
    public static boolean acquired(ServerPlayer player) {
        return player.getPersistentData().m_128469_("PlayerPersisted")
                .m_128471_("DalnoVanBlackFoxDefeated");
    }

    /**
     * Builds a profile from the capabilities only when the progression query reports READY for
     * this stack. Any other status gives null, which every caller treats as "no blessing".
     */
    private static WhiteFoxBlessingGrowth.Profile handProfile(ServerPlayer player,
                                                              ItemStack hand) {
        var result = ContractAbilityProgressionService.query(
                player, hand, WhiteFoxBlessingGrowth.ID);
        return result.status() == ContractAbilityProgressionService.Status.READY ? new WhiteFoxBlessingGrowth.Profile(result.capabilities()) : null;
    }

    /**
     * Tries the m_21205_ stack first and falls back to m_21206_, so when both hands qualify the
     * first one's capabilities win.
     */
    public static WhiteFoxBlessingGrowth.Profile profile(ServerPlayer player) {
        WhiteFoxBlessingGrowth.Profile main = handProfile(player, player.m_21205_());
        return main != null ? main : handProfile(player, player.m_21206_());
    }

    /**
     * Picks the same stack that profile would use, or the empty stack if neither qualifies. Costs
     * are therefore checked and paid against the carrier that grants the blessing.
     */
    private static ItemStack blessingCarrier(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (handProfile(player, main) != null) {
            return main;
        }
        ItemStack off = player.m_21206_();
        return handProfile(player, off) != null ? off : ItemStack.f_41583_;
    }

    /**
     * Only checks the cost. In tick and crisis it runs before a cooldown is consumed and charge is
     * called, so a player who can't afford the action doesn't spend that cooldown.
     */
    private static boolean affordable(
            ServerPlayer player,
            SpiritAbilityResonanceCosts.Action cost
    ) {
        return SpiritAbilityResonanceCosts.affordable(
                player,
                blessingCarrier(player),
                cost
        );
    }

    /**
     * Pays the cost and reports whether the payment succeeded. Each paid effect below is gated on
     * this result.
     */
    private static boolean charge(
            ServerPlayer player,
            SpiritAbilityResonanceCosts.Action cost
    ) {
        return SpiritAbilityResonanceCosts.pay(
                player,
                blessingCarrier(player),
                cost
        );
    }

    /**
     * Every cooldown and timer in this class is measured against this one clock, which is read
     * through the player's server rather than the player's own level.
     */
    private static long now(ServerPlayer player) {
        return player.m_20194_().m_129783_().m_46467_();
    }

    /**
     * Creates the runtime lazily. remove only suspends an existing runtime and never creates one.
     */
    private static WhiteFoxGuardRuntime runtime(ServerPlayer player) {
        return RUNTIME.computeIfAbsent(player, ignored -> new WhiteFoxGuardRuntime());
    }

    /**
     * Keeps at most one modifier under MOVE. An equal value is left in place; otherwise the old
     * modifier is removed, and a new MULTIPLY_TOTAL one is added only for a positive value, so
     * passing 0 just strips it. Example: 0.2 multiplies total speed by 1.2, and when the move
     * window ends refresh passes 0 and the modifier goes away.
     */
    private static void movement(ServerPlayer player, double value) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        if (attribute == null) return;

        AttributeModifier old = attribute.m_22111_(MOVE);
        // refresh calls this every tick, so an unchanged value must not be removed and added
        // again.
        if (old != null && old.m_22218_() == value) return;
        if (old != null) attribute.m_22120_(MOVE);

        if (value > 0) {
            attribute.m_22118_(new AttributeModifier(MOVE, "maid_weapon:white_fox_guard", value, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /**
     * Always forgets the tracked shield. The effect itself is removed only if the active instance
     * is the one granted, is still amplifier 0, and has no more time left than was granted.
     */
    private static void clearShield(ServerPlayer player) {
        Shield shield = SHIELDS.remove(player);
        if (shield != null && player.m_21124_(MobEffects.f_19617_) == shield.effect() && shield.effect().m_19564_() == 0 && shield.effect().m_19557_() <= shield.duration()) {
            player.m_21195_(MobEffects.f_19617_);
        }
    }

    private static void shield(ServerPlayer player, long ticks) {
        // If the effect is already active, from any source, nothing is granted, so a shield is
        // never stacked or overwritten.
        if (player.m_21023_(MobEffects.f_19617_)) return;
        int duration = (int) ticks;
        // The instance is tracked only when the add call reports success.
        if (player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, 0))) {
            SHIELDS.put(player, new Shield(player.m_21124_(MobEffects.f_19617_), duration));
        }
    }

    /**
     * Returns the result of removing the first listed effect found, or false when none is present.
     * tick shows the cleanse cue only on true.
     */
    private static boolean cleanse(LivingEntity target) {
        for (MobEffect effect : DISPEL) {
            if (target.m_21023_(effect)) return target.m_21195_(effect);
        }
        return false;
    }

    /**
     * Lets tick skip the cost and cooldown checks when there is nothing to remove.
     */
    private static boolean needsCleanse(LivingEntity target) {
        return DISPEL.stream().anyMatch(target::m_21023_);
    }

    /**
     * Grants a level-0 effect for PASSIVE_TICKS, flagged ambient, with particles hidden and the
     * icon shown, and records the instance. The active effect counts as ours only if it is that
     * same recorded instance, at amplifier 0 and with at most PASSIVE_TICKS left.
     */
    private static void passive(ServerPlayer player, MobEffect effect, boolean enabled) {
        Map<MobEffect, MobEffectInstance> own = PASSIVE.computeIfAbsent(player, ignored -> new IdentityHashMap<>());
        MobEffectInstance applied = own.get(effect);
        MobEffectInstance active = player.m_21124_(effect);
        boolean ours = active != null && active == applied && active.m_19564_() == 0 && active.m_19557_() <= PASSIVE_TICKS;

        // When disabled, only our own instance is removed, so an effect from another source
        // survives. A player whose map becomes empty is dropped from PASSIVE.
        if (!enabled) {
            if (ours) player.m_21195_(effect);
            own.remove(effect);
            if (own.isEmpty()) PASSIVE.remove(player);
            return;
        }

        // Another source's effect is active: stop tracking it and leave it untouched.
        if (active != null && !ours) {
            own.remove(effect);
            return;
        }
        // Our effect is renewed only when 60 or fewer ticks remain. A 120-tick grant is therefore
        // topped up roughly every 60 ticks while enabled.
        if (active != null && active.m_19557_() > 60) return;

        player.m_7292_(new MobEffectInstance(effect, PASSIVE_TICKS, 0, true, false, true));
        MobEffectInstance granted = player.m_21124_(effect);
        // Only a level-0 result is recorded as ours.
        if (granted != null && granted.m_19564_() == 0) own.put(effect, granted);
    }

    /**
     * Each passive effect follows one profile feature. A null profile disables all three.
     */
    private static void passive(ServerPlayer player, WhiteFoxBlessingGrowth.Profile profile) {
        passive(player, MobEffects.f_19596_, profile != null && profile.has("blessing_heal"));
        passive(player, MobEffects.f_19605_, profile != null && profile.has("blessing_lantern"));
        passive(player, MobEffects.f_19606_, profile != null && profile.has("blessing_crisis"));
    }

    /**
     * Strips what the blessing applied: the passive effects, the tracked shield, the movement
     * modifier and both legacy modifiers. It then suspends the runtime's timers but keeps its
     * action cooldowns, so losing and regaining the carrier doesn't reset them.
     */
    public static void remove(ServerPlayer player) {
        passive(player, null);
        clearShield(player);
        movement(player, 0);

        AttributeInstance attack = player.m_21051_(Attributes.f_22283_);
        if (attack != null) attack.m_22120_(LEGACY_ATTACK);
        AttributeInstance knock = player.m_21051_(Attributes.f_22278_);
        if (knock != null) knock.m_22120_(LEGACY_KNOCK);

        WhiteFoxGuardRuntime state = RUNTIME.get(player);
        if (state != null) state.suspend();
    }

    /**
     * Resolves the profile again on every call; event handlers use this entry point.
     */
    public static void refresh(ServerPlayer player) {
        refresh(player, profile(player));
    }

    private static void refresh(ServerPlayer player, WhiteFoxBlessingGrowth.Profile p) {
        // A null profile means the blessing no longer applies, so everything is removed.
        if (p == null) {
            remove(player);
            return;
        }
        passive(player, p);
        // The speed bonus applies only inside the move window that guard opens in damage.
        movement(player, p.has("blessing_mobility") && runtime(player).moving(now(player)) ? p.number("move_speed") : 0);

        // The legacy modifiers are stripped on every refresh, even while the blessing is active.
        AttributeInstance attack = player.m_21051_(Attributes.f_22283_);
        if (attack != null) attack.m_22120_(LEGACY_ATTACK);
        AttributeInstance knock = player.m_21051_(Attributes.f_22278_);
        if (knock != null) knock.m_22120_(LEGACY_KNOCK);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Acts only in the END phase and only for server players. Running at LOWEST priority puts
        // it after other handlers of the same tick.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;

        WhiteFoxBlessingGrowth.Profile p = profile(player);
        refresh(player, p);
        // Refresh always runs first. The cleanse and crisis checks follow only with a profile and
        // while m_6084_ holds.
        if (p == null || !player.m_6084_()) return;

        WhiteFoxGuardRuntime state = runtime(player);
        long time = now(player);
        // The order is deliberate: need and affordability are checked first, then the cooldown is
        // spent, then the cost is paid, then the effect is removed. A cooldown is never spent when
        // there is nothing to cleanse or the cost can't be met.
        if (p.has("blessing_cleanse")
                && needsCleanse(player)
                && affordable(
                player,
                SpiritAbilityResonanceCosts.Action.WHITE_CLEANSE)
                && state.consume(WhiteFoxGuardRuntime.Action.CLEANSE, time, p.ticks("cleanse_cooldown"))
                && charge(
                player,
                SpiritAbilityResonanceCosts.Action.WHITE_CLEANSE)
                && cleanse(player)) {
            WhiteFoxVisualBridge.show(player, WhiteFoxVisualBridge.Cue.CLEANSE);
        }

        // Passes current health, so crisis can fire without a hit whenever health is already low.
        crisis(player, p, player.m_21223_(), time);
    }

    /**
     * Fires when health is above 0 and at most m_21233_ times crisis_threshold. Example: 20 × 0.3
     * = 6, so health 6 triggers it and 6.5 doesn't. If the cost is affordable, it consumes a
     * cooldown in WhiteFoxBlessingCooldownData and pays, then grants a shield, cleanses one effect
     * and shows the cue.
     */
    private static void crisis(ServerPlayer player,
                               WhiteFoxBlessingGrowth.Profile p,
                               float health,
                               long time) {
        if (!p.has("blessing_crisis")
                || health <= 0
                || health > player.m_21233_() * p.number("crisis_threshold")
        ) {
            return;
        }

        if (!affordable(
                player,
                SpiritAbilityResonanceCosts.Action.WHITE_CRISIS)
                || !WhiteFoxBlessingCooldownData.get(player.m_20194_())
                .consumeCrisis(
                        player.m_20148_(),
                        time,
                        p.ticks("crisis_cooldown")
                )) {
            return;
        }

        if (!charge(
                player,
                SpiritAbilityResonanceCosts.Action.WHITE_CRISIS
        )) {
            return;
        }

        shield(player, p.ticks("crisis_shield_ticks"));
        cleanse(player);
        WhiteFoxVisualBridge.show(player, WhiteFoxVisualBridge.Cue.CRISIS);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        // Server side only; canceled, non-positive and non-finite amounts are ignored.
        if (event.getEntity().m_9236_().f_46443_
                || event.isCanceled()
                || event.getAmount() <= 0f
                || !Float.isFinite(event.getAmount())) return;
        // onHit runs for every damaged entity before this entity's own defences, so an attacker's
        // edge bonus is added first and only then reduced by guard or protection.
        onHit(event);
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.m_6084_()) return;
        WhiteFoxBlessingGrowth.Profile p = profile(player);
        if (p == null) return;
        // Damage carrying tag f_268738_ skips guard, protection, the oath and the crisis check.
        if (event.getSource().m_269533_(
                DamageTypeTags.f_268738_)) return;

        long time = now(player);
        WhiteFoxGuardRuntime state = runtime(player);
        float amount = event.getAmount();

        // Guard reduces the amount through the profile at most once per guard_cooldown. With
        // mobility it opens the move window, and refresh runs immediately so the speed bonus
        // starts now.
        if (p.has("blessing_guard")
                && state.consume(WhiteFoxGuardRuntime.Action.GUARD, time, p.ticks("guard_cooldown"))) {
            amount = p.guardedDamage(amount);
            WhiteFoxVisualBridge.show(player, WhiteFoxVisualBridge.Cue.GUARD);
            if (p.has("blessing_mobility")) state.move(time, p.ticks("move_ticks"));
            if (p.has("blessing_lantern")) shield(player, p.ticks("guard_shield_ticks"));
            refresh(player);
        }
        // While the oath's protection window is open, the amount is multiplied by 1 −
        // protection_reduction and applied after guard. Example: 10 damage with 0.4 becomes 6.
        if (p.has("blessing_oath") && state.protectedNow(time)) {
            amount *= (float) (1.0 - p.number("protection_reduction"));
        }
        event.setAmount(amount);

        // A hit that would reach or pass current health triggers the oath. It doesn't trigger if
        // the oath feature is missing or either hand holds f_42747_, and the oath cooldown is
        // tracked per player in WhiteFoxBlessingCooldownData.
        if (amount >= player.m_21223_()) {
            if (!p.has("blessing_oath")
                    || player.m_21205_().m_150930_(Items.f_42747_)
                    || player.m_21206_().m_150930_(Items.f_42747_)) return;
            if (!WhiteFoxBlessingCooldownData.get(player.m_20194_())
                    .consume(player.m_20148_(), time, p.ticks("oath_cooldown"))) return;

            // Caps the hit to leave 1 health. Example: health 7 takes 6, while health 0.5 gives an
            // amount of 0.
            event.setAmount(Math.max(0f, player.m_21223_() - 1f));
            if (charge(
                    player,
                    SpiritAbilityResonanceCosts.Action.WHITE_OATH
            )) {
                // clearShield runs before shield because shield does nothing while an effect is
                // active, which would otherwise block the oath shield.
                cleanse(player);
                clearShield(player);
                shield(player, p.ticks("oath_shield_ticks"));
                state.protect(time, p.ticks("protection_ticks"));
            }
            WhiteFoxVisualBridge.show(player, WhiteFoxVisualBridge.Cue.OATH);
            player.m_20194_().m_129783_().m_8895_().m_78151_();
            player.m_5661_(Component.m_237115_("maid_weapon.white_blessing.oath"), true);
        } else {
            // crisis gets the health left after this hit, so a blow that drops the player below
            // the threshold fires it at once.
            crisis(player, p, player.m_21223_() - amount, time);
        }
    }

    /**
     * Two stacks match only when the first has a non-blank binding id equal to the second's; a
     * missing or blank id never matches.
     */
    private static boolean sameCarrier(ItemStack first, ItemStack second) { String binding = ContractCarrierData.getBindingId(first); return binding != null && !binding.isBlank() && binding.equals(ContractCarrierData.getBindingId(second)); }
    /**
     * Credits the hit to a contract player. Self-hits, targets where m_6084_ fails, and targets in
     * another level are ignored. So are targets related by m_7307_ in either direction, and
     * tamable animals whose m_21805_ equals the player's m_20148_.
     */
    private static void onHit(LivingDamageEvent event) {
        ContractCombatCreditResolver.Credit credit = ContractCombatCredits.resolveHit(event.getSource());
        if (credit == null) return;
        ServerPlayer player = credit.player();
        LivingEntity target = event.getEntity();
        if (target == player
                || !target.m_6084_()
                || player.m_9236_() != target.m_9236_()
                || player.m_7307_(target)
                || target.m_7307_(player)
                || (target instanceof TamableAnimal tame
                && player.m_20148_().equals(tame.m_21805_()))) return;

        WhiteFoxBlessingGrowth.Profile main = handProfile(player, player.m_21205_());
        WhiteFoxBlessingGrowth.Profile off = handProfile(player, player.m_21206_());
        WhiteFoxBlessingGrowth.Profile p = main != null ? main : off;
        if (p == null) return;

        // Both flags require the credited carrier to share a binding with the m_21205_ stack and
        // to be the authorized blade in its original home, white or black respectively. hitMode
        // then decides whether either flag counts.
        boolean whiteHit = sameCarrier(credit.carrier(), player.m_21205_())
                && SlashBladeCompat.isNamedBlade(credit.carrier(), "item.slashblade.fox_white")
                && FoxSpiritAbilityAuthorization.allows(
                player, credit.carrier(), "maid_weapon:fox_white")
                && FoxSpiritState.isOriginalHome(credit.carrier());
        boolean blackHit = sameCarrier(credit.carrier(), player.m_21205_())
                && SlashBladeCompat.isNamedBlade(credit.carrier(), "item.slashblade.fox_black")
                && FoxSpiritState.isOriginalHome(credit.carrier())
                && FoxSpiritAbilityAuthorization.allows(
                player, credit.carrier(), "maid_weapon:fox_black");
        var mode = WhiteFoxGuardRuntime.hitMode(
                main != null, off != null, whiteHit, blackHit,
                p.has("blessing_resonance"));
        if (mode == WhiteFoxGuardRuntime.HitMode.NONE) return;

        long time = now(player);
        WhiteFoxGuardRuntime state = runtime(player);
        // runtime.hit counts the qualifying hits and reports true once enough land while health is
        // below m_21233_; only then is the cost paid. With blessing_domain the nearest maid is
        // healed as well.
        if (p.has("blessing_heal") && state.hit(time, (int) p.number("heal_hits"), p.ticks("heal_interval"), player.m_21223_() < player.m_21233_())
                && charge(
                player,
                SpiritAbilityResonanceCosts.Action.WHITE_HEAL
        )) {
            player.m_5634_((float) p.number("heal_amount"));
            WhiteFoxVisualBridge.show(player, WhiteFoxVisualBridge.Cue.HEAL);
            if (p.has("blessing_domain")) healMaid(player, p);
        }

        // Edge adds edge_damage on a white hit or resonance_damage on a resonance hit, at most
        // once per edge_cooldown, clamped to Float.MAX_VALUE.
        if (p.has("blessing_edge") && state.consume(WhiteFoxGuardRuntime.Action.EDGE, time, p.ticks("edge_cooldown"))) {
            double bonus = mode == WhiteFoxGuardRuntime.HitMode.WHITE ? p.number("edge_damage") : p.number("resonance_damage");
            event.setAmount((float) Math.min(Float.MAX_VALUE, event.getAmount() + bonus));
            WhiteFoxVisualBridge.show(player, WhiteFoxVisualBridge.Cue.EDGE);
        }
    }

    /**
     * Searches a box inflated by ally_radius, then keeps maids matching the player on owner UUID,
     * inside the true radius and below full health. The squared distance is compared with the
     * squared radius, so radius 8 admits up to 64. Only the nearest such maid is healed, and only
     * if the maid heal cost is paid.
     */
    private static void healMaid(ServerPlayer player, WhiteFoxBlessingGrowth.Profile p) {
        player.m_9236_().m_6443_(TamableAnimal.class,
                        player.m_20191_().m_82400_(p.number("ally_radius")),
                        maid -> TouhouLittleMaidHelper.isMaidEntity(maid)
                                && maid.m_6084_()
                                && player.m_20148_().equals(maid.m_21805_())
                                && maid.m_20280_(player) <= p.number("ally_radius") * p.number("ally_radius")
                                && maid.m_21223_() < maid.m_21233_())
                .stream()
                .min(Comparator.comparingDouble(maid -> maid.m_20280_(player)))
                .ifPresent(maid -> {
                    if (charge(
                            player,
                            SpiritAbilityResonanceCosts.Action.WHITE_MAID_HEAL
                    )) {
                        maid.m_5634_((float) p.number("ally_heal"));
                        WhiteFoxVisualBridge.show(maid, WhiteFoxVisualBridge.Cue.HEAL);
                    }
                });
    }

    /**
     * Equipment changes resolve the profile at once rather than waiting for the next tick.
     */
    @SubscribeEvent public static void equipped(LivingEquipmentChangeEvent event) { if (event.getEntity() instanceof ServerPlayer player) refresh(player); }
    /**
     * A manifested maid also refreshes the black fox sword art growth.
     */
    @SubscribeEvent public static void manifested(ContractMaidManifestedEvent event) { if (event.player instanceof ServerPlayer player) { refresh(player); BlackFoxSwordArtCompat.refreshGrowth(player); } }
    @SubscribeEvent public static void captured(ContractMaidCapturedEvent event) { if (event.getPlayer() instanceof ServerPlayer player) refresh(player); }
    /**
     * Logout drops the runtime, so its cooldowns restart. Crisis and oath cooldowns in
     * WhiteFoxBlessingCooldownData are not touched here.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer player) { remove(player); RUNTIME.remove(player); } }
    @SubscribeEvent public static void death(LivingDeathEvent event) { if (event.getEntity() instanceof ServerPlayer player) { remove(player); RUNTIME.remove(player); } }
    /**
     * The runtime is dropped and refresh immediately reapplies whatever the current carrier
     * grants.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { if (event.getEntity() instanceof ServerPlayer player) { remove(player); RUNTIME.remove(player); refresh(player); } }
    /**
     * Visits only players that have a runtime entry, iterating over a copy of the weak map's keys.
     */
    @SubscribeEvent public static void stopping(ServerStoppingEvent event) { for (ServerPlayer player : new ArrayList<>(RUNTIME.keySet())) remove(player); }
    /**
     * Clears every static map after shutdown, so no player state carries over to a later server in
     * the same process.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { RUNTIME.clear(); SHIELDS.clear(); PASSIVE.clear(); FoxSpiritAbilityAuthorization.clear(); }

    private WhiteFoxBlessingService() {
    }
}
