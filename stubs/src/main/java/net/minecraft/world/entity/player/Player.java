// Stand-in for Minecraft's Player (net.minecraft.world.entity.player.Player): only what maid_weapon calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.items.wrapper.InvWrapper;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private int attackStrengthTicker;
    /** The player's own inventory as a menu. */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null, 0) {
        {
            // Menu slot i is inventory slot i; Minecraft's inventory menu puts the crafting slots
            // first, then armour, main, hotbar and off hand.
            for (int i = 0; i < inventory.m_6643_(); i++) m_38897_(new net.minecraft.world.inventory.Slot(inventory, i, 0, 0));
        }

        // Shift-clicking moves nothing, unlike Minecraft's inventory menu.
        @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

        @Override public boolean m_6875_(Player player) { return true; }
    };
    /** containerMenu: the open menu, the inventory menu when none is open. */
    public AbstractContainerMenu f_36096_ = inventoryMenu;

    protected Player(Level level, UUID id) {
        super(EntityType.PLAYER, level);
        setUUID(id);
    }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    public Abilities getAbilities() { return m_150110_(); }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** Forge: the player's inventory slots are its item handler. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of((T) new InvWrapper(inventory)) : super.getCapability(capability, side);
    }

    /** isCreative */
    public boolean m_7500_() { return abilities.f_35937_; }

    public boolean isCreative() { return m_7500_(); }

    /** isSpectator: this host has no spectator mode. */
    public boolean m_5833_() { return false; }

    public boolean isSpectator() { return m_5833_(); }

    /** displayClientMessage: kept in order (action bar ones too) for whoever shows them. */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }

    /** A chat message from the server, kept with the others. */
    public void sendSystemMessage(Component message) { messages.add(message); }

    /** The messages shown to this player so far. */
    public List<Component> receivedMessages() { return messages; }

    /** tick, inside PlayerTickEvent START and END. */
    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        attackStrengthTicker++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * A melee attack: AttackEntityEvent (cancelling stops it), then the target takes the attack damage, scaled by how far
     * the attack had recharged, from this player; a hit that lands on a living target is the held item's hurtEnemy; the
     * recharge starts over.
     */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        float strength = m_36403_(0.5F);
        ItemStack held = m_21205_();
        // Only the recharge scaling is applied; Minecraft's attack also adds enchantments, crits,
        // sweeps and knockback.
        if (target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_) * (0.2F + strength * strength * 0.8F))
                && target instanceof LivingEntity living && !held.m_41619_()) held.m_41720_().m_7579_(held, living, this);
        m_36334_();
    }

    /** resetAttackStrengthTicker */
    public void m_36334_() { attackStrengthTicker = 0; }

    /** getAttackStrengthScale: how far the attack has recharged (0..1), by the attack speed. */
    public float m_36403_(float partialTick) {
        float delay = (float) (20.0 / m_21133_(Attributes.f_22283_));
        return Math.max(0.0F, Math.min((attackStrengthTicker + partialTick) / delay, 1.0F));
    }

    public float getAttackStrengthScale(float partialTick) { return m_36403_(partialTick); }

    /** The open menu closes (its removed hook runs) and the inventory menu is current again. */
    public void closeContainer() {
        f_36096_.m_6877_(this);
        f_36096_ = inventoryMenu;
    }

    /** A player's death drops the whole inventory as well as the worn equipment. */
    @Override protected List<ItemStack> deathLoot() {
        List<ItemStack> loot = super.deathLoot();
        // Unlike Minecraft, the keepInventory game rule is not checked.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            loot.add(inventory.m_8020_(i));
            inventory.m_6836_(i, ItemStack.f_41583_);
        }
        return loot;
    }

    /** drop: the stack is thrown from the eyes; ItemTossEvent is posted and a cancelled toss spawns nothing (null). */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // Sets no throw motion or pickup delay, unlike Minecraft's drop.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) return null;
        m_9236_().m_7967_(item);
        return item;
    }

    /** The equipment is in the inventory: the selected slot in the main hand, armour at 36–39, the off hand at 40. */
    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.f_35977_;
            case OFFHAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.m_8020_(inventorySlot(slot)); }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.m_6836_(inventorySlot(slot), stack); }

    @Override public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }
}
