package com.dalnovan;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;

/** Boots maid_weapon the way the stand-in server's start does: one shared helper for every test. */
public final class ModTestServer {
    /** Writes a datapack file under {@code <gameDir>/world/datapacks/test/data/}. */
    public static void datapack(Path gameDir, String path, String json) {
        var file = gameDir.resolve("world/datapacks/test/data").resolve(path);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the mod (once per JVM) and starts a dedicated server on {@code gameDir}. */
    public static MinecraftServer start(Path gameDir) {
        return Main.boot(gameDir, Dist.DEDICATED_SERVER);
    }

    /** A new player joined to the server in its overworld. */
    public static ServerPlayer player(MinecraftServer server) {
        var player = new ServerPlayer(server, server.overworld(), UUID.randomUUID());
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Runs {@code ticks} server ticks. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    private ModTestServer() {}
}
