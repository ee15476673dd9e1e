/*
 * Turns one JSON element into a ContractAbilityDefinition and throws IllegalArgumentException on
 * unknown fields, any schema other than 1, a level_source other than player_mastery, oversized
 * arrays or objects, duplicate features, non-numeric or non-finite parameters, and ids without a
 * namespace. Milestones are built one at a time from the array, and the final record repeats the
 * level and count checks.
 */
package com.dalnovan.forge.api.ability;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Strict JSON shape for ability progression definitions. */
public final class ContractAbilityJson {
    public static ContractAbilityDefinition parse(JsonElement input) {
        var root = input.getAsJsonObject();
        only(root, Set.of("schema","ability","level_source","milestones"));
        if (integer(root.get("schema")) != 1 || !"player_mastery".equals(root.get("level_source").getAsString()))
            throw new IllegalArgumentException("Unsupported ability schema/level source");
        var ability = id(root.get("ability").getAsString());
        var milestones = new ArrayList<ContractAbilityMilestone>();
        var array = root.getAsJsonArray("milestones");
        // Checked before any milestone is built so an oversized array fails early; the definition
        // constructor applies the same limit again.
        if (array.size() > ContractAbilityDefinition.MAX_MILESTONES) throw new IllegalArgumentException("Too many milestones");
        for (var el : array) {
            var obj = el.getAsJsonObject();
            only(obj, Set.of("level","features","parameters"));
            var features = new HashSet<ResourceLocation>();
            if (obj.has("features")) {
                var values = obj.getAsJsonArray("features");
                if (values.size() > 128) throw new IllegalArgumentException("Too many features");
                // Set.add returns false on a repeat, so listing the same id twice rejects the file
                // instead of silently collapsing it.
                for (var value : values) if (!features.add(id(value.getAsString()))) throw new IllegalArgumentException("Duplicate feature");
            }
            var parameters = new HashMap<ResourceLocation, Double>();
            if (obj.has("parameters")) {
                var object = obj.getAsJsonObject("parameters");
                if (object.size() > 128) throw new IllegalArgumentException("Too many parameters");
                object.entrySet().forEach(mapping -> parameters.put(id(mapping.getKey()), number(mapping.getValue())));
            }
            milestones.add(new ContractAbilityMilestone(integer(obj.get("level")), features, parameters));
        }
        return new ContractAbilityDefinition(ability, milestones);
    }
    private static double number(JsonElement value) {
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Expected numeric parameter");
        double result = value.getAsDouble(); if (!Double.isFinite(result)) throw new IllegalArgumentException("Expected finite parameter"); return result;
    }
    private static int integer(JsonElement value) {
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Expected integer");
        // Going through BigDecimal lets 3.0 pass as 3, while 3.5 or a value beyond int range
        // throws ArithmeticException instead of being truncated.
        return value.getAsBigDecimal().intValueExact();
    }
    private static ResourceLocation id(String value) {
        // The id must contain a colon and be at most 128 characters before it is parsed; a null
        // parse result is also rejected.
        if (!value.contains(":") || value.length() > 128) throw new IllegalArgumentException("Use namespaced IDs");
        var parsed = ResourceLocation.m_135820_(value); if (parsed == null) throw new IllegalArgumentException("Invalid ID " + value); return parsed;
    }
    /**
     * Only rejects extra keys; a missing schema, ability, level_source or level fails later when
     * Gson access returns null.
     */
    private static void only(JsonObject object, Set<String> allowed) { if (!allowed.containsAll(object.keySet())) throw new IllegalArgumentException("Unknown ability JSON field"); }
    private ContractAbilityJson() {}
}
