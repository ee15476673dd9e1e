/*
 * Contract weapon item: it stacks to one, has 250 durability and loses one point per hit. When
 * damage would break it, the stack goes to the contract durability bridge instead of taking that
 * damage.
 */
package com.dalnovan.forge.item;

import com.dalnovan.forge.system.deployment.ContractDurabilityBridge;

import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 契约武器：可注入女仆的刀剑（契约数据保存在物品 NBT 中）；刀身用坏时交给契约的善后。 */
public class DalnoVanItem extends Item {
    /** 耐久（与铁剑相同）。 */
    private static final int DURABILITY = 250;

    public DalnoVanItem(Item.Properties properties) {
        super(properties.m_41487_(1).m_41503_(DURABILITY));
    }

    /** 像剑一样，每次命中磨损一点耐久。 */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, user -> {});
        return true;
    }

    /** 这一下会把刀用坏时，由契约善后消耗掉这把刀（恢复或登记销毁），不再另受损。 */
    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        // Example: at 249 damage of 250, one more reaches the maximum, so the break path runs.
        // Non-positive amounts and hits that leave durability pass through unchanged.
        if (amount <= 0 || stack.m_41773_() + amount < stack.m_41776_()) return amount;
        onBroken.accept(entity);
        ContractDurabilityBridge.consume(stack, 1, entity);
        // Returning 0 means vanilla applies no damage of its own, so the normal break and shrink
        // never happen here.
        return 0;
    }
}
