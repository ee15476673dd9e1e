package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.entity.BlackFoxSwordBoltEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

final class BlackFoxSwordBoltRenderer extends EntityRenderer<BlackFoxSwordBoltEntity> {
    private Entity sword;
    private Entity drive;

    BlackFoxSwordBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(BlackFoxSwordBoltEntity entity) {
        return new ResourceLocation("slashblade:model/util/ss.png");
    }

    private Entity visual(BlackFoxSwordBoltEntity shot) {
        Entity cached = shot.blade() ? drive : sword;
        if (cached != null && cached.m_9236_() == shot.m_9236_()) {
            return cached;
        }
        ResourceLocation id = new ResourceLocation(shot.blade()
                ? "slashblade:drive" : "slashblade:abstract_summoned_sword");
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        // A type that cannot create an entity here stops rendering with an exception rather than
        // drawing nothing.
        cached = type.m_20615_(shot.m_9236_());
        if (cached == null) {
            throw new IllegalStateException("Sword core visual unavailable");
        }
        // The SlashBlade entity is configured reflectively
        try {
            cached.getClass().getMethod("setColor", int.class)
                    .invoke(cached, 11554021);
            if (shot.blade()) {
                cached.getClass().getMethod("setBaseSize", float.class).invoke(cached, 2.0F);
                cached.getClass().getMethod("setLifetime", float.class).invoke(cached, 60.0F);
                cached.getClass().getMethod("setRotationRoll", float.class).invoke(cached, 45.0F);
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Sword core visual API", exception);
        }
        // The cache is filled only after configuration succeeds, so a failed setup is tried again
        // on the next frame.
        if (shot.blade()) {
            drive = cached;
        } else {
            sword = cached;
        }
        return cached;
    }

    @Override
    public void m_7392_(BlackFoxSwordBoltEntity shot, float yaw, float partial,
            PoseStack stack, MultiBufferSource buffers, int light) {
        Entity proxy = visual(shot);
        proxy.f_19797_ = shot.f_19797_;
        proxy.m_146922_(shot.m_146908_());
        proxy.f_19859_ = shot.f_19859_;
        proxy.m_146926_(shot.m_146909_());
        proxy.f_19860_ = shot.f_19860_;
        Minecraft.m_91087_().m_91290_().m_114382_(proxy)
                .m_7392_(proxy, yaw, partial, stack, buffers, light);
    }
}
