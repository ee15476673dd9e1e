/*
 * Carries danmaku traffic in both directions on one channel. Clients send Cast and AirSwing
 * requests. The server sends world visual events, per-player visual cues and eligibility state.
 * Cast requests pass a per-sender DanmakuPacketLimiter before DanmakuCombatService acts.
 * Eligibility updates are skipped when they match the last one sent to that player. Server-side
 * state lives in two static structures keyed by player UUID, which forget and clearAll empty.
 */
package com.dalnovan.forge.network;

import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;
import com.dalnovan.forge.client.DanmakuClientState;
import com.dalnovan.forge.client.DanmakuVisualController;
import com.dalnovan.forge.client.DanmakuWorldVisuals;
import com.dalnovan.forge.system.danmaku.DanmakuCombatService;
import com.dalnovan.forge.system.danmaku.DanmakuForm;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class DanmakuNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("maid_weapon:danmaku"), () -> "2", "2"::equals, "2"::equals);

    public record Cast(int form) {}
    public record AirSwing() {}
    public record VisualCue(int form) {}
    /**
     * binding is capped at 48 characters on both write and read. The whole record is compared by
     * equality to skip duplicate syncs.
     */
    public record Eligibility(String binding, boolean enabled, int mastery) {}

    /**
     * Last eligibility sent per player UUID. Entries persist until forget or clearAll.
     */
    private static final Map<UUID, Eligibility> LAST = new HashMap<>();
    private static final DanmakuPacketLimiter INPUT = new DanmakuPacketLimiter();

    /**
     * Reaches clients within 48 of the event's position, in the given level's key.
     */
    public static void world(ServerLevel level, DanmakuVisualEvent event) {
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(event.position().f_82479_, event.position().f_82480_, event.position().f_82481_, 48, level.m_46472_())), event);
    }

    public static void register() {
        // Message ids 0 to 4 are registered out of declaration order. Each id must map to the same
        // type on both ends, so reordering or reusing one breaks decoding on the other side.
        CHANNEL.registerMessage(4, DanmakuVisualEvent.class, (packet, buf) -> packet.encode(buf), DanmakuVisualEvent::decode,
                (packet, context) -> { var ctx = context.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientReceiver.world(packet))); ctx.setPacketHandled(true); }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The form travels as its ordinal and is turned back through DanmakuForm.safe on arrival,
        // so out-of-range numbers are handled by that method.
        CHANNEL.registerMessage(0, Cast.class, (packet, buf) -> buf.m_130130_(packet.form()), buf -> new Cast(buf.m_130242_()), (packet, context) -> {
            // getSender is null when no server player sent the packet. Such packets are marked
            // handled and otherwise ignored.
            var ctx = context.get(); var sender = ctx.getSender();
            if (sender != null) ctx.enqueueWork(() -> {
                // The timestamp is taken when the queued work runs, not when the packet arrives. A
                // cast the limiter refuses is dropped without any reply.
                long now = System.nanoTime(); if (INPUT.allow(sender.m_20148_(), now)) DanmakuCombatService.cast(sender, DanmakuForm.safe(packet.form()));
            });
            ctx.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(3, VisualCue.class, (packet, buf) -> buf.m_130130_(packet.form()), buf -> new VisualCue(buf.m_130242_()), (packet, context) -> {
            var ctx = context.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientReceiver.visual(packet))); ctx.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, AirSwing.class, (packet, buf) -> {}, buf -> new AirSwing(), (packet, context) -> {
            var ctx = context.get(); var sender = ctx.getSender();
            // Air swings go to DanmakuCombatService directly, without passing through the limiter.
            if (sender != null) ctx.enqueueWork(() -> DanmakuCombatService.airSwing(sender));
            ctx.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, Eligibility.class, (packet, buf) -> {
            // The write order of binding, enabled and mastery must match the decoder's read order.
            buf.m_130072_(packet.binding(), 48); buf.writeBoolean(packet.enabled()); buf.m_130130_(packet.mastery());
        }, buf -> new Eligibility(buf.m_130136_(48), buf.readBoolean(), buf.m_130242_()),
                (packet, context) -> { var ctx = context.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientReceiver.receive(packet))); ctx.setPacketHandled(true); }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void airSwing() { CHANNEL.sendToServer(new AirSwing()); }

    public static void declare(ServerPlayer player, DanmakuForm form) {
        // Only players with a non-null f_8906_ who are not fake players receive the cue. Everyone
        // else is skipped silently.
        if (player.f_8906_ != null && !(player instanceof FakePlayer)) CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VisualCue(form.ordinal()));
    }

    /**
     * A null form sends nothing.
     */
    public static void cast(DanmakuForm form) { if (form != null) CHANNEL.sendToServer(new Cast(form.ordinal())); }

    public static void sync(ServerPlayer player, String binding, boolean enabled, int mastery) {
        if (player.f_8906_ == null || player instanceof FakePlayer) return;
        // A null binding is sent as an empty string, so null and empty count as equal when
        // checking for duplicates.
        var next = new Eligibility(binding == null ? "" : binding, enabled, mastery);
        // The cache is updated only when a packet actually goes out, so a repeated identical call
        // sends nothing.
        if (next.equals(LAST.get(player.m_20148_()))) return;
        LAST.put(player.m_20148_(), next);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), next);
    }

    /**
     * Clears both the sync record and the limiter timestamp. The next sync then always sends, and
     * the next cast is not throttled.
     */
    public static void forget(UUID player) { LAST.remove(player); INPUT.forget(player); }
    public static void clearAll() { LAST.clear(); INPUT.clear(); }

    private static final class ClientReceiver {
        static void world(DanmakuVisualEvent event) { DanmakuWorldVisuals.accept(event); }
        static void receive(Eligibility packet) { DanmakuClientState.receive(packet.binding(), packet.enabled(), packet.mastery()); }
        /**
         * An ordinal that DanmakuForm.safe turns into null shows nothing.
         */
        static void visual(VisualCue packet) { var form = DanmakuForm.safe(packet.form()); if (form != null) DanmakuVisualController.show(form); }
    }

    private DanmakuNetwork() {}
}
