/*
 * Boots the game client and checks what the black fox content draws: each tick of a boss skill
 * records the render targets reported by BufferUploader, and any asks whether a name fragment
 * appeared in a tick range. Other checks cover the boss's minor entities, camera roll from contact
 * messages under the shake settings, and the challenge level's sky effects and fog. boss needs a
 * booted client, play needs a boss whose fight has begun, and each test ends with Main.stop.
 */
package com.dalnovan.forge.system.fox.challenge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.common.BlackFoxClientConfig;
import com.dalnovan.forge.compat.fox.BlackFoxBossCompat;
import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.init.ModFoxEntities;
import com.dalnovan.forge.network.BlackFoxNetwork;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlackFoxVisualsTest {
    /**
     * Fragments matched by substring against draw targets: the boss body texture, the arc shader
     * targets with an index after them, and the energy rift shader target.
     */
    private static final String BODY = "textures/entity/black_fox_boss.png";
    private static final String ARC = "maid_weapon_black_fox_arc_";
    private static final String RIFT = "maid_weapon_black_fox_energy_rift";

    /** Boots the client with a boss 5 blocks in front of the player, fighting them; its client copy is in view. */
    private static BlackFoxBossEntity boss(Path dir) {
        // Booting first gives a client with a local server player for the boss to fight.
        Main.boot(dir);
        return boss();
    }

    private static BlackFoxBossEntity boss() {
        ServerPlayer player = Minecraft.m_91087_().gameMode.serverPlayer();
        BlackFoxBossEntity boss = ModFoxEntities.BOSS.get().m_20615_(player.serverLevel());
        // Begins the fight against this player at their block position before the boss joins the
        // world.
        boss.begin(player, player.m_20183_());
        // Five blocks along +z with yaw 180, so the boss faces back toward the player.
        boss.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 5.0, 180.0F, 0.0F);
        player.serverLevel().m_7967_(boss);
        BlackFoxEncounters.register(boss);
        // One client tick lets the boss's client copy appear before any skill starts.
        Main.tick();
        return boss;
    }

    /** Starts the skill and returns, per tick of it, what was drawn that tick; the player is healed each tick. */
    private static List<Set<String>> play(BlackFoxBossEntity boss, BlackFoxFight.Skill skill, int ticks) {
        ServerPlayer player = Minecraft.m_91087_().gameMode.serverPlayer();
        boss.combat().fight().start(skill);
        List<Set<String>> frames = new ArrayList<>();
        for (int tick = 0; tick < ticks; tick++) {
            // Healing every tick keeps the player alive through long skills so each frame is
            // recorded.
            player.m_21153_(player.m_21233_());
            // Clearing the recorded draws before each tick keeps each frame's set to that tick
            // alone.
            BufferUploader.reset();
            Main.tick();
            // A TreeSet drops repeat draws of the same target within a tick.
            Set<String> drawn = new TreeSet<>();
            BufferUploader.drawn().forEach(draw -> drawn.add(draw.target()));
            frames.add(drawn);
        }
        return frames;
    }

    /**
     * Checks ticks from inclusive to exclusive, so any(frames, 11, 20, x) looks at indices 11
     * through 19.
     */
    private static boolean any(List<Set<String>> frames, int from, int to, String part) {
        for (int tick = from; tick < to; tick++) {
            if (frames.get(tick).stream().anyMatch(target -> target.contains(part))) return true;
        }
        return false;
    }

    @Test
    void bossAndSkillEffectsAreDrawnAtTheirTimesWithTheShaderOrItsFallback(@TempDir Path dir) {
        BlackFoxBossEntity boss = boss(dir);
        var cross = play(boss, BlackFoxFight.Skill.CROSS_CUT, 20);
        assertTrue(any(cross, 0, 1, BODY));
        // Arcs stay hidden through ticks 0 to 10, and the first arc is drawn somewhere in ticks 11
        // to 19.
        assertFalse(any(cross, 0, 11, ARC));
        assertTrue(any(cross, 11, 20, ARC + "0"));

        // Two rifts, each open until 4 ticks after its sword leaves (24, 40).
        var rift = play(boss, BlackFoxFight.Skill.RIFT_CROSS, 48);
        assertTrue(any(rift, 0, 40, "black_fox_rift.png"));
        assertTrue(any(rift, 30, 40, RIFT));
        // No rift shader from tick 44 on, which is 4 ticks after the second sword leaves at 40.
        assertFalse(any(rift, 44, 48, RIFT));

        var strike = play(boss, BlackFoxFight.Skill.DIMENSION_STRIKE, 20);
        assertTrue(any(strike, 0, 8, "black_fox_space_tear.png"));

        // The iaido charge in the left hand from tick 16 to the lunge at 50, then the arena ring.
        var iaido = play(boss, BlackFoxFight.Skill.STANDING_IAIDO, 60);
        assertFalse(any(iaido, 0, 14, RIFT));
        assertTrue(any(iaido, 20, 48, RIFT));
        assertFalse(any(iaido, 0, 48, ARC + "3"));
        assertTrue(any(iaido, 49, 60, ARC + "3"));

        // Without the shader (its files missing on a reload) the arcs fall back to the plain texture type.
        ModList.get().getModContainerById("maid_weapon").orElseThrow().getEventBus()
                .post(new RegisterShadersEvent(new MultiPackResourceManager("assets", List.of())));
        var plain = play(boss, BlackFoxFight.Skill.CROSS_CUT, 20);
        // The fallback draws the plain great-slash texture in the ticks where the arc shader drew
        // before, and no energy shader target at all.
        assertTrue(any(plain, 11, 20, "black_fox_great_slash.png"));
        assertFalse(any(plain, 0, 20, ARC));
        assertFalse(any(plain, 0, 20, "maid_weapon_black_fox_energy"));
        // Reloading resource packs restores the shaders before the client stops.
        Minecraft.m_91087_().reloadResourcePacks();
        Main.stop();
    }

    @Test
    void minorCutSwordCoreSwordBoltAndSealCoreAreDrawn(@TempDir Path dir) {
        // The client's own copies (as the server's spawn packets would make them), in front of the player.
        Minecraft mc = Main.boot(dir);
        // Four blocks along +z and one up from the player, inside the view the frame renders.
        Vec3 ahead = mc.f_91074_.m_20182_().m_82520_(0.0, 1.0, 4.0);
        for (var type : List.of(ModFoxEntities.MINOR_CUT.get(), ModFoxEntities.SWORD_CORE.get(), ModFoxEntities.SWORD_BOLT.get())) {
            BufferUploader.reset();
            var entity = type.m_20615_(mc.f_91073_);
            entity.m_146884_(ahead);
            mc.f_91073_.m_7967_(entity);
            mc.renderFrame(1.0F);
            // Any draw with vertices counts; the entity type is the failure message.
            assertTrue(BufferUploader.drawn().stream().anyMatch(draw -> !draw.buffer().vertices().isEmpty()), type.toString());
            // Each entity is discarded so the next type's frame cannot pass on its draws.
            entity.m_146870_();
        }
        BlackFoxBossEntity boss = boss();
        // A seal core two blocks along +x from the boss; the beam must be drawn on the second
        // recorded tick.
        BlackFoxBossCompat.spawnSeal(boss, boss.m_20182_().m_82520_(2.0, 0.0, 0.0), 0);
        var frames = play(boss, BlackFoxFight.Skill.APPROACH, 2);
        assertTrue(any(frames, 1, 2, "end_crystal_beam"));
        Main.stop();
    }

    /**
     * Ticks the client the given number of times and returns the largest absolute camera roll
     * seen, so a shake of either sign counts.
     */
    private static float maxRoll(int frames) {
        float max = 0.0F;
        for (int i = 0; i < frames; i++) {
            Main.tick();
            max = Math.max(max, Math.abs(Minecraft.m_91087_().cameraRoll()));
        }
        return max;
    }

    @Test
    void parryAndImpactShakeTheCameraAsConfigured(@TempDir Path dir) {
        BlackFoxBossEntity boss = boss(dir);
        ServerPlayer player = Minecraft.m_91087_().gameMode.serverPlayer();
        try {
            // Contact kind 2 is scaled by PARRY_SHAKE and kind 4 is switched by BOSS_IMPACT_SHAKE,
            // as the setting changes below show.
            BlackFoxNetwork.contact(player, boss, 2);
            float parry = maxRoll(12);
            assertTrue(parry > 0.5F);
            BlackFoxClientConfig.PARRY_SHAKE.set(2.0);
            BlackFoxNetwork.contact(player, boss, 2);
            // Doubling the parry scale doubles the peak roll, within 0.001.
            assertEquals(parry * 2.0F, maxRoll(12), 1.0E-3F);
            BlackFoxNetwork.contact(player, boss, 4);
            assertTrue(maxRoll(12) > 0.0F);
            BlackFoxClientConfig.BOSS_IMPACT_SHAKE.set(false);
            BlackFoxNetwork.contact(player, boss, 4);
            assertEquals(0.0F, maxRoll(12));
            BlackFoxClientConfig.PARRY_SHAKE.set(0.0);
            BlackFoxNetwork.contact(player, boss, 2);
            assertEquals(0.0F, maxRoll(12));
        } finally {
            // Restores the settings this test changed, whether or not an assertion failed, before
            // stopping the client.
            BlackFoxClientConfig.PARRY_SHAKE.set(1.0);
            BlackFoxClientConfig.BOSS_IMPACT_SHAKE.set(true);
            Main.stop();
        }
    }

    @Test
    void challengeLevelHasTheEndSkyAndPurpleFog(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        Main.tick();
        assertInstanceOf(DimensionSpecialEffects.OverworldEffects.class, mc.f_91073_.effects());
        // The overworld reports 192 at fog index 4 before the move.
        assertEquals(192.0F, mc.fog()[4]);
        ServerPlayer player = mc.gameMode.serverPlayer();
        // Teleports the server player into the challenge level at (0.5, 65, 0.5); the next tick
        // carries the client there.
        player.m_8999_(player.server.getLevel(FoxChallengeService.LEVEL), 0.5, 65.0, 0.5, 0.0F, 0.0F);
        Main.tick();
        assertInstanceOf(DimensionSpecialEffects.EndEffects.class, mc.f_91073_.effects());
        // The challenge level sets all five fog values, with index 4 dropping from 192 to 88.
        assertArrayEquals(new float[] {0.055F, 0.04F, 0.085F, 20.0F, 88.0F}, mc.fog());
        Main.stop();
    }
}
