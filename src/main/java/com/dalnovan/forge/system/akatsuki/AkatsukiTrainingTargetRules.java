/*
 * Decides whether a namespaced entity type id is a training target: an exact match in the extra id
 * collection wins, otherwise the part after the first colon must contain a whole token "dummy" or
 * "mannequin".
 */
package com.dalnovan.forge.system.akatsuki;

import java.util.Collection;
import java.util.Locale;

/** Recognises training-target entity types by their id. */
public final class AkatsukiTrainingTargetRules {
    public static boolean matches(String entityTypeId, Collection<? extends String> extraTypeIds) {
        if (entityTypeId == null || !entityTypeId.contains(":")) return false;
        if (extraTypeIds != null && extraTypeIds.contains(entityTypeId)) return true;
        String path = entityTypeId.substring(entityTypeId.indexOf(':') + 1).toLowerCase(Locale.ROOT);
        // "mod:training_dummy" splits into training and dummy and matches; "mod:dummyhead" does
        // not.
        for (String token : path.split("[_./-]")) {
            if (token.equals("dummy") || token.equals("mannequin")) return true;
        }
        return false;
    }

    private AkatsukiTrainingTargetRules() {}
}
