/*
 * Defines a server-to-client channel that carries Akatsuki domain cues. The server calls send with
 * one of the kind constants. send packs the player's UUID, a feature bitmask, clamped ticks and
 * the configured blade count into a Cue, then delivers it to clients within 64 of the player. Each
 * client passes the decoded Cue to AkatsukiDomainVisuals on its main thread. register must run
 * before any send, so that message id 0 is bound on both ends.
 */
package com.dalnovan.forge.network;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.forge.api.ability.ContractAbilityFeatureSet;
import com.dalnovan.forge.client.AkatsukiDomainVisuals;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainState;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AkatsukiDomainNetwork {
    /**
     * Kind values travel as one written byte and are read back unsigned, so any kind must stay
     * within 0 to 255.
     */
    public static final int STATE = 0;
    public static final int END = 1;
    public static final int EDGE = 2;
    public static final int RING = 4;
    public static final int LOCK = 5;
    public static final int COUNTER = 7;
    public static final int CHAIN = 8;
    public static final int RAIN = 10;
    public static final int FINAL = 11;
    public static final int EXECUTION = 12;
    public static final int COLLAPSE = 13;
    public static final int REIGNITE = 14;
    /**
     * Both ends must report protocol version "2", or the channel is not accepted for the
     * connection.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("maid_weapon:akatsuki_domain"), () -> "2", "2"::equals, "2"::equals);
    /**
     * The buffer has no field tags, so the write order in the encoder must match the read order in
     * the decoder field for field.
     */
    public record Cue(UUID owner, int kind, Vec3 center, Vec3 target, float radius, int features, int ticks, int blades, AkatsukiDomainState.Phase phase, int targetId) {}
    public static void register() {
        // Fields use mixed widths: kind is one byte, features, ticks and blades go through
        // m_130130_, and targetId is a full int. Changing the width on one side alone shifts every
        // field after it.
        CHANNEL.registerMessage(0, Cue.class, (packet, buf) -> { buf.m_130077_(packet.owner()); buf.writeByte(packet.kind()); buf.writeDouble(packet.center().f_82479_); buf.writeDouble(packet.center().f_82480_); buf.writeDouble(packet.center().f_82481_); buf.writeDouble(packet.target().f_82479_); buf.writeDouble(packet.target().f_82480_); buf.writeDouble(packet.target().f_82481_); buf.writeFloat(packet.radius()); buf.m_130130_(packet.features()); buf.m_130130_(packet.ticks()); buf.m_130130_(packet.blades()); buf.m_130068_(packet.phase()); buf.writeInt(packet.targetId()); },
                buf -> new Cue(buf.m_130259_(), buf.readUnsignedByte(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readFloat(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130066_(AkatsukiDomainState.Phase.class), buf.readInt()),
                (packet, supplier) -> { var context = supplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AkatsukiDomainVisuals.accept(packet))); context.setPacketHandled(true); }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
    public static void send(ServerPlayer player, int kind, Vec3 target, float radius, ContractAbilityFeatureSet features, int ticks, AkatsukiDomainState.Phase phase, int targetId) {
        // Bit i is set when the i-th ROUTE entry is present in features. For example, if entries 0
        // and 2 are present, the mask is 1 | 4 = 5.
        int mask = 0; for (int i = 0; i < AkatsukiDomainGrowth.ROUTE.size(); i++) if (AkatsukiDomainGrowth.has(features, AkatsukiDomainGrowth.ROUTE.get(i))) mask |= 1 << i;
        // ticks is clamped to 0..400, so 600 becomes 400 and -5 becomes 0. blades is read from
        // RAIN_COUNT at send time rather than passed in by the caller.
        var packet = new Cue(player.m_20148_(), kind, player.m_20182_(), target, radius, mask, Math.min(400, Math.max(0, ticks)), AkatsukiDomainConfig.RAIN_COUNT.get(), phase, targetId);
        // Only clients within 64 of the player's coordinates, in the player's level key, receive
        // the cue.
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(player.m_20185_(), player.m_20186_(), player.m_20189_(), 64, player.m_9236_().m_46472_())), packet);
    }
    private AkatsukiDomainNetwork() {}
}
