/*
 * Resonance activity states; their declaration order is the rank that the tracker compares by
 * ordinal.
 */
package com.dalnovan.forge.system.resonance;

public enum ResonanceActivity {
    STORED, MANIFESTED_IDLE, ABILITY_IDLE, COMBAT, ABILITY_ATTACKING, BERSERK
}
