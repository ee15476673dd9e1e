// Stand-in for SlashBlade's blade state (mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState): which blade a
// stack is, and what it keeps in the stack's "bladeState" tag (slash art, proud souls, lock target, colour, combo, attack).
package mods.flammpfeil.slashblade.capability.slashblade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SlashBladeState {
    private static final String TAG = "bladeState";
    private final ItemStack stack;
    private final String translationKey;

    public SlashBladeState(ItemStack stack, String translationKey) {
        this.stack = stack;
        this.translationKey = translationKey;
    }

    private CompoundTag read() {
        return stack.m_41782_() ? stack.m_41783_().m_128469_(TAG) : new CompoundTag();
    }

    private CompoundTag write() {
        CompoundTag root = stack.m_41784_();
        if (!root.m_128441_(TAG)) root.m_128365_(TAG, new CompoundTag());
        return root.m_128469_(TAG);
    }

    public String getTranslationKey() { return translationKey; }

    /** The selected slash art, {@code slashblade:none} when none is. */
    public ResourceLocation getSlashArtsKey() {
        String key = read().m_128461_("SlashArts");
        return new ResourceLocation(key.isEmpty() ? "slashblade:none" : key);
    }

    public void setSlashArtsKey(ResourceLocation key) { write().m_128359_("SlashArts", key.toString()); }

    public int getProudSoulCount() { return read().m_128451_("proudSoul"); }

    public void setProudSoulCount(int count) { write().m_128405_("proudSoul", Math.max(0, count)); }

    /** The locked-on entity's id, -1 when none. */
    public int getTargetEntityId() {
        CompoundTag tag = read();
        return tag.m_128441_("TargetEntity") ? tag.m_128451_("TargetEntity") : -1;
    }

    public void setTargetEntityId(int id) { write().m_128405_("TargetEntity", id); }

    public void setColorCode(int color) { write().m_128405_("SummonedSwordColor", color); }

    public void setComboSeq(ResourceLocation combo) { write().m_128359_("ComboSeq", combo.toString()); }

    /** The blade's base attack, 4 unless the stack says otherwise. */
    public float getBaseAttackModifier() {
        CompoundTag tag = read();
        return tag.m_128441_("baseAttackModifier") ? tag.m_128457_("baseAttackModifier") : 4.0F;
    }
}
