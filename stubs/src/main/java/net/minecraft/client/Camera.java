// Stand-in for Minecraft's Camera (net.minecraft.client.Camera): only what maid_weapon calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** First-person camera at the eyes of the entity it follows. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot, yRot;

    public void setup(Entity entity, float partialTick) {
        float eyes = entity instanceof Player ? 1.62F : entity.getBbHeight() * 0.85F;
        position = entity.m_20182_().m_82520_(0.0, eyes, 0.0);
        xRot = entity.m_146909_();
        yRot = entity.m_146908_();
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getFluidInCamera: the host has no fluids, so the camera is always in air. */
    public FogType m_167685_() {
        return FogType.NONE;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }
}
