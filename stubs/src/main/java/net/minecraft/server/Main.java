// Stand-in for Minecraft's dedicated server main (net.minecraft.server.Main): loads the mods, starts the server,
// ticks 20 times a second and runs each line of standard input as a console command; "stop" or end of input stops.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Main {
    private Main() {
    }

    /**
     * Loads the mods (once per JVM, as the given side), builds a server on {@code gameDir} and starts it: commands
     * registered, datapacks loaded, start events posted. The caller ticks it and stops it.
     */
    public static MinecraftServer boot(Path gameDir, Dist dist) {
        FMLPaths.setGameDir(gameDir);
        ModLoader.loadMods(dist);
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get());
        server.start();
        return server;
    }

    /** The lines typed on standard input, read by a daemon thread; end of input reads as "stop". */
    public static BlockingQueue<String> console() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.strip());
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        }, "Console input");
        console.setDaemon(true);
        console.start();
        return lines;
    }

    public static void main(String[] args) throws InterruptedException {
        if (java.util.List.of(args).contains("--client")) {
            net.minecraft.client.main.Main.main(args);
            return;
        }
        MinecraftServer server = boot(Path.of("."), Dist.DEDICATED_SERVER);
        for (ModContainer mod : ModLoader.loadMods(Dist.DEDICATED_SERVER)) {
            System.out.println("Loaded mod " + mod.getModId() + " " + mod.getModInfo().getVersion()
                    + " (" + mod.getModInfo().getDisplayName() + "); configs: "
                    + mod.getConfigs().stream().map(c -> c.getType() + " " + c.getFileName()).collect(Collectors.joining(", ")));
        }
        BlockingQueue<String> lines = console();
        System.out.println("Done! Type a command (op level 4), or stop.");
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            server.tickServer();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop") || line.equals("/stop")) {
                    server.stopServer();
                    System.out.println("Stopped.");
                    System.exit(0);
                }
                if (!line.isEmpty()) {
                    String reply = server.runCommand(line);
                    if (!reply.isEmpty()) System.out.println(reply);
                }
            }
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
    }
}
