/*
 * Keeps three multiplicative attribute modifiers on server players matched to their fox
 * progression. The black fox attack modifier comes from the sword core on the held item, and the
 * white fox health and attack speed modifiers come from the blessing. refresh computes the three
 * bonuses and hands each to modifier, which reconciles one fixed UUID. Event handlers call refresh
 * every ten ticks and on equipment or dimension change, and call clear on logout and death.
 * TOUCHED records players holding a nonzero bonus, so server stopping can strip the modifiers from
 * them.
 */
package com.dalnovan.forge.system.fox;

import com.dalnovan.forge.api.ability.ContractAbilityProgressionService;
import com.dalnovan.forge.compat.BlackFoxSwordArtCompat;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the fox combat bonuses through server attribute modifiers keyed by fixed UUIDs.
 * Only these modifiers are added or removed; other modifiers on the player are left untouched.
 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class FoxCombatAttributeService {
    /**
     * Fixed UUIDs let each modifier be found and replaced on its attribute without touching other
     * modifiers.
     */
    private static final UUID BLACK_ATTACK = UUID.fromString("9486b2e4-aa11-4ce4-af2e-30feff65b101");
    private static final UUID WHITE_HEALTH = UUID.fromString("9486b2e4-aa11-4ce4-af2e-30feff65b102");
    private static final UUID WHITE_SPEED = UUID.fromString("9486b2e4-aa11-4ce4-af2e-30feff65b103");
    /**
     * Used as a set, since the value is always TRUE; weak keys stop the map from keeping a player
     * object alive on its own.
     */
    private static final Map<ServerPlayer, Boolean> TOUCHED = new WeakHashMap<>();

    /**
     * Does nothing when the existing modifier already has exactly this amount and MULTIPLY_TOTAL.
     * Otherwise it removes the old modifier and adds a new one only for a finite positive bonus,
     * so 0 or NaN just removes it; an existing 0.5 with bonus 0.7 is replaced by 0.7.
     */
    private static void modifier(ServerPlayer player, Attribute attribute, UUID uuid, double bonus, String name) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(uuid);
        if (existing != null
                && existing.m_22218_() == bonus
                && existing.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
            return;
        }
        if (existing != null) {
            instance.m_22120_(uuid);
        }
        if (Double.isFinite(bonus) && bonus > 0.0D) {
            instance.m_22118_(new AttributeModifier(
                    uuid,
                    name,
                    bonus,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /**
     * All bonuses start at zero, so a player who fails the state check below loses all three
     * modifiers.
     */
    public static void refresh(ServerPlayer player) {
        if (player == null) return;
        double black = 0.0D;
        double health = 0.0D;
        double speed = 0.0D;
        if (player.m_6084_() && !player.m_5833_()) {
            ItemStack hand = player.m_21205_();
            // The attack bonus is read only for an entitled held item with a ready profile, and it
            // arrives clamped to 0..2 by the weapon_attack_bonus bounds.
            if (BlackFoxSwordArtCompat.progressionEntitled(hand, player)) {
                ContractAbilityProgressionService.Result result =
                        ContractAbilityProgressionService.query(player, hand, BlackFoxSwordCoreGrowth.ABILITY);
                BlackFoxSwordCoreGrowth.Profile profile = BlackFoxSwordCoreGrowth.ready(result);
                if (profile != null) {
                    black = profile.number("weapon_attack_bonus", 0.0D);
                }
            }
            WhiteFoxBlessingGrowth.Profile white = WhiteFoxBlessingService.profile(player);
            if (white != null) {
                // Health is capped to 0..0.5 and speed to 0..0.3; a NaN passes through Math.min
                // and Math.max unchanged and is then rejected by modifier, which removes the
                // modifier.
                health = Math.max(0.0D, Math.min(0.50D, white.number("health_bonus")));
                speed = Math.max(0.0D, Math.min(0.30D, white.number("attack_speed_bonus")));
            }
        }
        modifier(player, Attributes.f_22281_, BLACK_ATTACK, black, "maid_weapon:black_fox_attack");
        modifier(player, Attributes.f_22276_, WHITE_HEALTH, health, "maid_weapon:white_fox_health");
        modifier(player, Attributes.f_22283_, WHITE_SPEED, speed, "maid_weapon:white_fox_attack_speed");
        // Tracks only players left with some positive bonus, so stopping clears exactly those
        // players.
        if (black > 0.0D || health > 0.0D || speed > 0.0D) {
            TOUCHED.put(player, Boolean.TRUE);
        } else {
            TOUCHED.remove(player);
        }
    }

    /**
     * Passing zero for all three removes any existing modifier, because modifier only re-adds
     * positive bonuses.
     */
    private static void clear(ServerPlayer player) {
        modifier(player, Attributes.f_22281_, BLACK_ATTACK, 0.0D, "maid_weapon:black_fox_attack");
        modifier(player, Attributes.f_22276_, WHITE_HEALTH, 0.0D, "maid_weapon:white_fox_health");
        modifier(player, Attributes.f_22283_, WHITE_SPEED, 0.0D, "maid_weapon:white_fox_attack_speed");
        TOUCHED.remove(player);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs only at the END phase on server players whose f_19797_ is a multiple of 10, which
        // limits refreshes to one every ten ticks.
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player
                && player.f_19797_ % 10 == 0) {
            refresh(player);
        }
    }

    @SubscribeEvent
    public static void equipment(LivingEquipmentChangeEvent event) {
        // Refreshes at once, so switching the held item updates the attack bonus without waiting
        // for the next ten-tick refresh.
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        // Iterates over a copy because clear removes entries from TOUCHED, and removing them
        // during direct iteration would throw.
        for (ServerPlayer player : new ArrayList<>(TOUCHED.keySet())) {
            clear(player);
        }
    }

    private FoxCombatAttributeService() {}
}
