/*
 * Registers five contract items with TLM's bauble manager so the maid's bauble slots accept them.
 * All five share one empty IMaidBauble, so the binding adds no behaviour of its own.
 * @LittleMaidExtension marks the class for TLM's extension discovery.
 */
package com.dalnovan.forge.compat.tlm;

import com.dalnovan.forge.init.ModItems;
import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.api.bauble.IMaidBauble;
import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

import java.util.List;

/** 女仆饰品栏接受的契约饰品：投影饰品、无尽契约与漫画符（效果由 ContractBaubleEffects 按物品读取）。 */
@LittleMaidExtension
public final class ContractMaidBaubles implements ILittleMaid {
    @Override
    public void bindMaidBauble(BaubleManager manager) {
        IMaidBauble worn = new IMaidBauble() {};
        for (var item : List.of(ModItems.RESONANCE_SWORD_TASSEL, ModItems.GUARDIAN_RIBBON, ModItems.HEARTBOUND_KNOT,
                ModItems.ENDLESS_CONTRACT, ModItems.MANKA_TALISMAN)) {
            manager.bind(item.get(), worn);
        }
    }
}
