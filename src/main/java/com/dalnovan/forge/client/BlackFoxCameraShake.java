/*
 * Starts a roll shake when contact with a black fox boss is reported and applies it while camera
 * angles are computed, until it expires. contact writes the shared static start time, power,
 * duration and level. camera reads them each frame and clears the level and power once the shake
 * ends, the level changes or the player dies; logout clears them too.
 */
package com.dalnovan.forge.client;

import com.dalnovan.common.BlackFoxClientConfig;
import com.dalnovan.forge.entity.BlackFoxBossEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 播放短促的黑狐相机扰动。
 *
 * <p>强度与时长由接触等级决定，并受客户端配置缩放或关闭。</p>
 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class BlackFoxCameraShake {

    /**
     * Identity of the level the shake started in; null means no shake is active.
     */
    private static ClientLevel source;
    private static double started;
    private static float power;
    private static int duration = 6;

    private BlackFoxCameraShake() {}

    public static void contact(int bossId, int strength) {

        Minecraft minecraft = Minecraft.m_91087_();
        // Ignores unknown or non-boss entities, a dead player, strengths outside 0 to 5, a zero
        // shake scale, and strengths 4 and 5 when boss impact shake is off.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null
                || !(minecraft.f_91073_.m_6815_(bossId) instanceof BlackFoxBossEntity)
                || !minecraft.f_91074_.m_6084_()
                || strength < 0 || strength > 5 || BlackFoxClientConfig.PARRY_SHAKE.get() == 0.0D
                || strength >= 4 && !BlackFoxClientConfig.BOSS_IMPACT_SHAKE.get()) {
            return;
        }
        double now = minecraft.f_91073_.m_46467_() + minecraft.getPartialTick();
        float incoming = strength == 0 ? 0.35F : strength == 1 ? 0.35F
                : strength == 2 ? 1.0F : strength == 3 ? 1.8F
                : strength == 4 ? 0.85F : 0.75F;
        // A running shake in the same level is kept unless the new one is stronger and either two
        // ticks have passed or the strength is 3. For example, a strength 2 hit (1.0) one tick
        // into a strength 1 shake (0.35) is dropped, but at two ticks it replaces it.
        if (source == minecraft.f_91073_ && now - started < duration
                && (incoming <= power || now - started < 2.0 && strength != 3)) {
            return;
        }
        power = incoming;
        duration = strength == 3 ? 10 : strength == 2 ? 8 : 6;
        source = minecraft.f_91073_;
        started = now;
    }

    public static float sample(double age, float intensity) {

        // This public overload always uses a 6-tick length, whatever the active duration is.
        return sample(age, intensity, 6);
    }

    private static float sample(double age, float intensity, int length) {

        if (age < 0.0D || age >= length) {
            return 0.0F;
        }
        // The squared linear envelope fades to zero at length. At age 0.625 with length 6 the sine
        // is 1 and the envelope squared is about 0.80, giving about 1.69 per unit of intensity.
        double envelope = 1.0D - age / length;
        return (float) (Math.sin(age * Math.PI * 0.8D) * envelope * envelope * intensity * 2.1D);
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {

        Minecraft minecraft = Minecraft.m_91087_();
        if (source == null) {
            return;
        }
        if (minecraft.f_91073_ != source || minecraft.f_91074_ == null
                || !minecraft.f_91074_.m_6084_()) {
            clear();
            return;
        }
        // Age includes the partial tick, as started does, so the shake moves smoothly between
        // ticks.
        double age = minecraft.f_91073_.m_46467_() + event.getPartialTick() - started;
        if (age >= duration) {
            clear();
            return;
        }
        // Adds to the roll other handlers already set, scaled by the client config value.
        event.setRoll(event.getRoll()
                + sample(age, power, duration) * BlackFoxClientConfig.PARRY_SHAKE.get().floatValue());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {

        clear();
    }

    private static void clear() {

        // started and duration keep their values; a null source is enough to stop camera from
        // applying them.
        source = null;
        power = 0.0F;
    }
}
