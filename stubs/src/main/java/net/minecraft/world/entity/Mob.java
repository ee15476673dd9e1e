// Stand-in for Minecraft's Mob (net.minecraft.world.entity.Mob): only what maid_weapon calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** createMobAttributes: max health and the other mob defaults. */
    public static AttributeSupplier.Builder m_21552_() { return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue()); }

    /** registerGoals: mobs here run no goals. */
    protected void m_8099_() {
    }

    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() { return true; }

    /** removeWhenFarAway: this host never despawns mobs, the answer is only asked. */
    public boolean m_6785_(double distance) { return true; }

    /** setPersistenceRequired: this host never despawns mobs, so every mob stays. */
    public void m_146915_(boolean required) {
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    /** getTarget */
    public LivingEntity m_5448_() { return target; }

    public LivingEntity getTarget() { return m_5448_(); }

    /** setTarget */
    public void m_6710_(LivingEntity target) { this.target = target; }
}
