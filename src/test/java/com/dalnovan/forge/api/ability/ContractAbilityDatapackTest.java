/*
 * Checks how datapack progression files interact with abilities registered in code. Each ability
 * is first registered with a code fallback definition. The test then writes datapack files and
 * boots the server. A well-formed file must replace its fallback, and a file with an out-of-range
 * milestone level or a mismatched ability id must leave the fallback in place. Once the server
 * stops, the fallback is back.
 */
package com.dalnovan.forge.api.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dalnovan.ModTestServer;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractAbilityDatapackTest {
    /**
     * Registers before boot with a predicate that always allows the ability. Only test:double_dash
     * is an accepted feature, and test:range is declared with bounds 0 and 10. The returned
     * fallback is the object identity compared later.
     */
    private static ContractAbilityDefinition register(String id) {
        var ability = new ResourceLocation("test", id);
        // The fallback has a single level-1 milestone with no features or parameters.
        var fallback = new ContractAbilityDefinition(ability, List.of(new ContractAbilityMilestone(1, Set.of(), Map.of())));
        ContractAbilityRegistry.register(ability, (player, carrier) -> true, Set.of(new ResourceLocation("test", "double_dash")),
                Map.of(new ResourceLocation("test", "range"), new ContractAbilityRegistry.Parameter(0, 10)), fallback);
        return fallback;
    }

    /**
     * Builds a schema-1 file with one milestone at the given level, unlocking test:double_dash and
     * setting test:range to 6.0, which lies inside the 0–10 bounds.
     */
    private static String json(String ability, int level) {
        return "{\"schema\":1,\"ability\":\"" + ability + "\",\"level_source\":\"player_mastery\",\"milestones\":[{\"level\":"
                + level + ",\"features\":[\"test:double_dash\"],\"parameters\":{\"test:range\":6.0}}]}";
    }

    @Test
    void datapackReplacesFallbackAndMalformedFilesKeepIt(@TempDir Path dir) {
        var dash = register("dash");
        var outOfRange = register("out_of_range");
        var mismatch = register("mismatch");
        ModTestServer.datapack(dir, "test/contract_ability_progression/dash.json", json("test:dash", 3));
        // Level 11 must be rejected as a whole, so out_of_range keeps its fallback.
        ModTestServer.datapack(dir, "test/contract_ability_progression/out_of_range.json", json("test:out_of_range", 11));
        // The file sits under the name mismatch but declares test:dash, and that disagreement must
        // discard the file.
        ModTestServer.datapack(dir, "test/contract_ability_progression/mismatch.json", json("test:dash", 3));
        var server = ModTestServer.start(dir);

        var loaded = ContractAbilityRegistry.definition(dash.ability()).resolve(3);
        assertEquals(Set.of(new ResourceLocation("test", "double_dash")), loaded.features());
        assertEquals(6.0, loaded.parameter(new ResourceLocation("test", "range"), 0));
        // Level 2 has no features, so the loaded file replaced the fallback entirely. Its one
        // milestone starts at 3, and the fallback's level-1 milestone is gone.
        assertEquals(Set.of(), ContractAbilityRegistry.definition(dash.ability()).resolve(2).features());
        // assertSame requires the very object registered, not an equal copy.
        assertSame(outOfRange, ContractAbilityRegistry.definition(outOfRange.ability()));
        assertSame(mismatch, ContractAbilityRegistry.definition(mismatch.ability()));

        server.stopServer();
        // After stopping, the registry answers with the original fallback object again.
        assertSame(dash, ContractAbilityRegistry.definition(dash.ability()));
    }
}
