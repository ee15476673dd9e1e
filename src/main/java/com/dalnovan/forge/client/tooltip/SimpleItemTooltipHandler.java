/*
 * Adds a short item tooltip to the mod's simple items on the client. The handler tests the item
 * against a fixed chain of checks, and the first match chooses a flavor translation key and a
 * details callback. Both go to SimpleTooltipPresentation.append, which shows either the flavor
 * with a hint line or only the detail lines, depending on the screen flag passed as expanded.
 * Items that match no branch get nothing from this handler. The same is true of infused blades and
 * of the test slashblade.
 */
package com.dalnovan.forge.client.tooltip;

import com.dalnovan.forge.client.ContractCompanionKeys;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.item.ContractInteriorKeyItem;
import com.dalnovan.forge.item.ContractProjectionBaubleItem;
import com.dalnovan.forge.item.DanmakuTalismanItem;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.item.DalnoVanItem;
import com.dalnovan.forge.item.PetWeaponItem;
import com.dalnovan.forge.item.ResonanceUpgradeItem;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class SimpleItemTooltipHandler {

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        String flavor;
        Consumer<List<Component>> details;

        // Branches run from top to bottom and the first match wins. An item that passes an earlier
        // type check therefore never reaches a later identity check.
        if (stack.m_41720_() instanceof ContractProjectionBaubleItem bauble) {
            // The mode name is lower-cased with Locale.ROOT so the built key is the same in every
            // system locale. A mode constant FOO gives
            // "maid_weapon.tooltip.projection.foo.flavor".
            String mode = bauble.mode().name().toLowerCase(Locale.ROOT);
            // When the waiver is set, the endless-contract lore replaces the mode flavor. The
            // details also get one extra line.
            flavor = bauble.resonanceWaiver()
                    ? "maid_weapon.tooltip.simple.endless_contract.lore"
                    : "maid_weapon.tooltip.projection." + mode + ".flavor";
            // The details are a lambda, so these lines are built only if append takes the expanded
            // path.
            details = lines -> {
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.projection.slot");
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.projection." + mode);
                if (bauble.resonanceWaiver()) {
                    SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.endless_contract");
                }
            };
        } else if (stack.m_41720_() instanceof ResonanceUpgradeItem vein) {
            // The stage number goes into the key and is also passed as the argument of the use
            // line. Stage 2 reads "maid_weapon.tooltip.simple.vein.2.lore".
            flavor = "maid_weapon.tooltip.simple.vein." + vein.stage() + ".lore";
            details = lines -> {
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.simple.vein.use", vein.stage());
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.vein.global");
            };
        } else if (stack.m_41720_() instanceof DanmakuTalismanItem) {
            flavor = "maid_weapon.tooltip.manka_talisman.lore";
            details = lines -> {
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.simple.manka.equip");
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.manka_talisman.effect");
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.manka_talisman.controls");
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.manka_talisman.restriction");
            };
        } else if (stack.m_150930_(ModItems.SPIRIT_CRYSTAL.get())) {
            flavor = "maid_weapon.tooltip.simple.crystal.lore";
            details = lines -> {
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.simple.crystal.use");
                SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.simple.crystal.effect");
            };
        } else if (stack.m_41720_() instanceof ContractInteriorKeyItem) {
            flavor = "maid_weapon.tooltip.simple.key.lore";
            details = lines -> SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.interior_key.use");
        } else if (stack.m_150930_(ModItems.MAID_INJECTOR.get())) {
            flavor = "maid_weapon.tooltip.simple.table.lore";
            details = lines -> SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.simple.table.use");
        } else if (stack.m_41720_() instanceof PetWeaponItem) {
            // Every pet weapon except the cat blade falls to the dog lore.
            flavor = stack.m_150930_(ModItems.CAT_BLADE.get())
                    ? "maid_weapon.tooltip.simple.cat.lore" : "maid_weapon.tooltip.simple.dog.lore";
            details = lines -> SimpleTooltipPresentation.line(lines, "maid_weapon.pet.hint");
        } else if (stack.m_41720_() instanceof DalnoVanItem && !MaidInfusion.isInfused(stack)) {
            // The test slashblade leaves the tooltip unchanged.
            if (stack.m_150930_(ModItems.TEST_SLASHBLADE.get())) return;
            // Heavy and fast blades get their own lore, and any other uninfused blade gets the
            // generic blade lore.
            flavor = stack.m_150930_(ModItems.MAID_HEAVY.get()) ? "maid_weapon.tooltip.simple.heavy.lore"
                    : stack.m_150930_(ModItems.MAID_FAST.get()) ? "maid_weapon.tooltip.simple.fast.lore"
                    : "maid_weapon.tooltip.simple.blade.lore";
            // The bind line takes the CALL key value as its argument. It is read when the lambda
            // runs, not when the branch is chosen.
            details = lines -> SimpleTooltipPresentation.line(lines, "maid_weapon.tooltip.simple.blade.bind",
                    ContractCompanionKeys.CALL.m_90863_());
        } else {
            return;
        }

        // Each matched branch reaches this single call, which decides between the collapsed and
        // expanded forms.
        SimpleTooltipPresentation.append(event.getToolTip(), Screen.m_96638_(), flavor, details);
    }

    private SimpleItemTooltipHandler() {}
}
