/*
 * Checks the tooltip of an infused Akatsuki blade held by its owner at mastery level 3. Without
 * Shift, the lines after the name must be exactly maid, mastery and a Shift hint. With Shift, the
 * route's description and its next milestone must appear. A copy placed elsewhere in the inventory
 * shows mastery without the route. Finally, every feature named in the three routes' milestones
 * must have a translation.
 */
package com.dalnovan.forge.client.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.forge.api.ability.ContractAbilityRegistry;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;
import com.dalnovan.forge.system.fox.WhiteFoxBlessingGrowth;
import com.dalnovan.forge.system.mastery.ContractMasteryService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractBladeTooltipTest {
    /**
     * Sets the client's shift flag before building the tooltip of the stack in the player's main
     * hand, so both layouts come from the same stack.
     */
    private static List<String> tooltip(Minecraft mc, boolean shift) {
        mc.shiftDown = shift;
        return Screen.getTooltipFromItem(mc, mc.f_91074_.m_21205_()).stream().map(Component::getString).toList();
    }

    @Test
    void anInfusedCarrierShowsItsMaidMasteryAndRouteWithDetailsOnShift(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var blade = AkatsukiDomainTest.akatsuki(owner, true);
        ContractMasteryService.setLevel(owner.m_20194_().createCommandSourceStack(), owner, 3);
        // One client tick after the server-side level change, before any tooltip is read.
        Main.tick();

        var lines = tooltip(mc, false);
        // subList(1, …) skips the item name, and the assertion pins the exact remaining lines and
        // their order.
        assertEquals(List.of("Contract maid: " + ContractCarrierData.getBoundMaidUUID(blade), "Mastery: level 3",
                "Hold Shift for details"), lines.subList(1, lines.size()));
        lines = tooltip(mc, true);
        assertTrue(lines.contains("Mastery: level 3"), lines::toString);
        assertTrue(lines.contains("Akatsuki opens a domain of red rain."), lines::toString);
        // At level 3, the next milestone shown is level 4's Tracking.
        assertTrue(lines.stream().anyMatch(line -> line.equals("At level 4: Tracking")), lines::toString);
        assertTrue(lines.stream().noneMatch(line -> line.contains("maid_weapon.")), lines::toString);
        // Copies the held blade into inventory slot 5, while shift stays on for the next read.
        mc.f_91074_.m_150109_().m_6836_(5, mc.f_91074_.m_21205_().m_41777_());
        lines = Screen.getTooltipFromItem(mc, mc.f_91074_.m_150109_().m_8020_(5)).stream().map(Component::getString).toList();
        // The copy must still show mastery but not the route description.
        assertTrue(lines.contains("Mastery: level 3") && !lines.contains("Akatsuki opens a domain of red rain."), lines::toString);

        // every feature a route can name has its line
        List<String> missing = new ArrayList<>();
        for (var ability : List.of(BlackFoxSwordCoreGrowth.ABILITY, WhiteFoxBlessingGrowth.ID, AkatsukiDomainGrowth.ID))
            for (var milestone : ContractAbilityRegistry.definition(ability).milestones())
                for (var feature : milestone.features()) {
                    String key = "maid_weapon.tooltip.feature." + feature.m_135815_();
                    // getOrDefault returns the key itself when it has no translation. Collecting
                    // the misses before asserting reports all of them at once.
                    if (Language.getInstance().getOrDefault(key).equals(key)) missing.add(key);
                }
        assertEquals(List.of(), missing);
        Main.stop();
    }
}
