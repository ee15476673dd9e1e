/*
 * Registers a SlashBlade sword art and two combo states by reflection, then manages each server
 * player's Black Fox sword core. The art's chooser calls prepare, which checks entitlement, growth
 * profile, Proud Souls and resonance, and stores a Release stamped with the current game time. The
 * combo's click action then calls execute, which acts only on a Release from the same tick and the
 * same blade stack object, and either spawns a core (deploy) or switches the existing core's
 * attack mode (follow). Three weak maps keyed by player share this state: CORES holds the live
 * core, RELEASES the pending approval, and RESOLUTIONS the mastery and definition last applied to
 * the core. active, refreshGrowth, clear and clearAll prune these entries and discard cores.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.api.ability.ContractAbilityDefinition;
import com.dalnovan.forge.api.ability.ContractAbilityProgressionService;
import com.dalnovan.forge.api.ability.ContractAbilityRegistry;
import com.dalnovan.forge.compat.fox.BlackFoxBossCompat;
import com.dalnovan.forge.entity.BlackFoxSwordCoreEntity;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreTimeline;
import com.dalnovan.forge.system.fox.FoxSpiritAbilityAuthorization;
import com.dalnovan.forge.system.fox.FoxSpiritLedger;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.dalnovan.forge.system.resonance.SpiritAbilityResonanceCosts;

import java.util.List;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

/** Registers the Black Fox sword art with SlashBlade by reflection and tracks each player's sword core. */
@SuppressWarnings("deprecation")
public final class BlackFoxSwordArtCompat {
  /**
   * Key the art is registered under and written to the blade state; progressionEntitled requires
   * the blade's selected art to equal it.
   */
  public static final ResourceLocation ID =
      new ResourceLocation("maid_weapon:sealed_sword_core");
  /**
   * Combo key chosen when the player has no active core; execute treats it as a deploy.
   */
  private static final ResourceLocation DEPLOY =
      new ResourceLocation("maid_weapon:sword_core_deploy");
  /**
   * Combo key chosen when a core already exists; execute treats it as a follow.
   */
  private static final ResourceLocation FOLLOW =
      new ResourceLocation("maid_weapon:sword_core_follow");
  /**
   * Returned by the chooser when prepare refuses, and used as both idle exits of each combo, which
   * validateIdleExit enforces.
   */
  private static final ResourceLocation NONE =
      new ResourceLocation("slashblade:none");
  /** NBT key of the unlock record, bound to its owner and the blade's fox origin. */
  private static final String UNLOCK = "DalnoVanBlackFoxSwordArt";
  /**
   * Live core per player; only non-null cores are ever put here, and entries drop out once the
   * player object is no longer referenced.
   */
  private static final WeakHashMap<ServerPlayer, BlackFoxSwordCoreEntity> CORES = new WeakHashMap<>();
  /**
   * Snapshot taken by prepare: the exact blade stack object, the core present at that moment (null
   * for a deploy), the growth profile, the mastery level and the game time; execute compares each
   * against the current state.
   */
  private record Release(ItemStack blade, BlackFoxSwordCoreEntity core, BlackFoxSwordCoreGrowth.Profile profile, int mastery,
      long time) {
  }
  /**
   * Record equality over mastery and definition lets refreshGrowth skip rebuilding the profile
   * when neither has changed.
   */
  private record Resolution(int mastery, ContractAbilityDefinition definition) {
  }
  /**
   * Last mastery and definition applied to each player's core.
   */
  private static final WeakHashMap<ServerPlayer, Resolution> RESOLUTIONS = new WeakHashMap<>();
  private static final WeakHashMap<ServerPlayer, Release> RELEASES = new WeakHashMap<>();

  /**
   * The listener receives every RegisterEvent; register filters by registry name.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void bootstrap(IEventBus bus) {
    bus.addListener(BlackFoxSwordArtCompat::register);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void register(RegisterEvent event) {
    // Without SlashBlade loaded nothing is registered, so the reflective lookups below never run.
    if (!SlashBladeCompat.isLoaded()) return;
    String registry = event.getRegistryKey().location().toString();
    try {
      if (registry.equals("slashblade:slash_arts")) {
        Class<?> type = Class.forName("mods.flammpfeil.slashblade.slasharts.SlashArts");
        // prepare runs before active because prepare may itself discard a stale core, which turns
        // a would-be FOLLOW into DEPLOY; non-players always get NONE.
        Function<LivingEntity,ResourceLocation> choose = user -> user instanceof ServerPlayer player
            && prepare(player) ? active(player) == null ? DEPLOY : FOLLOW : NONE;
        // The same chooser is passed to the constructor and to setComboStateSuper, and the art's
        // Proud Soul cost is set to 20.
        Object art = type.getConstructor(Function.class).newInstance(choose);
        type.getMethod("setComboStateSuper", Function.class).invoke(art, choose);
        type.getMethod("setProudSoulCost", int.class).invoke(art, 20);
        event.register(ResourceKey.createRegistryKey(event.getRegistryKey().location()),
            helper -> helper.register(ID, art));
      } else if (registry.equals("slashblade:combo_state")) {
        Class<?> builderType = Class.forName("mods.flammpfeil.slashblade.registry.combo.ComboState$Builder");
        // Both combo states are built identically: a 0 to 1 frame window at priority -100, always
        // falling back to NONE.
        for (ResourceLocation key : new ResourceLocation[] {DEPLOY, FOLLOW}) {
          Object builder = builderType.getMethod("newInstance").invoke(null);
          builderType.getMethod("startAndEnd", int.class, int.class).invoke(builder, 0, 1);
          builderType.getMethod("priority", int.class).invoke(builder, -100);
          Function<LivingEntity,ResourceLocation> idle = user -> NONE;
          builderType.getMethod("next", Function.class).invoke(builder, idle);
          builderType.getMethod("nextOfTimeout", Function.class).invoke(builder, idle);
          // The click action tells execute whether this combo is the follow one by comparing its
          // key with FOLLOW.
          Consumer<LivingEntity> action = user -> {
            if (user instanceof ServerPlayer player) execute(player, key.equals(FOLLOW));
          };
          builderType.getMethod("clickAction", Consumer.class).invoke(builder, action);
          Object combo = builderType.getMethod("build").invoke(builder);
          // Checking before registration makes a misbuilt combo fail at startup rather than leave
          // players stuck in a state.
          validateIdleExit(combo);
          event.register(ResourceKey.createRegistryKey(event.getRegistryKey().location()),
              helper -> helper.register(key, combo));
        }
      }
    } catch (ReflectiveOperationException error) {
      // Any reflective failure aborts registration with an unchecked exception.
      throw new IllegalStateException("Register Black Fox sword art", error);
    }
  }

  /**
   * The idle functions ignore their argument, so calling them with a null entity must return NONE.
   */
  private static void validateIdleExit(Object combo) throws ReflectiveOperationException {
    Class<?> type = combo.getClass();
    // The null is wrapped in an array so invoke receives one null argument instead of a null
    // argument array.
    if (!NONE.equals(type.getMethod("getNext", LivingEntity.class).invoke(combo, new Object[] {null}))
        || !NONE.equals(type.getMethod("getNextOfTimeout", LivingEntity.class).invoke(combo, new Object[] {null}))) {
      throw new IllegalStateException("Sword art combo must have a safe idle exit");
    }
  }

  /**
   * Only a fox_black blade that already carries a DalnoVanFoxOrigin UUID can be unlocked; an
   * existing record is never overwritten, so the first player to unlock it stays the owner.
   */
  public static void unlock(ItemStack blade, ServerPlayer player) {
    if (!SlashBladeCompat.isNamedBlade(blade, "item.slashblade.fox_black") || !blade.hasTag()
        || !blade.getTag().hasUUID("DalnoVanFoxOrigin")) return;
    CompoundTag tag = blade.getOrCreateTag();
    if (tag.contains(UNLOCK)) return;
    CompoundTag reward = new CompoundTag();
    reward.putUUID("Owner", player.getUUID());
    reward.putUUID("Origin", tag.getUUID("DalnoVanFoxOrigin"));
    tag.put(UNLOCK, reward);
    // After the record is written the art is also selected on the blade state when one resolves.
    Object state = SlashBladeCompat.resolveBladeState(blade);
    try {
      if (state != null) state.getClass().getMethod("setSlashArtsKey", ResourceLocation.class).invoke(state, ID);
    } catch (ReflectiveOperationException error) {
      throw new IllegalStateException("Unlock Black Fox sword art", error);
    }
  }

  /**
   * A missing record yields an empty compound, so hasUUID fails and the result is false; a record
   * copied onto a blade with a different origin also fails the final comparison.
   */
  public static boolean entitled(ItemStack blade, ServerPlayer player) {
    if (!SlashBladeCompat.isNamedBlade(blade, "item.slashblade.fox_black") || !blade.hasTag()) return false;
    CompoundTag reward = blade.getTag().getCompound(UNLOCK);
    return reward.hasUUID("Owner")
        && reward.getUUID("Owner").equals(player.getUUID())
        && reward.hasUUID("Origin")
        && blade.getTag().hasUUID("DalnoVanFoxOrigin")
        && reward.getUUID("Origin").equals(blade.getTag().getUUID("DalnoVanFoxOrigin"));
  }

  /**
   * Full ownership proof: ability authorization, the unlock record, the resident Black Fox spirit, the
   * defeated-boss flag, the ledger entry and the selected sword art must all match this player.
   */
  public static boolean progressionEntitled(ItemStack blade, ServerPlayer player) {
    // Checks run in order and stop at the first failure; the ledger entry must be owned under the
    // "WEAPON" category.
    if (!FoxSpiritAbilityAuthorization.allows(
            player, blade, "maid_weapon:fox_black")
        || !entitled(blade, player) || !FoxSpiritState.isOriginalHome(blade)
        || !"maid_weapon:fox_black".equals(FoxSpiritState.resident(blade).getString("SpiritId"))
        || !FoxSpiritState.resident(blade).getUUID("OwnerUUID").equals(player.getUUID())
        || !player.getPersistentData().getCompound("PlayerPersisted").getBoolean("DalnoVanBlackFoxDefeated")
        || !FoxSpiritLedger.get(player.getServer()).owns(
            FoxSpiritState.resident(blade), "WEAPON")) return false;
    // Last, the blade must have this art selected; a reflective failure counts as not entitled
    // rather than throwing.
    Object state = SlashBladeCompat.resolveBladeState(blade);
    try {
      return state != null && ID.equals(state.getClass().getMethod("getSlashArtsKey").invoke(state));
    } catch (ReflectiveOperationException error) {
      return false;
    }
  }

  /**
   * A core that was removed or is in another level than its player is discarded and its resolution
   * dropped, and null is returned as if none existed.
   */
  public static BlackFoxSwordCoreEntity active(ServerPlayer player) {
    BlackFoxSwordCoreEntity core = CORES.get(player);
    if (core != null && (core.isRemoved() || core.level() != player.level())) {
      core.discard();
      CORES.remove(player);
      RESOLUTIONS.remove(player);
      return null;
    }
    return core;
  }

  /**
   * Reads the Proud Soul count, giving 0 when the blade has no state.
   */
  private static int souls(ItemStack blade) {
    Object state = SlashBladeCompat.resolveBladeState(blade);
    try {
      return state == null ? 0 : ((Number) state.getClass().getMethod("getProudSoulCount").invoke(state)).intValue();
    } catch (ReflectiveOperationException error) {
      throw new IllegalStateException("Sword art Proud Soul", error);
    }
  }

  /**
   * Any earlier Release is dropped first, so a refusal leaves nothing for execute to act on.
   */
  private static boolean prepare(ServerPlayer player) {
    RELEASES.remove(player);
    if (!BlackFoxBossCompat.available() || !player.isAlive() || player.isSpectator()
        || !entitled(player.getMainHandItem(), player)) return false;
    ContractAbilityProgressionService.Result result = ContractAbilityProgressionService.query(
        player, player.getMainHandItem(), ID);
    // A null profile means the ability is not ready; this refusal shows no message.
    var profile = BlackFoxSwordCoreGrowth.ready(result);
    if (profile == null) return false;
    BlackFoxSwordCoreEntity core = active(player);
    // The first failing check sets the reason, in the order combo, follow timing, souls,
    // resonance; for example, with a core present and 25 souls, 25 is below 30, so "souls" is
    // reported.
    String denied = null;
    if (core != null && !profile.has(BlackFoxSwordCoreGrowth.COMBO)) denied = "combo_locked";
    else if (core != null && !BlackFoxSwordCoreTimeline.canFollow(core.f_19797_, core.following())) denied =
        "follow_unavailable";
    else if (!player.getAbilities().f_35937_ && souls(player.getMainHandItem()) < (core == null ? 20 : 30)) denied = "souls";
    else if (!SpiritAbilityResonanceCosts.affordable(player, player.getMainHandItem(),
            core == null ? SpiritAbilityResonanceCosts.Action.BLACK_SUMMON
                : SpiritAbilityResonanceCosts.Action.BLACK_MODE)) denied = "resonance";
    // The reason becomes the key suffix of an action bar message, such as
    // "maid_weapon.fox.sa.resonance".
    if (denied != null) player.displayClientMessage(Component.translatable("maid_weapon.fox.sa." + denied), true);
    if (denied == null) {
      RELEASES.put(player, new Release(player.getMainHandItem(), core, profile, result.masteryLevel(),
          player.level().getGameTime()));
    }
    return denied == null;
  }

  /**
   * The Release is consumed whether or not it is used, and it must come from this tick with the
   * same stack object in hand.
   */
  private static void execute(ServerPlayer player, boolean follow) {
    Release release = RELEASES.remove(player);
    if (release == null || release.time() != player.level().getGameTime()
        || release.blade() != player.getMainHandItem() || !progressionEntitled(release.blade(), player)
        || !ContractCombatCreditResolver.valid(
            new ContractCombatCreditResolver.Credit(player, release.blade()))) return;
    BlackFoxSwordCoreEntity core = active(player);
    // If the core changed since prepare (spawned, discarded or replaced) the click is ignored.
    if (core != release.core()) return;
    // Stores the mastery captured by prepare together with the current definition, which
    // refreshGrowth later compares against.
    RESOLUTIONS.put(player, new Resolution(release.mastery(),
        ContractAbilityRegistry.definition(ID)));
    if (follow) {
      // Resonance is paid first; if it cannot be paid nothing else happens.
      if (core == null || !SpiritAbilityResonanceCosts.pay(player, player.getMainHandItem(),
          SpiritAbilityResonanceCosts.Action.BLACK_MODE)) return;
      if (!player.getAbilities().f_35937_) {
        Object state = SlashBladeCompat.resolveBladeState(player.getMainHandItem());
        try {
          // Follow deducts 10 souls although prepare required 30; for example, 35 souls become 25.
          state.getClass().getMethod("setProudSoulCount", int.class).invoke(
              state, souls(player.getMainHandItem()) - 10);
        } catch (ReflectiveOperationException error) {
          throw new IllegalStateException("Sword art follow payment", error);
        }
      }
      core.applyGrowth(release.profile());
      core.switchAttackMode();
    } else {
      // A deploy never replaces an existing core.
      if (core != null) return;
      core = BlackFoxBossCompat.spawnSwordCore(player, release.profile());
      // If spawning or paying fails, the spawned core is discarded and nothing is tracked.
      if (core == null || !SpiritAbilityResonanceCosts.pay(player, player.getMainHandItem(),
          SpiritAbilityResonanceCosts.Action.BLACK_SUMMON)) {
        if (core != null) core.discard();
        return;
      }
      CORES.put(player, core);
    }
  }

  /**
   * Resolves the blade state's target entity id in the player's level; null without a state.
   */
  public static Entity lock(ServerPlayer player) {
    Object state = SlashBladeCompat.resolveBladeState(player.getMainHandItem());
    try {
      return state == null ? null : player.level().getEntity(
          ((Number) state.getClass().getMethod("getTargetEntityId").invoke(state)).intValue());
    } catch (ReflectiveOperationException error) {
      throw new IllegalStateException("Sword art target", error);
    }
  }

  public static void refreshGrowth(ServerPlayer player) {
    BlackFoxSwordCoreEntity core = active(player);
    if (core == null) return;
    // A core without the owner's credit is cleared; the growth profile is only rebuilt when the
    // mastery level or the ability definition changes.
    ContractCombatCreditResolver.Credit currentCredit = core.credit(player);
    if (currentCredit == null) {
      clear(player);
      return;
    }
    Resolution resolution = new Resolution(ContractMasteryService.getLevel(player),
        ContractAbilityRegistry.definition(ID));
    if (resolution.equals(RESOLUTIONS.get(player))) return;
    // The profile is queried against the credit's carrier, not necessarily the item in the main
    // hand.
    ContractCombatCreditResolver.Credit credit = core.credit(player);
    var profile = credit == null ? null : BlackFoxSwordCoreGrowth.ready(
        ContractAbilityProgressionService.query(player, credit.carrier(), ID));
    if (profile == null) {
      clear(player);
      return;
    }
    core.applyGrowth(profile);
    RESOLUTIONS.put(player, resolution);
  }

  /**
   * Removes all three entries for the player and discards the core if one was tracked.
   */
  public static void clear(ServerPlayer player) {
    RESOLUTIONS.remove(player);
    RELEASES.remove(player);
    BlackFoxSwordCoreEntity core = CORES.remove(player);
    if (core != null) core.discard();
  }

  /**
   * Needs only the unlock record, not the full progression proof, before selecting the art and
   * sending a chat confirmation.
   */
  public static boolean select(ServerPlayer player) {
    if (!entitled(player.getMainHandItem(), player)) return false;
    Object state = SlashBladeCompat.resolveBladeState(player.getMainHandItem());
    try {
      state.getClass().getMethod("setSlashArtsKey", ResourceLocation.class).invoke(state, ID);
    } catch (ReflectiveOperationException error) {
      throw new IllegalStateException("Select Black Fox sword art", error);
    }
    player.sendSystemMessage(Component.translatable("maid_weapon.fox.sa.selected"));
    return true;
  }

  /**
   * Returns an unmodifiable snapshot, so callers can iterate while cores are added or cleared.
   */
  public static List<BlackFoxSwordCoreEntity> activeCores() {
    return List.copyOf(CORES.values());
  }

  /**
   * Discards every tracked core before emptying all three maps.
   */
  public static void clearAll() {
    CORES.values().forEach(Entity::discard);
    CORES.clear();
    RELEASES.clear();
    RESOLUTIONS.clear();
  }

  private BlackFoxSwordArtCompat() {
  }
}
