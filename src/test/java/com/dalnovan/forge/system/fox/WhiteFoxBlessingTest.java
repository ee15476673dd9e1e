/*
 * Follows the white fox blessing on a test server: there is none before the black fox defeat, and
 * once the defeat flag is set it grants an effect, cuts incoming damage, holds the owner at one
 * health through a fatal hit while adding a second effect and starting a cooldown, and loses both
 * effects when the player leaves the player list.
 */
package com.dalnovan.forge.system.fox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;

import java.nio.file.Path;

import mods.flammpfeil.slashblade.SlashBlade;

import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WhiteFoxBlessingTest {
    @Test
    void blessingAfterTheDefeatGuardsAndKeepsTheOathThenGoesOnLogout(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = FoxKit.player(server, 10);
        FoxKit.blade(owner, SlashBlade.FOX_WHITE.get(), FoxKit.WHITE);
        ModTestServer.tick(server, 1);
        assertNull(WhiteFoxBlessingService.profile(owner));
        assertFalse(owner.m_21023_(MobEffects.f_19605_));

        FoxKit.defeated(owner);
        ModTestServer.tick(server, 1);
        assertNotNull(WhiteFoxBlessingService.profile(owner));
        assertTrue(owner.m_21023_(MobEffects.f_19605_));

        var mob = FoxKit.target(owner, 2);
        owner.m_21153_(20.0F);
        owner.m_6469_(mob.m_269291_().m_269333_(mob), 10.0F);
        // resistance (the crisis passive) takes a fifth, then the guard another fifth
        assertEquals(20.0F - 10.0F * 0.8F * 0.8F, owner.m_21223_(), 1.0E-4F);

        // Clearing the hurt-immunity counter lets the second hit land in the same tick.
        owner.f_19802_ = 0;
        owner.m_6469_(mob.m_269291_().m_269333_(mob), 100.0F);
        assertEquals(1.0F, owner.m_21223_(), 1.0E-4F);
        assertTrue(owner.m_21023_(MobEffects.f_19617_));
        // After the save, the oath's cooldown is not ready at the current game time.
        assertFalse(WhiteFoxBlessingCooldownData.get(server).ready(owner.m_20148_(), server.m_129783_().m_46467_()));

        // Removing the player from the player list is the logout path being checked.
        server.getPlayerList().remove(owner);
        assertFalse(owner.m_21023_(MobEffects.f_19605_));
        assertFalse(owner.m_21023_(MobEffects.f_19617_));
        server.stopServer();
    }
}
