/*
 * Builds and reads an NBT summary of contract ability progress that feeds mastery tooltips.
 * `server` looks up the black, white and red route definitions, passes them to `project` at the
 * given mastery, and adds one equipped flag per route for the player's main-hand item.
 * `applyClient` stores a copy of that tag in a client-side player's persistent data. `view`,
 * `route`, `unlocked` and `value` read the stored copy back, and `view` returns an empty tag once
 * the stored level no longer matches the player's current mastery level.
 */
package com.dalnovan.forge.system.mastery;

import com.dalnovan.forge.api.ability.ContractAbilityDefinition;
import com.dalnovan.forge.api.ability.ContractAbilityFeatureSet;
import com.dalnovan.forge.api.ability.ContractAbilityMilestone;
import com.dalnovan.forge.api.ability.ContractAbilityProgressionService;
import com.dalnovan.forge.api.ability.ContractAbilityRegistry;
import com.dalnovan.forge.compat.BlackFoxSwordArtCompat;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;
import com.dalnovan.forge.system.fox.WhiteFoxBlessingGrowth;
import com.dalnovan.forge.system.fox.WhiteFoxBlessingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ContractTooltipSnapshot {
    /**
     * Key in the player's persistent data under which `applyClient` stores the snapshot and `view`
     * reads it back.
     */
    private static final String VIEW = "maid_weapon:tooltip_mastery_view";

    /**
     * Each definitions entry becomes a sub-tag under its map key, and the top-level "level" keeps
     * the mastery used, which `view` checks for staleness. A null definition still gets a sub-tag,
     * but an empty one with no "known" flag, so `unlocked` is false for every flag of that route.
     */
    public static CompoundTag project(int mastery, Map<String, ContractAbilityDefinition> definitions) {
        CompoundTag result = new CompoundTag();
        result.m_128405_("level", mastery);
        for (Map.Entry<String, ContractAbilityDefinition> entry : definitions.entrySet()) {
            CompoundTag route = new CompoundTag();
            if (entry.getValue() != null) {
                ContractAbilityFeatureSet resolved = entry.getValue().resolve(mastery);
                route.m_128379_("known", true);
                // Flags are named by the feature path alone, so two features with the same path in
                // different namespaces share one flag.
                for (ResourceLocation feature : resolved.features()) route.m_128379_(feature.m_135815_(), true);
                // Only the first milestone above the current level that still adds features is shown
                for (ContractAbilityMilestone milestone : entry.getValue().milestones()) {
                    // Milestones at or below the current mastery are skipped, so a milestone at
                    // exactly the current level is never "next". The first qualifying one is taken
                    // in the order `milestones()` returns them.
                    if (milestone.level() <= mastery) continue;
                    // Features already resolved are left out, and the rest are sorted so the
                    // listed names come out in a stable order.
                    List<ResourceLocation> upcoming = milestone.features().stream()
                        .filter(feature -> !resolved.has(feature)).sorted().toList();
                    if (upcoming.isEmpty()) continue;
                    route.m_128405_("next_level", milestone.level());
                    ListTag names = new ListTag();
                    for (ResourceLocation feature : upcoming) names.add(StringTag.m_129297_(feature.m_135815_()));
                    route.m_128365_("next_features", names);
                    break;
                }
                CompoundTag parameters = new CompoundTag();
                for (Map.Entry<ResourceLocation, Double> value : resolved.parameters().entrySet()) {
                    // Only parameters in the "maid_weapon" namespace with finite values are kept,
                    // stored under their path. NaN and infinite values are dropped.
                    if (value.getKey().m_135827_().equals("maid_weapon")
                        && Double.isFinite(value.getValue())) {
                        parameters.m_128347_(value.getKey().m_135815_(), value.getValue());
                    }
                }
                // The red route gets the Akatsuki growth parameters as defaults only; a key
                // already set from the definition keeps its value.
                if (entry.getKey().equals("red")) {
                    AkatsukiDomainGrowth.parameters(mastery).forEach((key, value) -> {
                        if (!parameters.m_128441_(key.m_135815_())) parameters.m_128347_(key.m_135815_(), value);
                    });
                }
                route.m_128365_("values", parameters);
            }
            result.m_128365_(entry.getKey(), route);
        }
        return result;
    }

    /**
     * If the registry returns null for a route's definition, that route projects as an empty tag.
     */
    public static CompoundTag server(ServerPlayer player, int mastery) {
        HashMap<String, ContractAbilityDefinition> definitions = new HashMap<>();
        definitions.put("black", ContractAbilityRegistry.definition(BlackFoxSwordCoreGrowth.ABILITY));
        definitions.put("white", ContractAbilityRegistry.definition(WhiteFoxBlessingGrowth.ID));
        definitions.put("red", ContractAbilityRegistry.definition(AkatsukiDomainGrowth.ID));
        CompoundTag result = project(mastery, definitions);
        // Black counts as equipped only when the main-hand query is READY and the compat check
        // also entitles the item. Red needs only READY, and white only needs a blessing profile to
        // exist.
        result.m_128379_("black_equipped", ContractAbilityProgressionService.query(player,
            player.m_21205_(), BlackFoxSwordCoreGrowth.ABILITY).status() == ContractAbilityProgressionService.Status.READY
            && BlackFoxSwordArtCompat.progressionEntitled(player.m_21205_(), player));
        result.m_128379_("white_equipped", WhiteFoxBlessingService.profile(player) != null);
        result.m_128379_("red_equipped", ContractAbilityProgressionService.query(player,
            player.m_21205_(), AkatsukiDomainGrowth.ID).status() == ContractAbilityProgressionService.Status.READY);
        return result;
    }

    public static void applyClient(Player player, CompoundTag data) {
        // Stores a copy only when the player's level is client-side, so later edits to `data` do
        // not change the stored view; a null player is ignored.
        if (player != null && player.m_9236_().f_46443_) player.getPersistentData().m_128365_(VIEW, data.m_6426_());
    }

    public static CompoundTag view(Player player) {
        if (player == null) return new CompoundTag();
        CompoundTag stored = player.getPersistentData().m_128469_(VIEW);
        // A snapshot taken at a different mastery level is stale
        return stored.m_128451_("level") == ContractMasteryService.getLevel(player) ? stored : new CompoundTag();
    }

    public static CompoundTag route(Player player, String id) {
        return view(player).m_128469_(id);
    }

    /**
     * Requires "known" as well as the flag, so empty routes from null definitions or stale
     * snapshots never report a feature as unlocked.
     */
    public static boolean unlocked(CompoundTag route, String flag) {
        return route.m_128471_("known") && route.m_128471_(flag);
    }

    public static double value(CompoundTag route, String key) {
        return value(route, key, 0D);
    }

    /**
     * Returns `fallback` when the "values" sub-tag or the key is missing; the two-argument form
     * uses 0.
     */
    public static double value(CompoundTag route, String key, double fallback) {
        CompoundTag values = route.m_128469_("values");
        return values.m_128441_(key) ? values.m_128459_(key) : fallback;
    }

    private ContractTooltipSnapshot() {}
}
