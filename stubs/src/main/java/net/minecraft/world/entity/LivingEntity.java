// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity.LivingEntity): only what maid_weapon calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The equipment as the last tick saw it. */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    /** lastHurt: the damage the invulnerability frames already took (read by reflection). */
    protected float f_20898_;
    /** hurtTime: ticks left of the hurt animation. */
    public int f_20916_;
    /** hurtDuration */
    public int f_20917_;
    /** yBodyRot */
    public float f_20883_;
    /** yHeadRot */
    public float f_20885_;
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    private boolean dead;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier != null) supplier.values().forEach((attribute, value) -> m_21051_(attribute).m_22100_(value));
        health = m_21233_();
    }

    /** getHealth */
    public float m_21223_() { return health; }

    public float getHealth() { return m_21223_(); }

    /** setHealth: clamped to 0..max health. */
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(value, m_21233_())); }

    public void setHealth(float value) { m_21153_(value); }

    /** getMaxHealth */
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public float getMaxHealth() { return m_21233_(); }

    /** heal: adds health while alive. */
    public void m_5634_(float amount) {
        // Forge's heal posts LivingHealEvent first, which can change or cancel the amount; this
        // stub posts nothing and adds the amount as given.
        if (health > 0.0F) m_21153_(health + amount);
    }

    /** getAbsorptionAmount */
    public float m_6103_() { return absorption; }

    /** getArmorValue */
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.ARMOR)); }

    /** getArmorSlots */
    public Iterable<ItemStack> m_6168_() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    /** isBlocking: no item is ever being used (raised) in this host. */
    public boolean m_21254_() { return false; }

    /** swing: only an animation on clients, none here. */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
    }

    /** The damage source of the last hit, forgotten 40 ticks later. */
    public DamageSource getLastDamageSource() {
        if (lastDamageSource != null && m_9236_().m_46467_() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    /** Whether nothing solid lies between the eyes of this entity and the other's. */
    public boolean hasLineOfSight(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** hasLineOfSight */
    public boolean m_142582_(Entity other) { return hasLineOfSight(other); }

    /** getAttribute: every attribute exists here, starting at its default value. */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.computeIfAbsent(attribute, AttributeInstance::new); }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).getValue(); }

    public double getAttributeValue(Attribute attribute) { return m_21133_(attribute); }

    /** addEffect: a stronger or longer instance replaces the current one. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        // A weaker or shorter instance is dropped here and no event is posted; Minecraft merges
        // through the old instance's update, keeps a weaker but longer one hidden beneath, and
        // asks Forge's applicable event first.
        if (old != null && (old.m_19564_() > effect.m_19564_() || old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_())) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    /** getMainHandItem */
    public ItemStack m_21205_() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getMainHandItem() { return m_21205_(); }

    /** getOffhandItem */
    public ItemStack m_21206_() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    /** What a death drops: the worn and held equipment, which leaves the entity. */
    protected List<ItemStack> deathLoot() {
        // Every equipment stack goes into the loot here; Minecraft's mobs drop each slot only by
        // its drop chance and add loot-table drops.
        List<ItemStack> loot = new ArrayList<>(equipment.values());
        equipment.clear();
        return loot;
    }

    /** isAlive */
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        effects.values().removeIf(effect -> !effect.tick());
        if (!m_9236_().m_5776_()) detectEquipmentUpdates();
        if (isDeadOrDying() && ++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_142687_(RemovalReason.KILLED);
    }

    /** Each slot whose stack differs from last tick's posts LivingEquipmentChangeEvent (server side). */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack was = lastEquipment.getOrDefault(slot, ItemStack.f_41583_), now = getItemBySlot(slot);
            if (ItemStack.isSameItemSameTags(was, now) && was.m_41613_() == now.m_41613_()) continue;
            lastEquipment.put(slot, now.m_41777_());
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
        }
    }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only these three values are saved here; Minecraft also writes absorption, attributes,
        // active effects and more.
        tag.m_128350_("Health", health);
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", deathTime);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("Health", 99)) health = tag.m_128457_("Health");
        f_20916_ = tag.m_128451_("HurtTime");
        deathTime = tag.m_128451_("DeathTime");
    }

    /** hurt, in Forge's order: attack event, cooldown frames, hurt event, armor, magic, absorption, damage event, health, death (death and drops events). */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (!ForgeHooks.onLivingAttack(this, source, amount)) return false;
        // Minecraft also refuses fire damage under fire resistance at this point, then blocks with
        // a raised shield, applies knockback and records the attacker; none of that happens in
        // this stub.
        if (isInvulnerableTo(source) || m_9236_().m_5776_() || isDeadOrDying()) return false;
        if (f_19802_ > 10 && !source.m_269533_(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = f_20917_ = 10;
        }
        lastDamageSource = source;
        lastDamageStamp = m_9236_().m_46467_();
        if (isDeadOrDying()) m_6667_(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) { m_6475_(source, amount); }

    /** actuallyHurt */
    protected void m_6475_(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0.0F) return;
        amount = m_6515_(source, m_21161_(source, amount));
        float left = Math.max(amount - absorption, 0.0F);
        absorption -= amount - left;
        amount = ForgeHooks.onLivingDamage(this, source, left);
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
    }

    /** getDamageAfterArmorAbsorb */
    protected float m_21161_(DamageSource source, float amount) {
        // Unlike Minecraft, worn armour takes no durability damage in this stub.
        if (source.m_269533_(DamageTypeTags.f_268490_)) return amount;
        return CombatRules.m_19272_(amount, (float) m_21230_(), (float) m_21133_(Attributes.f_22285_));
    }

    /** getDamageAfterMagicAbsorb: the resistance effect, then armour enchantments' protection. */
    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268437_)) return amount;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_269533_(DamageTypeTags.f_268630_))
            amount = Math.max(amount * (1.0F - (resistance.m_19564_() + 1) * 0.2F), 0.0F);
        if (amount <= 0.0F || source.m_269533_(DamageTypeTags.f_268413_)) return amount;
        int protection = EnchantmentHelper.m_44856_(m_6168_(), source);
        return protection > 0 ? CombatRules.m_19269_(amount, protection) : amount;
    }

    /** die */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || m_213877_() || dead) return;
        dead = true;
        if (m_9236_().m_5776_()) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : deathLoot()) {
            if (!stack.m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
        }
        // The looting level is always 0 here, where Forge passes the killer's, and the player flag
        // comes from the killing source rather than from a recent-hit timer.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, source.m_7639_() instanceof net.minecraft.world.entity.player.Player))) {
            drops.forEach(m_9236_()::m_7967_);
        }
    }
}
