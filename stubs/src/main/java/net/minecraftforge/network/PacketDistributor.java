// Stand-in for Forge's PacketDistributor (net.minecraftforge.network.PacketDistributor): which connected players get a packet.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Only the PLAYER and NEAR targets exist in this stub, while Forge's PacketDistributor also has
 * others, such as ALL and DIMENSION.
 */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(point ->
            ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().stream()
                    .filter(p -> p.m_9236_().m_46472_().equals(point.dim()))
                    .filter(p -> sq(p.m_20185_() - point.x()) + sq(p.m_20186_() - point.y()) + sq(p.m_20189_() - point.z()) < sq(point.r2()))
                    .toList());

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    private static double sq(double v) {
        return v * v;
    }

    /** The players are worked out when the packet is sent. */
    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }

    /** r2 is the radius (Forge's name). */
    public record TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
    }
}
