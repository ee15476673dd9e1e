// Stand-in for SlashBlade's client renderers of its summoned swords and drives (slashblade): one quad the size of the
// entity's box, with the given texture, facing along the entity's yaw.
package mods.flammpfeil.slashblade.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class SummonedSwordRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ResourceLocation texture;

    public SummonedSwordRenderer(EntityRendererProvider.Context context, ResourceLocation texture) {
        super(context);
        this.texture = texture;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }

    /**
     * SlashBlade draws summoned swords from a 3D model; this stub draws one flat textured quad,
     * turned only by yaw, instead.
     */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        float half = entity.m_20205_() / 2.0F;
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_234338_(texture));
        for (int corner = 0; corner < 4; corner++) {
            boolean right = corner == 1 || corner == 2;
            boolean top = corner >= 2;
            vertices.m_252986_(pose.m_85850_().m_252922_(), right ? half : -half, top ? entity.m_20206_() : 0.0F, 0.0F)
                    .m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(right ? 1.0F : 0.0F, top ? 0.0F : 1.0F)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
        }
        pose.m_85849_();
    }
}
