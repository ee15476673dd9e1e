/*
 * Keeps a client-side picture of each owner's domain and draws its fissures and falling swords.
 * Network cues arrive through accept and soulBurst, which update per-owner Domain entries and
 * queue short-lived Cut and Sword records. The client tick ends stale records, spawns the steady
 * cuts, and turns the rain director's drops into swords. The render hook draws whatever is still
 * queued. The three collections are shared static state; world() clears them whenever the client
 * level object changes, and every entry point calls it first.
 */
package com.dalnovan.forge.client;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.forge.network.AkatsukiDomainNetwork;
import com.dalnovan.forge.network.SoulBurstNetwork;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainState;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Client-only fissure and sword-rain visual layer.
 *
 * Every high-volume structure is bounded and culled by distance. */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class AkatsukiDomainVisuals {
    /**
     * One fissure. start is a game tick. A null collapseTo keeps it at center; otherwise it slides
     * toward that point over 5.5 ticks. The seed feeds a Random that sets its angle, offset and
     * width jitter, so the same cut redraws identically each frame.
     */
    private record Cut(UUID owner, Vec3 center, Vec3 collapseTo, long start,
                       long seed, double length, double width) {}

    /**
     * A blade travelling from start to end. born, reveal and flight are in ticks, and targetId -1
     * means a fixed end. For example, reveal 2 and flight 4 give a rain lifetime of 7.5 ticks, or
     * 9 ticks when rain is false.
     */
    private record Sword(UUID owner, Vec3 start, Vec3 end, int targetId,
                         double born, double reveal, double flight,
                         boolean rain, float size) {
        double lifetime() { return reveal + flight + (rain ? 1.5 : 3.0); }
    }

    /**
     * Keyed by owner UUID. accept caps it at 16 entries.
     */
    private static final Map<UUID, Domain> DOMAINS = new LinkedHashMap<>();

    /**
     * Per-owner state: the latest cue, the tick at which the entry expires, and the last known
     * target. director paces the steady cuts, and rain schedules the drops.
     */
    private static final class Domain {
        AkatsukiDomainNetwork.Cue cue;
        long end;
        /**
         * -1 means no target yet. tick looks this up as an entity id.
         */
        int targetId = -1;
        Vec3 target;
        final AkatsukiVisualDirector director = new AkatsukiVisualDirector();
        final AkatsukiRainDirector rain;

        Domain(AkatsukiDomainNetwork.Cue cue) {
            this.cue = cue;
            target = cue.target();
            // The seed mixes the owner's low bits with a fresh counter value, so a domain
            // recreated for the same owner gets a different drop sequence.
            rain = new AkatsukiRainDirector(cue.owner().getLeastSignificantBits()
                ^ (sequence += 1L));
        }
    }
    /**
     * Oldest entries sit at the head, which is where appendCut and appendSword evict from.
     */
    private static final Deque<Cut> CUTS = new ArrayDeque<>();
    private static final Deque<Sword> SWORDS = new ArrayDeque<>();
    /**
     * Compared by reference. A different level instance, including null, wipes all state in
     * world().
     */
    private static Object levelIdentity;
    /**
     * Shared counter that is bumped for every new seed: in the Domain constructor, in cut, and in
     * the collapse ring.
     */
    private static long sequence;

    /**
     * Packed 0xRRGGBB colours. vertex splits each one into its byte channels.
     */
    private static final int BLOOD = 0xAE1027;
    private static final int LIGHT = 0xFFE2DB;
    private static final int DARK = 0x100309;

    /**
     * When the level is unchanged this returns at once; otherwise cuts and swords left from the
     * previous level are dropped before anything reads them.
     */
    private static void world() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == levelIdentity) return;
        DOMAINS.clear();
        CUTS.clear();
        SWORDS.clear();
        levelIdentity = level;
    }

    /** Spawns fissures at the burst core and around the target; the final
     * stage collapses the target fissures onto the target point. */
    public static void soulBurst(SoulBurstNetwork.Cue cue) {
        world();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        long now = mc.f_91073_.m_46467_();
        // The core fissure appears only within 64 blocks (a squared distance of 4096). It is
        // longer on the last stage (1.6 against 0.9) and wider on success. Its owner UUID is built
        // from the cue seed, so it is not grouped under a player UUID.
        if (mc.f_91074_.m_20238_(cue.core()) <= 64L * 64L) {
            appendCut(new Cut(new UUID(0L, cue.seed()), cue.core(), null,
                now, cue.seed() ^ 0x127409FL,
                cue.stage() == cue.stages() - 1 ? 1.6 : 0.9,
                cue.success() ? 0.045 : 0.015));
        }
        // The target cuts are checked for distance separately, so they can appear even when the
        // core was out of range.
        if (mc.f_91074_.m_20238_(cue.target()) > 64.0 * 64.0) return;
        // Quality 0 gives 2 cuts. Otherwise stage 0 gives 3 and every later stage gives 7.
        int count = AkatsukiDomainConfig.QUALITY.get() == 0 ? 2 : cue.stage() == 0 ? 3 : 7;
        for (int i = 0; i < count; i++) {
            // On the final stage the cuts collapse onto the target point, and the stage before the
            // last makes them 7.0 long. Starts are staggered over now, now+1 and now+2 by i % 3,
            // and each index shifts the seed by a fixed step.
            appendCut(new Cut(new UUID(0L, cue.seed()), cue.target(),
                cue.stage() == cue.stages() - 1 ? cue.target() : null,
                now + (i % 3), cue.seed() + i * 19_349_663L,
                cue.stage() == cue.stages() - 2 ? 7.0 : 4.0,
                cue.success() ? 0.17 : 0.055));
        }
    }

    public static void accept(AkatsukiDomainNetwork.Cue p) {
        world();
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Malformed cues are silently ignored: non-finite vectors, a radius outside 0..16, ticks
        // outside 0..400, a kind outside 0..14, or a null phase.
        if (level == null || !Double.isFinite(p.center().m_82556_()) || !Double.isFinite(p.target().m_82556_())
            || !Float.isFinite(p.radius()) || p.radius() < 0.0F || p.radius() > 16.0F
            || p.ticks() < 0 || p.ticks() > 400 || p.kind() < 0 || p.kind() > 14
            || p.phase() == null) return;
        long now = level.m_46467_();
        // END removes the owner's domain, cuts and swords at once instead of waiting for the
        // 15-tick expiry.
        if (p.kind() == AkatsukiDomainNetwork.END) {
            DOMAINS.remove(p.owner());
            CUTS.removeIf(c -> c.owner().equals(p.owner()));
            SWORDS.removeIf(c -> c.owner().equals(p.owner()));
            return;
        }
        // When 16 domains exist and the cue comes from a new owner, the farthest domain from the
        // viewer is found by its live center, skipping the viewer's own. The newcomer evicts it
        // only if it is the viewer's or lies closer. For example, with the farthest at 40 blocks,
        // a newcomer at 30 replaces it, while one at 50 is dropped.
        if (DOMAINS.size() >= 16
            && !DOMAINS.containsKey(p.owner())) {
            LocalPlayer viewer = Minecraft.m_91087_().f_91074_;
            if (viewer == null) return;
            Map.Entry<UUID, Domain> farthest = DOMAINS.entrySet().stream()
                .filter(entry -> !entry.getKey().equals(viewer.m_20148_()))
                .max(Comparator.comparingDouble(entry ->
                    center(entry.getValue().cue, 1F).m_82557_(viewer.m_20182_())))
                .orElse(null);
            if (farthest == null || (!p.owner().equals(viewer.m_20148_())
                && p.center().m_82557_(viewer.m_20182_())
                    >= center(farthest.getValue().cue, 1F).m_82557_(viewer.m_20182_()))) return;
            DOMAINS.remove(farthest.getKey());
        }
        // oldPhase is read before the cue is overwritten so that phase changes can be detected.
        // For a freshly created domain it equals p.phase(), so a domain's first cue never counts
        // as entering RESCUE_REIGNITE.
        Domain d = DOMAINS.computeIfAbsent(p.owner(), id -> new Domain(p));
        AkatsukiDomainState.Phase oldPhase = d.cue.phase();
        d.cue = p;
        // Each cue extends the life by 15 ticks; tick drops a domain 15 ticks after its last cue.
        d.end = now + 15;
        // Rain runs only in NORMAL or RAMPAGE, so any other phase stops pending drops.
        if (p.phase() != AkatsukiDomainState.Phase.NORMAL && p.phase() != AkatsukiDomainState.Phase.RAMPAGE) d.rain.cancel();
        // A negative targetId keeps the previously known target.
        if (p.targetId() >= 0) { d.targetId = p.targetId(); d.target = p.target(); }

        // COLLAPSE rebuilds up to 32 of the owner's cuts with start reset to now, aimed 1 block
        // above the center. The list is materialised by toList before the removal below, so it
        // survives it. Any of the owner's cuts beyond the 32 are lost.
        if (p.kind() == AkatsukiDomainNetwork.COLLAPSE) {
            List<Cut> converging = CUTS.stream()
                .filter(c -> c.owner().equals(p.owner())).limit(32)
                .map(c -> new Cut(c.owner(), c.center(), p.center().m_82520_(0, 1.0, 0),
                    now, c.seed(), c.length(), c.width())).toList();
            CUTS.removeIf(c -> c.owner().equals(p.owner()));
            CUTS.addAll(converging);
            SWORDS.removeIf(c -> c.owner().equals(p.owner()));
            // Eight extra cuts at 45° steps on a ring of radius 1.8, at height 1.4, each
            // converging on the center at that same height.
            for (int i = 0; i < 8; i++) {
                double angle = i * Math.PI / 4.0;
                Vec3 from = p.center().m_82520_(Math.cos(angle) * 1.8, 1.4,
                    Math.sin(angle) * 1.8);
                appendCut(new Cut(p.owner(), from,
                    p.center().m_82520_(0, 1.4, 0), now + i % 3,
                    (sequence += 1L) * 0x4606F1FL, 0.9, 0.025));
            }
            sound(p.center(), true);
        } else if (p.phase() == AkatsukiDomainState.Phase.RESCUE_REIGNITE
                && oldPhase != AkatsukiDomainState.Phase.RESCUE_REIGNITE) {
            for (int i = 0; i < 10; i++) cut(p.owner(), p.center()
                .m_82520_(0.0, 1.0, 0.0), now + i % 3, 5.0, 0.09);
            sound(p.center(), false);
        } else if (p.kind() == AkatsukiDomainNetwork.EDGE) {
            // The recorded attack time feeds the director's cuts and intensity in tick.
            d.director.attack(now);
            cut(p.owner(), p.target(), now, 2.4, 0.045);
        } else if (p.kind() == AkatsukiDomainNetwork.FINAL || p.kind() == AkatsukiDomainNetwork.EXECUTION) {
            cut(p.owner(), p.target(), now, p.kind() == AkatsukiDomainNetwork.FINAL ? 7.0 : 5.0, 0.16);
            sound(p.target(), false);
        } else if (p.kind() == AkatsukiDomainNetwork.RAIN || p.kind() == AkatsukiDomainNetwork.COUNTER
                || p.kind() == AkatsukiDomainNetwork.RING || p.kind() == AkatsukiDomainNetwork.CHAIN) {
            // RAIN in NORMAL or RAMPAGE hands the blade count to the rain director. The other
            // listed kinds, and RAIN in any other phase, produce three cuts started on consecutive
            // ticks.
            if (p.kind() == AkatsukiDomainNetwork.RAIN && (p.phase() == AkatsukiDomainState.Phase.NORMAL
                    || p.phase() == AkatsukiDomainState.Phase.RAMPAGE)) {
                d.rain.begin(now, p.blades(), p.phase() == AkatsukiDomainState.Phase.RAMPAGE,
                    AkatsukiDomainConfig.QUALITY.get(), AkatsukiDomainConfig.DENSITY.get());
            } else {
                for (int i = 0; i < 3; i++) cut(p.owner(), p.target(), now + i, 3.0, 0.055);
            }
        }
    }

    private static void sound(Vec3 point, boolean collapse) {
        Minecraft mc = Minecraft.m_91087_();
        // Played only when a local player is within 32 blocks. The collapse variant is louder
        // (0.8) and lower-pitched (0.55).
        if (mc.f_91074_ != null && point.m_82557_(mc.f_91074_.m_20182_()) <= 32.0 * 32.0)
            mc.f_91073_.m_7785_(point.f_82479_, point.f_82480_, point.f_82481_,
                collapse ? SoundEvents.f_12377_.m_203334_() : SoundEvents.f_12317_,
                SoundSource.PLAYERS, collapse ? 0.8f : 0.45f, collapse ? 0.55f : 0.7f, false);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // Runs once per client tick, at END. Expiry happens before spawning, so new records are
        // not culled on the tick they are made.
        if (e.phase != TickEvent.Phase.END) return;
        world();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        DOMAINS.values().removeIf(d -> d.end <= now);
        // Cuts live 6 ticks, just past the 5.5 ticks fissure draws them.
        CUTS.removeIf(c -> now - c.start() > 6);
        SWORDS.removeIf(s -> now - s.born() > s.lifetime());
        int quality = AkatsukiDomainConfig.QUALITY.get();
        for (Domain d : DOMAINS.values()) {
            AkatsukiDomainNetwork.Cue p = d.cue;
            boolean rampage = p.phase() == AkatsukiDomainState.Phase.RAMPAGE;
            // Renews the tint every 4 game ticks, only for the viewer's own domain in RAMPAGE with
            // TINT enabled.
            if (mc.f_91074_ != null && p.owner().equals(mc.f_91074_.m_20148_())
                    && rampage && AkatsukiDomainConfig.TINT.get() && now % 4 == 0)
                AkatsukiNativeVisualBridge.renewTint();
            // Nothing spawns, and rain stops, when the phase is not NORMAL or RAMPAGE, when there
            // is no local player, or when the player is beyond 24 blocks (quality 0) or 48 blocks
            // of the owner's live position.
            if ((p.phase() != AkatsukiDomainState.Phase.NORMAL && p.phase() != AkatsukiDomainState.Phase.RAMPAGE)
                    || mc.f_91074_ == null || center(p, 1.0F).m_82557_(mc.f_91074_.m_20182_())
                        > (quality == 0 ? 24.0 * 24.0 : 48.0 * 48.0)) {
                d.rain.cancel();
                continue;
            }
            Entity target = mc.f_91073_.m_6815_(d.targetId);
            // The target must be loaded, alive, and inside the cue radius of the owner's center.
            // Both sides of that check are squared distances.
            if (target == null || !target.m_6084_() || target.m_20182_()
                    .m_82557_(center(p, 1.0F)) > p.radius() * p.radius()) {
                d.rain.cancel();
                continue;
            }
            // The stored target becomes the centre of the entity's bounding box.
            d.target = target.m_20191_().m_82399_();
            int count = d.director.cuts(now, rampage);
            // Per-tick cut caps by quality: 1, 4, 5.
            count = Math.min(count, quality == 0 ? 1 : quality == 1 ? 4 : 5);
            // Starts alternate between now and now+1. Length grows with intensity; for example,
            // intensity 2 gives 2.5 + 0.6 = 3.1.
            for (int i = 0; i < count; i++)
                cut(p.owner(), d.target, now + i % 2, 2.5 + 0.3 * d.director
                    .intensity(now), rampage ? 0.065 : 0.045);
            // Current position minus the previous-tick position: the target's movement over the
            // last tick, passed on to poll.
            Vec3 motion = target.m_20182_().m_82546_(
                new Vec3(target.f_19854_, target.f_19855_, target.f_19856_));
            if (d.director.intensity(now) <= 0.0) d.rain.cancel();
            for (AkatsukiRainDirector.Drop drop : d.rain.poll(now,
                    motion.f_82479_, motion.f_82481_)) {
                // Drops are offsets around the target's feet. Positions that the level reports as
                // not loaded are skipped.
                Vec3 point = target.m_20182_().m_82520_(drop.x(), 0.0, drop.z());
                if (!mc.f_91073_.m_46805_(BlockPos.m_274446_(point)))
                    continue;
                // Casts against block colliders from 2.5 above to 6 below, ignoring fluids. A drop
                // with no block in that span makes no sword, and the landing point is lifted 0.35.
                BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(
                    point.m_82520_(0, 2.5, 0), point.m_82520_(0, -6.0, 0),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_));
                if (hit.m_6662_() != HitResult.Type.BLOCK) continue;
                Vec3 end = hit.m_82450_().m_82520_(0, 0.35, 0);
                // The sword falls from the landing point plus the drop's lean and height offsets.
                // It has no tracked entity, so its end stays fixed.
                appendSword(new Sword(p.owner(), end.m_82520_(drop.leanX(), drop.height(),
                    drop.leanZ()), end, -1, drop.born(), drop.reveal(), drop.flight(),
                    true, 0.0038f));
            }
        }
    }

    /**
     * The seed combines the next counter value with the owner's low bits, so each cut gets its own
     * shape.
     */
    private static void cut(UUID owner, Vec3 center, long now, double length, double width) {
        appendCut(new Cut(owner, center, null, now,
            (sequence += 1L) * 0x4606F1FL ^ owner.getLeastSignificantBits(),
            length, width));
    }

    private static void appendCut(Cut cut) {
        // Quality 0 allows 48 cuts; otherwise 192. The loop also trims a backlog left after the
        // quality setting is lowered.
        int cap = AkatsukiDomainConfig.QUALITY.get() == 0 ? 48 : 192;
        while (CUTS.size() >= cap) CUTS.removeFirst();
        CUTS.addLast(cut);
    }

    private static void appendSword(Sword sword) {
        int quality = AkatsukiDomainConfig.QUALITY.get();
        // Sword caps are 48, 160 and 256 for quality 0, 1 and higher.
        int cap = quality == 0 ? 48 : quality == 1 ? 160 : 256;
        while (SWORDS.size() >= cap) SWORDS.removeFirst();
        SWORDS.addLast(sword);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent e) {
        // Vertices are written in world coordinates; translating the pose by minus the camera
        // position makes them camera-relative. Depth writes and culling are switched off so
        // overlapping translucent layers show from both sides, and the finally block restores
        // them.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        world();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || (CUTS.isEmpty() && SWORDS.isEmpty())) return;
        Vec3 camera = e.getCamera().m_90583_();
        double time = mc.f_91073_.m_46467_() + e.getPartialTick();
        // Squared distance: 24 blocks at quality 0, otherwise 48.
        double maxDistance = AkatsukiDomainConfig.QUALITY.get() == 0 ? 24.0 * 24.0 : 48.0 * 48.0;

        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        try {
            RenderSystem.setShader(GameRenderer::m_172811_);
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            // All fissures and rain traces go into one position-colour triangle batch, uploaded
            // once after both loops.
            b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            for (Cut c : CUTS)
                if (c.center().m_82557_(camera) < maxDistance)
                    fissure(b, pose.m_85850_().m_252922_(), c, time, camera);
            for (Sword s : SWORDS)
                if (s.rain() && s.end().m_82557_(camera) < maxDistance)
                    rainTrace(b, pose.m_85850_().m_252922_(), s, time, camera);
            BufferUploader.m_231202_(b.m_231175_());

            MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
            // Every sword is drawn twice, and the bridge is told which of the two passes is
            // current.
            for (int pass = 0; pass < 2; pass++) {
                for (Sword s : SWORDS) {
                    double age = time - s.born();
                    // age uses partial-tick time, so it is fractional. Swords not yet born, past
                    // their lifetime, or starting beyond the cull distance are skipped.
                    if (age < 0 || age > s.lifetime() || s.start().m_82557_(camera) > maxDistance) continue;
                    Vec3 end = s.end();
                    Entity entity = mc.f_91073_.m_6815_(s.targetId());
                    // A live tracked entity overrides the stored end, so the blade follows it.
                    if (entity != null && entity.m_6084_()) end = entity.m_20191_().m_82399_();
                    double progress = AkatsukiRainDirector.progress(age, s.reveal(), s.flight());
                    // Rain swords travel linearly; the others ease in because progress is squared.
                    Vec3 point = s.start().m_165921_(end, s.rain() ? progress : progress * progress);
                    // Blades within 1.5 blocks of the camera are not drawn.
                    if (point.m_82557_(camera) < 1.5 * 1.5) continue;
                    Vec3 direction = end.m_82546_(s.start()).m_82541_();
                    pose.m_85836_();
                    try {
                        pose.m_85837_(point.f_82479_, point.f_82480_, point.f_82481_);
                        float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_));
                        // Clamped because a normalised component can round slightly past ±1, and
                        // asin would then return NaN.
                        float pitch = (float) Math.toDegrees(Math.asin(Mth.m_14008_(direction.f_82480_, -1.0, 1.0)));
                        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
                        pose.m_252781_(Axis.f_252403_.m_252977_(pitch));
                        pose.m_85841_(s.size(), s.size(), s.size());
                        pose.m_252781_(Axis.f_252436_.m_252977_(90.0f));
                        // Fade is the remaining life over 1.5 (rain) or 4.0, capped at 1. For
                        // example, a rain sword with 0.75 ticks left gets 0.5.
                        AkatsukiNativeVisualBridge.sword(pose, buffers,
                            (float) Math.min(1.0, (s.lifetime() - age)
                                / (s.rain() ? 1.5 : 4.0)), pass == 0);
                    } finally {
                        pose.m_85849_();
                    }
                }
            }
            // Flushes the sword geometry queued in both passes.
            buffers.m_109911_();
        } finally {
            pose.m_85849_();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
    }

    private static void rainTrace(BufferBuilder b, Matrix4f m, Sword s,
                                  double time, Vec3 camera) {
        // Nothing is drawn before reveal. During flight a streak runs from the point 0.65 ticks
        // behind up to the tip. After landing, a diagonal slash 0.3 below the end fades out over
        // 1.5 ticks; for example, 0.75 ticks after landing its alpha is 0.5.
        double age = time - s.born();
        if (age < s.reveal() || age > s.lifetime()) return;
        double progress = AkatsukiRainDirector.progress(age, s.reveal(), s.flight());
        if (progress < 1.0) {
            Vec3 tip = s.start().m_165921_(s.end(), progress);
            if (tip.m_82557_(camera) < 1.5 * 1.5) return;
            Vec3 tail = s.start().m_165921_(s.end(), AkatsukiRainDirector.progress(
                age - 0.65, s.reveal(), s.flight()));
            // Perpendicular to both the streak and the line of sight, so the ribbon faces the
            // camera.
            Vec3 side = tip.m_82546_(tail).m_82537_(camera.m_82546_(tip)).m_82541_();
            feather(b, m, tail, tip, side, 0.002, 0.025, BLOOD, 0.65f);
            strip(b, m, tail, tip, side, 0.001, 0.005, LIGHT, 0.65f);
            return;
        }
        float alpha = (float) Math.max(0.0, 1.0 - (age - s.reveal() - s.flight()) / 1.5);
        Vec3 point = s.end().m_82520_(0, -0.30, 0);
        Vec3 diagonal = new Vec3(0.23, 0.0, 0.17);
        feather(b, m, point.m_82546_(diagonal), point.m_82549_(diagonal), new Vec3(-0.17, 0, 0.23).m_82541_(),
            0.025, 0.002, BLOOD, alpha);
        strip(b, m, point.m_82546_(diagonal.m_82490_(0.6)), point.m_82549_(diagonal.m_82490_(0.6)),
            new Vec3(-0.17, 0, 0.23).m_82541_(), 0.008, 0.001, LIGHT, alpha);
    }

    /**
     * The owner player's position, interpolated by partial, if that player is loaded; otherwise
     * the cue's center. A partial of 1 gives the current position.
     */
    private static Vec3 center(AkatsukiDomainNetwork.Cue cue, float partial) {
        Player p = Minecraft.m_91087_().f_91073_.m_46003_(cue.owner());
        return p == null ? cue.center() : new Vec3(
            Mth.m_14139_(partial, p.f_19854_, p.m_20185_()), Mth.m_14139_(partial, p.f_19855_, p.m_20186_()),
            Mth.m_14139_(partial, p.f_19856_, p.m_20189_()));
    }

    private static void fissure(BufferBuilder b, Matrix4f m, Cut c,
                                double time, Vec3 camera) {
        double age = time - c.start();
        // converge ramps from 0 to 1 over 5.5 ticks while the length shrinks by up to 80%. For
        // example, at age 2.75 converge is 0.5 and the length is 60% of the original.
        if (age < 0 || age > 5.5) return;
        double converge = c.collapseTo() == null ? 0.0 : Math.min(1.0, age / 5.5);
        Vec3 location = c.collapseTo() == null ? c.center()
            : c.center().m_165921_(c.collapseTo(), converge);
        double length = c.length() * (1.0 - converge * 0.80);
        // Draw order matters: angle, side offset, along offset, then two widths per segment.
        // Reordering the draws changes every cut's shape.
        Random random = new Random(c.seed());
        double angle = random.nextDouble() * Math.PI * 2.0;
        // Builds a basis facing the camera. When the view line is nearly vertical the cross
        // product collapses toward zero, so X is used instead.
        Vec3 normal = camera.m_82546_(location).m_82541_();
        Vec3 right = normal.m_82537_(new Vec3(0, 1, 0));
        if (right.m_82556_() < 0.001) right = new Vec3(1, 0, 0);
        right = right.m_82541_();
        Vec3 up = right.m_82537_(normal).m_82541_();
        Vec3 along = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle)));
        Vec3 side = normal.m_82537_(along).m_82541_();
        // The center is jittered by up to ±0.9 across the cut and ±0.6 along it.
        Vec3 center = location
            .m_82549_(side.m_82490_((random.nextDouble() - 0.5) * 1.8))
            .m_82549_(along.m_82490_((random.nextDouble() - 0.5) * 1.2));
        // Full opacity until age 1.5, then a linear fade to zero at 5.5.
        float fade = (float) Math.max(0.0, 1.0 - Math.max(0.0, age - 1.5) / 4.0);
        // A hairline 0.004 wide for the first 0.7 ticks, then the full width, decaying after 1.5.
        // For example, at age 2.5 the width is multiplied by e^-0.8, about 0.45.
        double width = age < 0.7 ? 0.004
            : c.width() * Math.exp(-Math.max(0.0, age - 1.5) * 0.8);
        for (int i = 0; i < 8; i++) {
            double t0 = i / 8.0, t1 = (i + 1) / 8.0;
            // The sine profile tapers to zero at both ends, and each width gets a random factor
            // between 0.85 and 1.10.
            double w0 = Math.sin(t0 * Math.PI) * width * (0.85 + random.nextDouble() * 0.25);
            double w1 = Math.sin(t1 * Math.PI) * width * (0.85 + random.nextDouble() * 0.25);
            Vec3 a = center.m_82549_(along.m_82490_((t0 - 0.5) * length));
            Vec3 z = center.m_82549_(along.m_82490_((t1 - 0.5) * length));
            feather(b, m, a, z, side, w0, w1, BLOOD, fade * 0.80f);
            // The dark core and the light rim are pushed 0.002 and 0.004 toward the camera so they
            // stay in front of the blood layer. The rim is drawn only before age 2.
            strip(b, m, a.m_82549_(normal.m_82490_(0.002)), z.m_82549_(normal.m_82490_(0.002)),
                side, w0, w1, DARK, fade);
            if (age < 2.0) strip(b, m, a.m_82549_(side.m_82490_(w0)).m_82549_(normal.m_82490_(0.004)),
                z.m_82549_(side.m_82490_(w1)).m_82549_(normal.m_82490_(0.004)), side,
                Math.max(0.001, w0 * 0.18), Math.max(0.001, w1 * 0.18), LIGHT, fade);
        }
    }

    /**
     * For each side, two triangles span from width w out to 2.4w, with the inner edge at alpha and
     * the outer edge transparent, giving a soft fringe. The middle is left empty for strip to
     * fill.
     */
    private static void feather(BufferBuilder b, Matrix4f m, Vec3 a, Vec3 z,
                                Vec3 side, double wa, double wz, int color, float alpha) {
        for (int sign : new int[]{-1, 1}) {
            Vec3 p = a.m_82549_(side.m_82490_(sign * wa));
            Vec3 q = z.m_82549_(side.m_82490_(sign * wz));
            Vec3 r = z.m_82549_(side.m_82490_(sign * wz * 2.4));
            Vec3 s = a.m_82549_(side.m_82490_(sign * wa * 2.4));
            vertex(b, m, p, color, alpha); vertex(b, m, q, color, alpha);
            vertex(b, m, r, color, 0); vertex(b, m, p, color, alpha);
            vertex(b, m, r, color, 0); vertex(b, m, s, color, 0);
        }
    }

    /**
     * A solid quad from -w to +w, drawn as two triangles.
     */
    private static void strip(BufferBuilder b, Matrix4f m, Vec3 a, Vec3 z,
                              Vec3 side, double wa, double wz, int color, float alpha) {
        Vec3 p = a.m_82549_(side.m_82490_(wa)); Vec3 q = z.m_82549_(side.m_82490_(wz));
        Vec3 r = z.m_82546_(side.m_82490_(wz)); Vec3 s = a.m_82546_(side.m_82490_(wa));
        vertex(b, m, p, color, alpha); vertex(b, m, q, color, alpha);
        vertex(b, m, r, color, alpha); vertex(b, m, p, color, alpha);
        vertex(b, m, r, color, alpha); vertex(b, m, s, color, alpha);
    }

    private static void vertex(BufferBuilder b, Matrix4f m, Vec3 v,
                               int color, float alpha) {
        // The position is transformed by the pose matrix, the RGB bytes are unpacked, and alpha is
        // scaled to 0..255 and clamped.
        b.m_252986_(m, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_)
            .m_6122_((color >> 16) & 255, (color >> 8) & 255, color & 255,
                Mth.m_14045_((int) (alpha * 255), 0, 255)).m_5752_();
    }

    @Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Reload {
        @SubscribeEvent
        public static void register(RegisterClientReloadListenersEvent e) {
            // On a resource reload the queued cuts and swords are cleared and every domain's rain
            // is stopped, but the domains themselves stay until their cues expire.
            e.registerReloadListener((ResourceManagerReloadListener) manager -> {
                CUTS.clear();
                SWORDS.clear();
                DOMAINS.values().forEach(domain -> domain.rain.cancel());
                AkatsukiNativeVisualBridge.reload();
            });
        }
    }

    private AkatsukiDomainVisuals() {}
}
