// Stand-in for Minecraft's client main (net.minecraft.client.main.Main): the client joined to an in-process server.
package net.minecraft.client.main;

import com.github.tartaricacid.touhoulittlemaid.client.sound.CustomSoundLoader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Boots the mods as a client (client subscribers and client registration events), reads the client resources,
 * starts the in-process server and logs one local player ("Player") in: the client has joined before the server posts
 * PlayerLoggedInEvent, so what the server sends at login reaches it. Typed lines are that player's chat
 * commands: client commands first, then server commands at the player's permission level.
 */
public final class Main {
    public static final String PLAYER_NAME = "Player";
    private static ServerPlayer player;
    private static int permissionLevel;

    /** Boots and joins as a player who is not op (permission level 0). */
    public static Minecraft boot(Path gameDir) {
        return boot(gameDir, 0);
    }

    public static Minecraft boot(Path gameDir, int permission) {
        FMLPaths.setGameDir(gameDir);
        Minecraft mc = Minecraft.create(gameDir);
        for (ModContainer mod : ModLoader.loadMods(Dist.CLIENT)) {
            var bus = mod.getEventBus();
            bus.post(new RegisterKeyMappingsEvent(mc.keyMappings));
            bus.post(new EntityRenderersEvent.RegisterRenderers(mc.m_91290_()));
            bus.post(new RegisterGuiOverlaysEvent(mc.gui, mod.getModId()));
            bus.post(new RegisterDimensionSpecialEffectsEvent(mc.dimensionEffects));
            bus.post(new RegisterClientReloadListenersEvent(mc.reloadListeners));
        }
        if (ModList.get().isLoaded("touhou_little_maid")) {
            mc.reloadListeners.add(manager -> CustomSoundLoader.reloadSoundPack(gameDir));
        }
        mc.reloadResourcePacks();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(mc.clientCommands));
        MinecraftServer server = net.minecraft.server.Main.boot(gameDir, Dist.CLIENT);
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(server, server.overworld(), id);
        permissionLevel = permission;
        mc.join(server, player);
        server.getPlayerList().placeNewPlayer(player);
        return mc;
    }

    /** The player typed a line (leading slash optional); returns the chat lines it produced. */
    public static String chat(String line) {
        Minecraft mc = Minecraft.m_91087_();
        int from = mc.chat.size();
        String command = line.startsWith("/") ? line.substring(1) : line;
        if (mc.clientCommands.getRoot().getChild(command.split(" ", 2)[0]) != null) {
            CommandSourceStack source = new CommandSourceStack(m -> mc.chat.add(m.getString()), permissionLevel,
                    mc.getSingleplayerServer(), mc.f_91074_);
            try {
                mc.clientCommands.execute(command, source);
            } catch (CommandSyntaxException failure) {
                source.sendFailure(Component.m_237113_(failure.getMessage()));
            }
        } else {
            mc.getSingleplayerServer().getCommands().performPrefixedCommand(new CommandSourceStack(
                    m -> mc.chat.add(m.getString()), permissionLevel, mc.getSingleplayerServer(), player), command);
        }
        return String.join("\n", mc.chat.subList(from, mc.chat.size()));
    }

    /** One game tick: the server's, then the client's, then a frame. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        mc.getSingleplayerServer().tickServer();
        mc.tick();
        mc.renderFrame(1.0F);
    }

    /** Logs the player out and stops the server. */
    public static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        mc.disconnect();
        mc.getSingleplayerServer().getPlayerList().remove(player);
        mc.getSingleplayerServer().stopServer();
    }

    /** {@code --client [--op]}: boots in the working directory, ticks 20 times a second, reads chat lines. */
    public static void main(String[] args) throws InterruptedException {
        List<String> options = Arrays.asList(args);
        Minecraft mc = boot(Path.of("."), options.contains("--op") ? 4 : 0);
        BlockingQueue<String> lines = net.minecraft.server.Main.console();
        System.out.println("Joined as " + PLAYER_NAME + (options.contains("--op") ? " (op)" : "")
                + ". Type chat commands (client commands first), or stop.");
        int shown = 0;
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop") || line.equals("/stop")) {
                    stop();
                    System.out.println("Stopped.");
                    System.exit(0);
                }
                if (!line.isEmpty()) chat(line);
                for (; shown < mc.chat.size(); shown++) System.out.println(mc.chat.get(shown));
            }
            for (; shown < mc.chat.size(); shown++) System.out.println(mc.chat.get(shown));
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    private Main() {}
}
