/*
 * Keeps a short-lived client-side queue of eclipse cues and draws them as camera-facing shard
 * glyphs after particles render. accept validates each incoming cue, stamps it with the current
 * game time and appends it to the FRAMES deque. render ages entries against the partial-tick
 * clock, drops stale ones and draws each remaining cue through SoulEclipseGlyph. Both methods
 * share FRAMES and the world marker, and each clears the queue whenever the client level differs
 * from the one the frames were recorded in.
 */
package com.dalnovan.forge.client;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.forge.network.SoulBurstNetwork;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class SoulEclipseVisuals {
    /**
     * Pairs a cue with the game time it arrived, so render can compute its age; for example,
     * started 100 at now 102.5 gives age 2.5 ticks.
     */
    private record Frame(SoulBurstNetwork.Cue cue, double started) {}
    private static final Deque<Frame> FRAMES = new ArrayDeque<>();
    /**
     * Compared by identity only; holds the level the queued frames belong to, so a world change or
     * disconnect discards them.
     */
    private static Object world;
    public static void accept(SoulBurstNetwork.Cue cue){
        ClientLevel level=Minecraft.m_91087_().f_91073_;
        if(level==null||!cue.eclipse()) return;
        if(world!=level){FRAMES.clear();world=level;}
        // Rejects cues whose stage count lies outside 3 to 5, whose stage index is out of range,
        // or whose core vector length is non-finite or extremely far out.
        if(cue.stages()<3||cue.stages()>5||cue.stage()<0||cue.stage()>=cue.stages()
           ||!Double.isFinite(cue.core().m_82556_())||cue.core().m_82556_()>3.0e14D) return;
        while(FRAMES.size()>=64) FRAMES.removeFirst();
        // Once 64 entries are queued, the loop above evicts the oldest, so the newest cue is
        // always kept.
        FRAMES.addLast(new Frame(cue,level.m_46467_()));
    }
    @SubscribeEvent public static void render(RenderLevelStageEvent e){
        if(e.getStage()!=RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc=Minecraft.m_91087_();
        if(mc.f_91073_!=world){FRAMES.clear();world=mc.f_91073_;}
        if(mc.f_91073_==null||FRAMES.isEmpty()) return;
        double now=mc.f_91073_.m_46467_()+e.getPartialTick();
        // Frames live for 5 ticks; one started more than a tick in the future means the clock went
        // backwards, so it is discarded too.
        FRAMES.removeIf(f->now-f.started()>=5.0D||now<f.started()-1.0D);
        if(FRAMES.isEmpty()) return;
        Vec3 eye=e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffer=mc.m_91269_().m_110104_();
        VertexConsumer consumer=buffer.m_6299_(SoulRenderTypes.SHARDS);
        PoseStack pose=e.getPoseStack();
        boolean drew=false;
        for(Frame frame:FRAMES){
            SoulBurstNetwork.Cue cue=frame.cue();
            // Skips cores farther than 48 blocks from the camera (2304 = 48 squared).
            if(cue.core().m_82557_(eye)>2304.0D) continue;
            pose.m_85836_();
            try{
                // Translates relative to the camera so the glyph draws near the origin, raised
                // 0.65 above the core.
                pose.m_85837_(cue.core().f_82479_-eye.f_82479_,cue.core().f_82480_-eye.f_82480_+0.65D,cue.core().f_82481_-eye.f_82481_);
                // Applies the camera rotation so the glyph faces the viewer.
                pose.m_252781_(e.getCamera().m_253121_());
                SoulEclipseGlyph.stage(consumer,pose.m_85850_().m_252922_(),now,cue.stage(),cue.stages(),
                    now-frame.started(),cue.success(),AkatsukiDomainConfig.QUALITY.get());
                drew=true;
            }finally{pose.m_85849_();}
        }
        // Flushes the shard batch only when something was drawn this frame.
        if(drew) buffer.m_109912_(SoulRenderTypes.SHARDS);
    }
    private SoulEclipseVisuals(){}
}
