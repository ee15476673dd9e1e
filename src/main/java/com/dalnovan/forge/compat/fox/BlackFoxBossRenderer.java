/*
 * Client renderer for the black fox boss. It draws the body from a geo model loaded lazily from
 * resources, then layers each move's effects from the boss's synced state. Once parsed, the model
 * is kept in a field; while it is missing or fails to parse, only the effects are drawn. The body
 * and the iaido charge are drawn under a yaw rotation inside a pushed pose, and the other effect
 * helpers run after the pop. hierarchy() lets effect code find the chain of bones leading to a
 * named bone.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.util.RenderUtils;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * 黑狐 Boss 的渲染：按模型（geo 骨骼树）画出本体，再按同步的招式状态画出当前招式的特效——
 * 斩击弧与居合的竞技场环、裂隙十字、次元斩的空间裂痕、拔刀蓄力、次元斩重击的大斩击。
 */
final class BlackFoxBossRenderer extends EntityRenderer<BlackFoxBossEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("maid_weapon:textures/entity/black_fox_boss.png");
    private static final ResourceLocation MODEL = new ResourceLocation("maid_weapon:geo/black_fox_boss.geo.json");
    private AnimatedGeoModel model;

    BlackFoxBossRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Shadow radius of half a block.
        f_114477_ = 0.5F;
    }

    @Override
    public ResourceLocation m_5478_(BlackFoxBossEntity boss) {
        return TEXTURE;
    }

    @Override
    public boolean m_5523_(BlackFoxBossEntity boss, Frustum frustum, double x, double y, double z) {
        // 特效远离本体（裂隙、刀光），按 Boss 周围 8 格判断是否可见。
        return frustum.m_113029_(boss.m_20191_().m_82400_(8.0));
    }

    @Override
    public void m_7392_(BlackFoxBossEntity boss, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        AnimatedGeoModel geo = model();
        pose.m_85836_();
        // Rotating by minus the body yaw turns the model toward the boss's heading. The iaido
        // charge is drawn inside this rotation so it follows the model.
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        if (geo != null) {
            VertexConsumer vertices = buffers.m_6299_(RenderType.m_234338_(TEXTURE));
            for (AnimatedGeoBone bone : geo.bones()) drawBone(bone, pose, vertices, light);
            BlackFoxIaidoCharge.draw(geo, boss, partial, pose, buffers);
        }
        pose.m_85849_();
        BlackFoxSlashEffects.draw(boss, partial, pose, buffers);
        // A slashBorn of Long.MIN_VALUE marks no heavy slash. Otherwise age is the game ticks
        // since the slash began, plus the partial tick. Example: born at 1000, game time 1025,
        // partial 0.5 gives age 25.5, inside the 0 to 40 window, so the great slash is drawn at
        // the boss's slash yaw.
        if (boss.slashHeavy() && boss.slashBorn() != Long.MIN_VALUE) {
            float age = boss.m_9236_().m_46467_() - boss.slashBorn() + partial;
            if (age >= 0.0F && age < 40.0F) BlackFoxGreatSlashVisual.draw(pose, buffers, boss.slashYaw(), 1.0F, 1.0F, age);
        }
        BlackFoxCrossRifts.draw(boss, partial, pose, buffers);
        BlackFoxDimensionEffects.draw(boss, partial, pose, buffers);
        // The base call comes last, after all effects, so the default entity rendering such as the
        // name tag still runs.
        super.m_7392_(boss, yaw, partial, pose, buffers, light);
    }

    /** 从顶层骨骼到名为 name 的骨骼的链；没有时为空。 */
    static List<AnimatedGeoBone> hierarchy(List<AnimatedGeoBone> bones, String name) {
        // Depth-first search: a bone joins the chain if it is the target or any of its descendants
        // is, and the first match in list order wins. Example: root > body > arm, searching for
        // arm, gives [root, body, arm]; a name found nowhere gives an empty list.
        for (AnimatedGeoBone bone : bones) {
            List<AnimatedGeoBone> below = bone.getName().equals(name) ? List.of() : hierarchy(bone.children, name);
            if (bone.getName().equals(name) || !below.isEmpty()) {
                List<AnimatedGeoBone> chain = new ArrayList<>();
                chain.add(bone);
                chain.addAll(below);
                return chain;
            }
        }
        return List.of();
    }

    private AnimatedGeoModel model() {
        if (model == null) {
            // The model is read through the client resource manager on first use only. The cached
            // field is never cleared, so later resource reloads do not replace it.
            var resource = Minecraft.m_91087_().getResourceManager().getResource(MODEL);
            if (resource.isEmpty()) return null;
            try (Reader reader = resource.get().openAsReader()) {
                model = new AnimatedGeoModel(reader);
            } catch (IOException | RuntimeException failure) {
                CompatDiagnostics.warnOnce("black_fox_boss_model", failure);
            }
        }
        return model;
    }

    private static void drawBone(AnimatedGeoBone bone, PoseStack pose, VertexConsumer vertices, int light) {
        // Returning here also skips the children, since the recursion is below this check.
        if (bone.hidden) return;
        pose.m_85836_();
        RenderUtils.prepMatrixForBone(pose, bone);
        // Each cube array holds the origin in its first three entries and the size in the next
        // three, in model pixels. Dividing by 16 turns them into blocks.
        for (float[] cube : bone.cubes) {
            for (int face = 0; face < 6; face++) {
                // Faces come in pairs per axis: face/2 picks x, y or z. Even faces sit at 0 on
                // that axis with normal -1, odd faces at 1 with normal +1. The corners walk the
                // other two axes as (0,0), (1,0), (1,1), (0,1), and the same pair is used as UV,
                // so each face spans the whole texture.
                int axis = face / 2;
                float[] normal = new float[3];
                normal[axis] = face % 2 == 0 ? -1.0F : 1.0F;
                for (int corner = 0; corner < 4; corner++) {
                    float[] point = new float[3];
                    point[axis] = face % 2;
                    point[(axis + 1) % 3] = corner == 1 || corner == 2 ? 1 : 0;
                    point[(axis + 2) % 3] = corner >= 2 ? 1 : 0;
                    vertices.m_252986_(pose.m_85850_().m_252922_(), (cube[0] + point[0] * cube[3]) / 16.0F,
                                    (cube[1] + point[1] * cube[4]) / 16.0F, (cube[2] + point[2] * cube[5]) / 16.0F)
                            .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                            .m_7421_(point[(axis + 1) % 3], point[(axis + 2) % 3])
                            .m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(light)
                            .m_252939_(pose.m_85850_().m_252943_(), normal[0], normal[1], normal[2])
                            .m_5752_();
                }
            }
        }
        // Children are drawn inside this bone's pushed pose, so they inherit its transform before
        // it is popped.
        for (AnimatedGeoBone child : bone.children) drawBone(child, pose, vertices, light);
        pose.m_85849_();
    }
}
