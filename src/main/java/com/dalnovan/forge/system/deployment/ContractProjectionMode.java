/*
 * Describes each projection mode as two flags, weapon and armor, so callers test a flag rather
 * than match constants; COMBINED sets both and NONE sets neither.
 */
package com.dalnovan.forge.system.deployment;

/** 契约投影模式：女仆饰品把契约武器、护甲或两者一起投影出来。 */
public enum ContractProjectionMode {
    NONE(false, false),
    WEAPON(true, false),
    ARMOR(false, true),
    COMBINED(true, true);

    private final boolean weapon;
    private final boolean armor;

    ContractProjectionMode(boolean weapon, boolean armor) {
        this.weapon = weapon;
        this.armor = armor;
    }

    public boolean weapon() { return weapon; }

    public boolean armor() { return armor; }
}
