/*
 * When SlashBlade is loaded, registers one contract ability under the Black Fox Sword Art id,
 * taking its features, parameters and fallback from the sword core growth.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.api.ability.ContractAbilityRegistry;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;

/** Registers the Black Fox Sword Art as a contract ability when SlashBlade is present. */
public final class BlackFoxAbilityAdapter {
    public static void register() {
        if (!SlashBladeCompat.isLoaded()) {
            return;
        }
        // The lambda passes its two arguments to progressionEntitled in reverse order.
        ContractAbilityRegistry.register(
                BlackFoxSwordArtCompat.ID,
                (player, carrier) -> BlackFoxSwordArtCompat.progressionEntitled(carrier, player),
                BlackFoxSwordCoreGrowth.FEATURES,
                BlackFoxSwordCoreGrowth.PARAMETERS,
                BlackFoxSwordCoreGrowth.fallback());
    }

    private BlackFoxAbilityAdapter() {
    }
}
