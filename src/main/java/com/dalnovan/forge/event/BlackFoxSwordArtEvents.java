/*
 * Routes server-side events into the Black Fox sword art system. Projectiles joining a level are
 * tied to a BlackFoxSwordActorEntity and recorded in BlackFoxAttackTrace. Damage is traced back
 * through that record or the damage source to an actor, whose core is credited for the hit, while
 * a hurt player's own active core reacts to the attacker. Every twentieth player tick refreshes
 * growth and, once a defeat flag is set, unlocks matching blades. Logout, death, dimension change
 * and server stop clear per-player or global state.
 */
package com.dalnovan.forge.event;

import com.dalnovan.forge.compat.BlackFoxCoreNativeBarrage;
import com.dalnovan.forge.compat.BlackFoxSwordArtCompat;
import com.dalnovan.forge.entity.BlackFoxSwordActorEntity;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.dalnovan.forge.system.fox.challenge.BlackFoxAttackTrace;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class BlackFoxSwordArtEvents {
    @SubscribeEvent public static void projectile(EntityJoinLevelEvent event) {
        // Only projectiles are handled. A slashblade:drive shot that has no owner is given the
        // actor that BlackFoxCoreNativeBarrage reports as launching, so the capture below sees
        // that actor as its owner.
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Projectile shot)) return;
        BlackFoxSwordActorEntity immediate = BlackFoxCoreNativeBarrage.launchingActor();
        if (shot.m_19749_() == null && immediate != null && BuiltInRegistries.f_256780_.m_7981_(shot.m_6095_())
                .equals(new ResourceLocation("slashblade:drive"))) shot.m_5602_(immediate);
        // Runs after the owner assignment, so a drive that was just assigned is captured by its
        // actor as well.
        if (shot.m_19749_() instanceof BlackFoxSwordActorEntity actor) actor.capture(shot);
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(shot.m_6095_());
        // Every projectile in the slashblade namespace is traced together with its owner, which
        // may be null.
        if (id != null && id.m_135827_().equals("slashblade")) BlackFoxAttackTrace.capture(shot, shot.m_19749_());
    }

    /**
     * A projectile held in BlackFoxAttackTrace takes precedence over the source's m_7640_ entity.
     * If that origin is a projectile, its owner is used; otherwise the source's m_7639_ entity is
     * used. Returns null unless the result is a BlackFoxSwordActorEntity.
     */
    private static BlackFoxSwordActorEntity sourceActor(DamageSource source) {
        Entity scoped = BlackFoxAttackTrace.projectile();
        Entity origin = scoped == null ? source.m_7640_() : scoped;
        Entity actor = origin instanceof Projectile shot ? shot.m_19749_() : source.m_7639_();
        return actor instanceof BlackFoxSwordActorEntity swordActor ? swordActor : null;
    }
    /**
     * Runs after higher-priority handlers and skips non-positive amounts. The actor's core is
     * credited only when the actor permits the victim and has a non-null mastery credit.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void damage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        BlackFoxSwordActorEntity actor = sourceActor(event.getSource());
        if (actor != null && actor.permits(event.getEntity()) && actor.masteryCredit() != null) actor.core().onNativeHit(actor.contractOwner(), event.getEntity());
        // Independently, a server player hurt by a living entity passes that entity to their own
        // active core, if they have one.
        if (event.getEntity() instanceof ServerPlayer player && event.getSource().m_7639_() instanceof LivingEntity enemy) {
            var core = BlackFoxSwordArtCompat.active(player);
            if (core != null) core.onOwnerHurt(player, enemy);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST) public static void markedDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // Each active core that is not removed and shares the dead entity's level receives the
        // dead entity.
        for (var core : BlackFoxSwordArtCompat.activeCores())
            if (!core.m_213877_() && core.m_9236_() == event.getEntity().m_9236_()) core.onMarkedDeath(event.getEntity());
    }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs at END phase once every 20 ticks of the player's own counter. Growth is refreshed
        // for every player, but the slot scan runs only once the persisted defeat flag is set.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 20 != 0) return;
        BlackFoxSwordArtCompat.refreshGrowth(player);
        if (!player.getPersistentData().m_128469_("PlayerPersisted")
                .m_128471_("DalnoVanBlackFoxDefeated")) return;
        // A stack unlocks only when it is in its original home, its resident SpiritId is
        // maid_weapon:fox_black and its OwnerUUID matches this player. Nothing here skips blades
        // already unlocked, so unlock runs again on every pass.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            var blade = player.m_150109_().m_8020_(slot);
            var identity = FoxSpiritState.resident(blade);
            if (!FoxSpiritState.isOriginalHome(blade)
                    || !identity.m_128461_("SpiritId").equals("maid_weapon:fox_black")
                    || !identity.m_128342_("OwnerUUID").equals(player.m_20148_())) continue;
            BlackFoxSwordArtCompat.unlock(blade, player);
        }
    }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout, death and dimension change all clear this player's sword art state in the same
        // way.
        if (event.getEntity() instanceof ServerPlayer p) BlackFoxSwordArtCompat.clear(p);
    }

    @SubscribeEvent public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) BlackFoxSwordArtCompat.clear(p);
    }

    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) BlackFoxSwordArtCompat.clear(p);
    }

    /** /dalnovan swordart: selects the Black Fox sword art on the unlocked blade in the main hand. */
    @SubscribeEvent public static void commands(RegisterCommandsEvent event) {
        // Returns 1 only when select succeeds. A source that is not a server player gets 0.
        event.getDispatcher().register(Commands.m_82127_("dalnovan").then(Commands.m_82127_("swordart")
                .executes(ctx -> ctx.getSource().getEntity() instanceof ServerPlayer p && BlackFoxSwordArtCompat.select(p) ? 1 : 0)));
    }

    /**
     * clearAll drops cores for every player, so none carry over into the next server start in the
     * same process.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { BlackFoxSwordArtCompat.clearAll(); }
    private BlackFoxSwordArtEvents() {}
}
