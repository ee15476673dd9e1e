// Stand-in for Minecraft's ItemStack (net.minecraft.world.item.ItemStack): keeps item, count and tag.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;
    private ICapabilityProvider capabilities;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads a stack written by {@link #save}; empty when its item is unknown. */
    public static ItemStack m_41712_(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        ItemStack stack = new ItemStack(id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id), tag.m_128451_("Count"));
        if (tag.m_128425_("tag", 10)) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack;
    }

    /** Writes id, Count and tag into {@code out}. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = m_41619_() ? null : BuiltInRegistries.f_257033_.m_7981_(item);
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** getCapability: what the item provides for this stack (asked of the item once per stack). */
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        if (m_41619_()) return LazyOptional.empty();
        if (capabilities == null) capabilities = item.initCapabilities(this, tag);
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(capability);
    }

    /** isEmpty */
    public boolean m_41619_() { return item == null || count <= 0; }

    /** getItem: null stands for air. */
    public Item m_41720_() { return m_41619_() ? null : item; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    public int getMaxStackSize() { return m_41619_() ? 64 : item.getMaxStackSize(); }

    /** getMaxDamage */
    public int m_41776_() { return m_41619_() ? 0 : item.m_41462_(); }

    /** getDamageValue: kept in the tag as "Damage", like Minecraft. */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** setDamageValue */
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /**
     * hurtAndBreak: on the server and not for a creative player, a damageable stack takes what its item's damageItem
     * lets through; when that uses up the durability, onBroken runs, one item goes and the damage starts over.
     */
    public <T extends net.minecraft.world.entity.LivingEntity> void m_41622_(int amount, T entity, java.util.function.Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || m_41776_() <= 0
                || entity instanceof net.minecraft.world.entity.player.Player player && player.m_7500_()) return;
        amount = item.damageItem(this, amount, entity, onBroken);
        if (amount <= 0 || m_41619_()) return;
        m_41721_(m_41773_() + amount);
        if (m_41773_() < m_41776_()) return;
        onBroken.accept(entity);
        m_41774_(1);
        m_41721_(0);
    }

    public void grow(int amount) { count += amount; }

    /** shrink */
    public void m_41774_(int amount) { count -= amount; }

    /** Takes up to {@code amount} off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        part.count = taken;
        count -= taken;
        return taken > 0 ? part : f_41583_;
    }

    /** is(Item) */
    public boolean m_150930_(Item item) { return m_41720_() == item; }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.m_41782_() ? a.tag : null, b.m_41782_() ? b.tag : null);
    }

    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    public boolean hasTag() { return m_41782_(); }

    /** getTag */
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag getTag() { return m_41783_(); }

    public CompoundTag getOrCreateTag() { return m_41784_(); }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    @Override public String toString() {
        ResourceLocation id = m_41619_() ? null : BuiltInRegistries.f_257033_.m_7981_(item);
        return m_41613_() + " " + (item == null ? "air" : id != null ? id.toString() : item.getClass().getSimpleName());
    }
}
