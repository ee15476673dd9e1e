// Stand-in for Minecraft's Mob (net.minecraft.world.entity.Mob): only what maid_weapon calls; hand and armour items saved with it.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private static final EquipmentSlot[] HANDS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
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

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("HandItems", save(HANDS));
        tag.m_128365_("ArmorItems", save(ARMOR));
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        load(tag.m_128437_("HandItems", 10), HANDS);
        load(tag.m_128437_("ArmorItems", 10), ARMOR);
    }

    private ListTag save(EquipmentSlot[] slots) {
        ListTag items = new ListTag();
        for (EquipmentSlot slot : slots) items.add(getItemBySlot(slot).save(new CompoundTag()));
        return items;
    }

    private void load(ListTag items, EquipmentSlot[] slots) {
        for (int i = 0; i < items.size() && i < slots.length; i++) m_8061_(slots[i], ItemStack.m_41712_((CompoundTag) items.get(i)));
    }
}
