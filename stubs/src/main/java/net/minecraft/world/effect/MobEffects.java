// Stand-in for Minecraft's MobEffects (net.minecraft.world.effect.MobEffects): the vanilla effects maid_weapon names.
package net.minecraft.world.effect;

public final class MobEffects {
    /** MOVEMENT_SPEED */
    public static final MobEffect f_19596_ = new MobEffect("effect.minecraft.speed");
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("effect.minecraft.slowness");
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = new MobEffect("effect.minecraft.mining_fatigue");
    /** CONFUSION */
    public static final MobEffect f_19604_ = new MobEffect("effect.minecraft.nausea");
    /** REGENERATION */
    public static final MobEffect f_19605_ = new MobEffect("effect.minecraft.regeneration");
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = new MobEffect("effect.minecraft.resistance");
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("effect.minecraft.blindness");
    /** HUNGER */
    public static final MobEffect f_19612_ = new MobEffect("effect.minecraft.hunger");
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect("effect.minecraft.weakness");
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect("effect.minecraft.poison");
    /** WITHER */
    public static final MobEffect f_19615_ = new MobEffect("effect.minecraft.wither");
    /** ABSORPTION */
    public static final MobEffect f_19617_ = new MobEffect("effect.minecraft.absorption");

    private MobEffects() {
    }
}
