/*
 * Loads JSON files from the contract_ability_progression data directory on each data reload, then
 * parses and validates each file on its own. The accepted set is installed as the registry's
 * datapack definitions; a rejected file is logged and skipped, so its ability keeps any registered
 * Java fallback. Stopping the server resets the registry to fallbacks only.
 */
package com.dalnovan.forge.api.ability;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractAbilityReloadListener extends SimpleJsonResourceReloadListener {
    public ContractAbilityReloadListener() { super(new Gson(), "contract_ability_progression"); }
    @SubscribeEvent public static void register(AddReloadListenerEvent event) { event.addListener(new ContractAbilityReloadListener()); }
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { ContractAbilityRegistry.replaceDatapackDefinitions(Map.of()); }
    @Override protected void apply(Map<ResourceLocation, JsonElement> files,
                                   ResourceManager manager, ProfilerFiller profiler) {
        var accepted = new HashMap<ResourceLocation, ContractAbilityDefinition>();
        files.forEach((file, json) -> {
            try {
                var definition = ContractAbilityJson.parse(json);
                // The id taken from the file's location must equal the ability named inside, so
                // one file cannot override another ability.
                if (!file.equals(definition.ability())) throw new IllegalArgumentException("File ID must equal ability ID");
                // Validating each file here keeps one bad file from making
                // replaceDatapackDefinitions throw and discard every accepted file.
                ContractAbilityRegistry.validate(file, ContractAbilityRegistry.registration(file), definition);
                accepted.put(file, definition);
            } catch (RuntimeException invalid) {
                LogUtils.getLogger().warn("[ContractAbility] Rejected {}: {}; using registered Java fallback", file, invalid.toString());
            }
        });
        ContractAbilityRegistry.replaceDatapackDefinitions(accepted);
    }
}
