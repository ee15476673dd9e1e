// Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple.SimpleChannel): each message is written to bytes,
// read back and handled on the other side, in this same process.
package net.minecraftforge.network.simple;

import com.mojang.logging.LogUtils;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255 || byIndex.containsKey(index))
            throw new IllegalArgumentException("Channel " + name + ": bad or used message index " + index);
        Message<M> message = new Message<>(index, type, encoder, decoder, handler, direction);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    /** Server to client: each connected player of the target gets its own copy, handled by the local client only when it is his. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players().get()) {
            // Only the local client's own player receives the message here, where Forge sends a
            // packet over the connection of each player the target names.
            if (player.f_8906_ != null && player == Minecraft.m_91087_().gameMode.serverPlayer()) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Client to server: the sender is the server's player for the local client player. */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        var local = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = server == null || local == null ? null : server.getPlayerList().m_11259_(local.m_20148_());
        // With no running server or no local player, the message is dropped with a warning, where
        // Forge writes it to the client's connection to the server.
        if (sender == null) {
            LogUtils.getLogger().warn("Channel {}: no connection to a server, dropped {}", name, message);
            return;
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Channel " + name + ": unregistered message " + message.getClass().getName());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeByte(out.index);
        out.encoder.accept(message, buffer);
        Message<M> in = (Message<M>) byIndex.get(buffer.readByte() & 0xFF);
        if (in.direction.isPresent() && in.direction.get() != direction) {
            LogUtils.getLogger().error("Channel {}: message {} is not for {}, dropped", name, in.type.getName(), direction);
            return;
        }
        M decoded = in.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the calling thread, where Forge calls it on the receiving
        // side's network thread.
        in.handler.accept(decoded, () -> context);
    }
}
