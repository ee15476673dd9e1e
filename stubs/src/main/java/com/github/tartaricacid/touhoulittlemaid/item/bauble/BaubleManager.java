// Stand-in for Touhou Little Maid's BaubleManager (touhou_little_maid): the items bound as maid baubles; only those go in
// a maid's bauble slots.
package com.github.tartaricacid.touhoulittlemaid.item.bauble;

import com.github.tartaricacid.touhoulittlemaid.api.bauble.IMaidBauble;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BaubleManager {
    private static final Map<Item, IMaidBauble> BAUBLES = new IdentityHashMap<>();

    public void bind(Item item, IMaidBauble bauble) {
        BAUBLES.put(item, bauble);
    }

    /** The bauble the stack's item is bound to, or null when it is no bauble. */
    public static IMaidBauble getBauble(ItemStack stack) {
        return stack.m_41619_() ? null : BAUBLES.get(stack.m_41720_());
    }
}
