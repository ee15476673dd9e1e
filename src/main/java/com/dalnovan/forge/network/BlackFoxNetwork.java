/*
 * Sends a camera-shake message from the server to one player's client, naming the boss by entity
 * id and giving a strength. register() must run before contact() sends anything. Both sides must
 * report protocol "1" or the channel refuses the connection.
 */
package com.dalnovan.forge.network;

import com.dalnovan.forge.client.BlackFoxCameraShake;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** 黑狐战斗的震感：格挡接触（1–3）与 Boss 重击（4–5），由服务端发给挑战者的相机。 */
public final class BlackFoxNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("maid_weapon:black_fox"), () -> "1", "1"::equals, "1"::equals);
    public record Contact(int bossId, int strength) {}
    public static void register() {
        // The decoder reads the id and then the strength, in the order the encoder writes them.
        // Strength travels as one unsigned byte, so only 0–255 survive: 300 arrives as 44. The
        // handler queues work on the main thread, and DistExecutor runs BlackFoxCameraShake only
        // on a physical client, so a dedicated server never loads that class.
        CHANNEL.registerMessage(0, Contact.class,
                (packet, buf) -> { buf.m_130130_(packet.bossId); buf.writeByte(packet.strength); },
                buf -> new Contact(buf.m_130242_(), buf.readUnsignedByte()),
                (packet, supplier) -> { supplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BlackFoxCameraShake.contact(packet.bossId, packet.strength))); supplier.get().setPacketHandled(true); }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
    public static void contact(ServerPlayer player, Entity boss, int strength) {
        // PacketDistributor.PLAYER delivers only to this player, not to others near the boss.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Contact(boss.m_19879_(), strength));
    }
    private BlackFoxNetwork() {}
}
