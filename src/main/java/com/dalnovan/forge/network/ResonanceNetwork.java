/*
 * Sends per-maid resonance pool values from the server to one player and keeps the latest values
 * on the client for lookup. On the server, sendIfChanged remembers the last pair sent for each
 * player and maid, and sends only when it changes. clear and clearAll drop that memory. On the
 * client, ClientView stores snapshots by maid UUID, and clientCurrent and clientMaximum read them
 * back, returning -1 when no snapshot is found.
 */
package com.dalnovan.forge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ResonanceNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("maid_weapon:resonance_pool"), () -> "1", "1"::equals, "1"::equals);
    private record Snapshot(UUID maid, int current, int maximum) {}
    /**
     * Maps player UUID to maid UUID to the last pair sent, encoded as "current:maximum".
     */
    private static final Map<UUID, Map<UUID, String>> SENT = new HashMap<>();

    public static void register() {
        CHANNEL.registerMessage(0, Snapshot.class,
                (message, buffer) -> {
                    buffer.m_130077_(message.maid());
                    buffer.m_130130_(message.current());
                    buffer.m_130130_(message.maximum());
                },
                buffer -> new Snapshot(buffer.m_130259_(), buffer.m_130242_(), buffer.m_130242_()),
                (message, supplier) -> {
                    var context = supplier.get();
                    context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientView.receive(message)));
                    context.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendIfChanged(Player player, String maidId, int current, int maximum) {
        // Non-server players, fake players, players with a null f_8906_ and negative current
        // values are ignored, with no change to SENT.
        if (!(player instanceof ServerPlayer serverPlayer) || serverPlayer.f_8906_ == null
                || player instanceof FakePlayer || current < 0) {
            return;
        }
        UUID id;
        try {
            // A maidId that does not parse as a UUID string is dropped silently instead of
            // propagating the exception.
            id = UUID.fromString(maidId);
        } catch (IllegalArgumentException invalid) {
            return;
        }
        var byMaid = SENT.computeIfAbsent(serverPlayer.m_20148_(), key -> new HashMap<>());
        // Example: current 3 and maximum 10 give "3:10". A later call with the same pair sends
        // nothing, while 4 and 10 sends and replaces the stored string.
        String value = current + ":" + maximum;
        if (value.equals(byMaid.get(id))) {
            return;
        }
        byMaid.put(id, value);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new Snapshot(id, current, maximum));
    }

    /**
     * Forgets every remembered pair for one player, so the next update for each maid is sent
     * again.
     */
    public static void clear(UUID player) {
        SENT.remove(player);
    }

    public static void clearAll() {
        SENT.clear();
    }

    public static int clientCurrent(Player viewer, String maidId) {
        return ClientView.current(viewer, maidId);
    }

    public static int clientMaximum(Player viewer, String maidId) {
        return ClientView.maximum(viewer, maidId);
    }

    /** Snapshots are dropped whenever the local player instance changes. */
    private static final class ClientView {
        /**
         * Compared by reference, so any new viewer object, even a non-null one, empties the
         * snapshot map.
         */
        private static Player activePlayer;
        private static final Map<UUID, Snapshot> snapshots = new HashMap<>();

        static void receive(Snapshot snapshot) {
            var viewer = Minecraft.m_91087_().f_91074_;
            // A changed viewer empties the map first. If the new viewer is null, the incoming
            // snapshot is discarded as well.
            if (activePlayer != viewer) {
                activePlayer = viewer;
                snapshots.clear();
            }
            if (viewer != null) {
                snapshots.put(snapshot.maid(), snapshot);
            }
        }

        static Snapshot get(Player viewer, String maidId) {
            // A null viewer, a null id, or a viewer other than Minecraft.m_91087_().f_91074_
            // yields null.
            if (viewer == null || maidId == null || viewer != Minecraft.m_91087_().f_91074_) {
                return null;
            }
            // Applies the same reset as receive, so a lookup after the viewer changes cannot
            // return values stored for the previous one.
            if (activePlayer != viewer) {
                activePlayer = viewer;
                snapshots.clear();
            }
            try {
                return snapshots.get(UUID.fromString(maidId));
            } catch (IllegalArgumentException invalid) {
                return null;
            }
        }

        static int current(Player viewer, String maidId) {
            var snapshot = get(viewer, maidId);
            // -1 cannot collide with a real current value, because sendIfChanged never sends a
            // negative current.
            return snapshot == null ? -1 : snapshot.current();
        }

        static int maximum(Player viewer, String maidId) {
            var snapshot = get(viewer, maidId);
            return snapshot == null ? -1 : snapshot.maximum();
        }
    }

    private ResonanceNetwork() {}
}
