/*
 * Broadcasts a soul burst cue from the server so that clients can render it through
 * SoulAnchorRenderer. send builds a Cue from the anchor entity and the target. It derives a seed
 * from the anchor's UUID and the stage. It then delivers the cue to clients near the anchor and
 * separately to players in the sender's level near the target. register must run first so that
 * message id 0 exists on both ends.
 */
package com.dalnovan.forge.network;

import com.dalnovan.forge.client.SoulAnchorRenderer;
import com.dalnovan.forge.entity.SoulAnchorEntity;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SoulBurstNetwork {
    /**
     * Both ends must report protocol version "3".
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("maid_weapon:soul_burst"), () -> "3", "3"::equals, "3"::equals);
    public record Cue(Vec3 core, Vec3 target, int stage, int stages, boolean success, long seed, boolean eclipse) {}
    public static void register() {
        CHANNEL.registerMessage(0, Cue.class,
                (packet, buf) -> { buf.writeDouble(packet.core.f_82479_); buf.writeDouble(packet.core.f_82480_); buf.writeDouble(packet.core.f_82481_);
                    buf.writeDouble(packet.target.f_82479_); buf.writeDouble(packet.target.f_82480_); buf.writeDouble(packet.target.f_82481_);
                    // stage and stages are written as single bytes and read back unsigned, so only
                    // values 0 to 255 survive the trip.
                    buf.writeByte(packet.stage); buf.writeByte(packet.stages); buf.writeBoolean(packet.success); buf.writeLong(packet.seed); buf.writeBoolean(packet.eclipse); },
                buf -> new Cue(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                        buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readBoolean(), buf.readLong(), buf.readBoolean()),
                (packet, supplier) -> { supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SoulAnchorRenderer.burst(packet))); supplier.get().setPacketHandled(true); }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
    public static void send(ServerPlayer player, SoulAnchorEntity core, LivingEntity target, int stage, int stages, boolean success, boolean eclipse) {
        var packet = new Cue(core.m_20191_().m_82399_(), target.m_20191_().m_82399_(), stage, stages, success,
                core.m_20148_().getLeastSignificantBits() + stage * 73856093L, eclipse);
        // The first pass reaches clients within 64 of the anchor's coordinates, in the sender's
        // level key.
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(core.m_20185_(), core.m_20186_(), core.m_20189_(), 64, player.m_9236_().m_46472_())), packet);
        // Players out of range of the core but close to the target also get the cue
        for (ServerPlayer watcher : player.m_284548_().m_6907_()) if (watcher.m_20280_(core) > 64 * 64D && watcher.m_20280_(target) < 64 * 64D) CHANNEL.send(PacketDistributor.PLAYER.with(() -> watcher), packet);
    }
    private SoulBurstNetwork() {}
}
