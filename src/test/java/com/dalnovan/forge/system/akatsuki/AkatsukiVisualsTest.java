/*
 * Boots a client with its integrated server and checks, through the draws BufferUploader records,
 * that Akatsuki cues get drawn. The domain shader must appear after an attack at mastery 10 with
 * low health, and soul shards one client tick after a burst packet is sent. The owner marker must
 * appear for an anchor added to the client level. Records are reset before each stage so each
 * check sees only that stage's draws.
 */
package com.dalnovan.forge.system.akatsuki;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.dalnovan.forge.init.ModSoulEntities;
import com.dalnovan.forge.network.SoulBurstNetwork;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.resonance.ResonanceService;
import com.mojang.blaze3d.vertex.BufferUploader;
import dev.bladetetra.client.MikageBloodMoonDomainClient;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AkatsukiVisualsTest {
    /**
     * A draw counts only when its target contains the text and its buffer has vertices, so an
     * empty draw call does not pass.
     */
    private static boolean drawn(String target) {
        return BufferUploader.drawn().stream().anyMatch(draw -> draw.target().contains(target) && !draw.buffer().vertices().isEmpty());
    }

    @Test
    void domainAndBurstCuesReachTheClientAndAreDrawn(@TempDir Path dir) {
        var mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var server = mc.getSingleplayerServer();
        var blade = AkatsukiDomainTest.akatsuki(owner, true);
        AkatsukiDomainTest.mastery(server, owner, 10);
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), ResonanceService.maximum());
        var zombie = AkatsukiDomainTest.zombie(owner, 2.0);
        for (int i = 0; i < 10; i++) Main.tick();
        BufferUploader.reset();
        owner.attack(zombie);
        // As in the RAMPAGE setup of AkatsukiDomainTest, health drops to 40 percent after the
        // attack; four client ticks must then show a shader draw and a running akatsukiTicks
        // count.
        owner.m_21153_(owner.m_21233_() * 0.4F);
        for (int i = 0; i < 4; i++) Main.tick();
        assertTrue(drawn("shader:"));
        assertTrue(MikageBloodMoonDomainClient.akatsukiTicks > 0);

        BufferUploader.reset();
        // The core is built on the server level but never added to it; it only gives the packet a
        // position, an owner and the eclipse flag.
        var core = ModSoulEntities.ANCHOR.get().m_20615_(owner.serverLevel());
        core.m_6034_(zombie.m_20185_(), zombie.m_20186_() + 6.0, zombie.m_20189_());
        core.owner(owner.m_20148_());
        core.eclipse(true);
        SoulBurstNetwork.send(owner, core, zombie, 0, 4, true, true);
        // Nothing is drawn before the client ticks, so the shards appear only on the first tick
        // after sending.
        assertFalse(drawn("maid_weapon_soul_shards"));
        Main.tick();
        assertTrue(drawn("maid_weapon_soul_shards"));

        BufferUploader.reset();
        // This anchor exists only in the client level.
        var anchor = ModSoulEntities.ANCHOR.get().m_20615_(mc.f_91073_);
        anchor.m_6034_(owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_() + 3.0);
        anchor.owner(owner.m_20148_());
        mc.f_91073_.m_7967_(anchor);
        Main.tick();
        assertTrue(drawn("maid_weapon_soul_owner_marker"));
        Main.stop();
    }
}
