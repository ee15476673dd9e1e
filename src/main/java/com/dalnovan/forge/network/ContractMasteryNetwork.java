/*
 * Pushes a player's contract mastery data, plus a tooltip tag built on the server, to that
 * player's client. send builds the tooltip, records it per player UUID in LAST_TOOLTIP and ships
 * both. refreshIfChanged rebuilds the tooltip from current progress and calls send only when it
 * differs from the recorded one. forget drops the record. On the client, the data and then the
 * tooltip are applied on the main thread.
 */
package com.dalnovan.forge.network;

import com.dalnovan.common.data.ContractMasteryData;
import com.dalnovan.forge.system.mastery.ContractMasteryCodec;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.dalnovan.forge.system.mastery.ContractTooltipSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ContractMasteryNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("maid_weapon:mastery"), () -> "2", "2"::equals, "2"::equals);
    private record Snapshot(ContractMasteryData data, CompoundTag tooltip) {}

    /**
     * Server-side cache keyed by player UUID. An entry stays until forget runs, and a missing
     * entry makes the next refreshIfChanged send unconditionally.
     */
    private static final Map<UUID, CompoundTag> LAST_TOOLTIP = new HashMap<>();

    public static void register() {
        CHANNEL.registerMessage(0, Snapshot.class,
                (packet, buffer) -> {
                    // Data is written first and the tooltip second, and the decoder reads them in
                    // that same order.
                    buffer.m_130079_(ContractMasteryCodec.write(packet.data()));
                    buffer.m_130079_(packet.tooltip());
                },
                buffer -> new Snapshot(
                        ContractMasteryCodec.read(Objects.requireNonNull(buffer.m_130260_())),
                        Objects.requireNonNull(buffer.m_130260_())),
                (packet, context) -> {
                    var ctx = context.get();
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> ClientView.apply(packet.data(), packet.tooltip())));
                    ctx.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void send(ServerPlayer player, ContractMasteryData data) {
        // Players whose f_8906_ is null, and fake players, get nothing and leave the cache
        // untouched.
        if (player.f_8906_ == null || player instanceof FakePlayer) {
            return;
        }
        var tooltip = ContractTooltipSnapshot.server(player, data.getLevel());
        // The cache stores the m_6426_ result, and refreshIfChanged compares its freshly built
        // tooltip against this stored value.
        LAST_TOOLTIP.put(player.m_20148_(), tooltip.m_6426_());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Snapshot(data, tooltip));
    }

    public static void refreshIfChanged(ServerPlayer player) {
        if (player.f_8906_ == null || player instanceof FakePlayer) {
            return;
        }
        var data = ContractMasteryService.getProgress(player);
        var tooltip = ContractTooltipSnapshot.server(player, data.getLevel());
        // A missing cache entry gives null, which never equals a tooltip, so the first refresh
        // after forget always sends.
        if (!tooltip.equals(LAST_TOOLTIP.get(player.m_20148_()))) {
            send(player, data);
        }
    }

    /**
     * Dropping the entry keeps the map from holding departed players and forces a resend on the
     * next refresh.
     */
    public static void forget(ServerPlayer player) {
        LAST_TOOLTIP.remove(player.m_20148_());
    }
    private static final class ClientView {
        /**
         * Reached only through DistExecutor on the client dist. The data is applied before the
         * tooltip.
         */
        private static void apply(ContractMasteryData data, CompoundTag tooltip) {
            var player = Minecraft.m_91087_().f_91074_;
            ContractMasteryService.applyClientSnapshot(player, data);
            ContractTooltipSnapshot.applyClient(player, tooltip);
        }
    }

    private ContractMasteryNetwork() {}
}
