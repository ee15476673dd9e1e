/*
 * Checks that fox blades change the holder's attributes only while held in the main hand: the
 * black blade scales attack damage by 1.5 and the white blade scales maximum health by 1.15 and
 * attack speed by 1.09, each value returning to its base once the hand is emptied.
 */
package com.dalnovan.forge.system.fox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalnovan.ModTestServer;

import java.nio.file.Path;

import mods.flammpfeil.slashblade.SlashBlade;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoxCombatAttributeTest {
    @Test
    void foxBladesAddTheirBonusesWhileInHandOnly(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = FoxKit.player(server, 3);
        FoxKit.defeated(owner);
        var black = FoxKit.blade(owner, SlashBlade.FOX_BLACK.get(), FoxKit.BLACK);
        ModTestServer.tick(server, 20);
        // 2.0 is the owner's attack damage without the blade, as the next check shows, so 2.0 ×
        // 1.5 = 3.0 with it.
        assertEquals(2.0 * 1.5, owner.m_21133_(Attributes.f_22281_), 1.0E-9);

        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Kept in inventory index 5 instead of the hand, the black blade no longer adds its bonus.
        owner.m_150109_().m_6836_(5, black);
        ModTestServer.tick(server, 1);
        assertEquals(2.0, owner.m_21133_(Attributes.f_22281_), 1.0E-9);

        FoxKit.blade(owner, SlashBlade.FOX_WHITE.get(), FoxKit.WHITE);
        ModTestServer.tick(server, 1);
        // Worked through: 20 × 1.15 = 23 health and 4 × 1.09 = 4.36 attack speed.
        assertEquals(20.0 * 1.15, owner.m_21133_(Attributes.f_22276_), 1.0E-9);
        assertEquals(4.0 * 1.09, owner.m_21133_(Attributes.f_22283_), 1.0E-9);

        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        ModTestServer.tick(server, 1);
        assertEquals(20.0, owner.m_21133_(Attributes.f_22276_), 1.0E-9);
        assertEquals(4.0, owner.m_21133_(Attributes.f_22283_), 1.0E-9);
        server.stopServer();
    }
}
