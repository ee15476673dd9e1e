/*
 * Runs a capped Ignis hit in a second JVM whose class path starts with a temporary directory that
 * declares cataclysm 3.30, so 3.30 is the version seen as that JVM starts. The test method builds
 * the child's command from the current Java executable, this JVM's input arguments and class path,
 * then waits for the child and asserts exit code 0. main is the child's entry point: it starts a
 * test server, strikes an Ignis, and turns a recorded soul damage debt into exit code 1.
 */
package com.dalnovan.forge.system.akatsuki;

import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.akatsuki;
import static com.dalnovan.ModTestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageDebtService;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.resonance.ResonanceService;
import com.github.L_Ender.cataclysm.Cataclysm;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.loading.LoadingModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin decides as a JVM starts: a JVM of its own, its class path first listing Cataclysm 3.30. */
class SoulBossMixinRefusedTest {
    /** There: 3.31 again for the mod's own checks, then a capped hit; exits 1 if it left a debt. */
    public static void main(String[] args) {
        // Calling parseVersion("3.31") on each cataclysm mod's version changes what later reads in
        // this process see, so only the start-up decision sees 3.30.
        LoadingModList.get().getModFileById("cataclysm").getMods().forEach(mod -> mod.getVersion().parseVersion("3.31"));
        var server = ModTestServer.start(Path.of(args[0]));
        var owner = player(server);
        var blade = akatsuki(owner, true);
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), 0);
        // In SoulObservationTest the same setup of resonance 0 and attack 40 is capped by Ignis to
        // 22, and the 18 swallowed becomes a debt.
        owner.m_21051_(Attributes.f_22281_).m_22100_(40.0);
        var ignis = Cataclysm.IGNIS.get().m_20615_(owner.serverLevel());
        ignis.m_6034_(owner.m_20185_() + 2.0, owner.m_20186_(), owner.m_20189_());
        owner.serverLevel().m_7967_(ignis);
        AttackManager.doMeleeAttack(owner, ignis, true, false, 1.0F);
        boolean debt = SoulDamageDebtService.hasDebt(owner, ignis);
        server.stopServer();
        // The exit code is the only result the parent process reads.
        System.exit(debt ? 1 : 0);
    }

    @Test
    void aFailedVersionCheckRefusesTheBossCapMixin(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("META-INF"));
        // The temporary mods.toml declares only a cataclysm entry with version 3.30.
        Files.writeString(dir.resolve("META-INF/mods.toml"), "[[mods]]\nmodId=\"cataclysm\"\nversion=\"3.30\"\n");
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        // The input arguments carry this JVM's options, agents among them, into the child, so it
        // differs from the parent only in its class path and entry point.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", dir + File.pathSeparator + System.getProperty("java.class.path"),
                SoulBossMixinRefusedTest.class.getName(), dir.resolve("game").toString()));
        var log = dir.resolve("log").toFile();
        // Standard output and standard error are merged into one log file, and waitFor blocks
        // until the child exits.
        int code = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
        // On failure the child's whole log becomes the assertion message.
        assertEquals(0, code, Files.readString(log.toPath()));
    }
}
