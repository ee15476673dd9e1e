// Stand-in for Minecraft's EntityRenderDispatcher (net.minecraft.client.renderer.entity): only what maid_weapon calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Keeps one renderer per entity type and draws entities relative to the camera. */
public class EntityRenderDispatcher {
    /**
     * Sends at the entity's current position and yaw with no use of partialTick, and draws no
     * shadow, fire or hitbox; in Minecraft the position and yaw are interpolated between ticks.
     */
    public final Camera f_114358_;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Camera camera) {
        f_114358_ = camera;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this)));
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return f_114358_.m_253121_();
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws the entity when it has a renderer and is in view; true when drawn. */
    public <T extends Entity> boolean render(T entity, Frustum frustum, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        EntityRenderer<? super T> renderer = m_114382_(entity);
        Vec3 camera = f_114358_.m_90583_();
        if (renderer == null || !renderer.m_5523_(entity, frustum, camera.f_82479_, camera.f_82480_, camera.f_82481_)) {
            return false;
        }
        pose.m_85836_();
        pose.m_85837_(entity.m_20185_() - camera.f_82479_, entity.m_20186_() - camera.f_82480_,
                entity.m_20189_() - camera.f_82481_);
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, pose, buffers, light);
        pose.m_85849_();
        return true;
    }
}
