// Stand-in for SlashBlade's WaveEdge art (mods.flammpfeil.slashblade.slasharts.WaveEdge): a fan of drives whose speeds
// spread evenly from the lowest to the highest.
package mods.flammpfeil.slashblade.slasharts;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class WaveEdge {
    private WaveEdge() {
    }

    public static void doSlash(LivingEntity user, float roll, int lifetime, Vec3 centerOffset, boolean critical, double damage,
                               float minSpeed, float maxSpeed, int count) {
        for (int i = 0; i < count; i++) {
            float speed = count == 1 ? minSpeed : minSpeed + (maxSpeed - minSpeed) * i / (count - 1);
            Drive.doSlash(user, roll, lifetime, centerOffset, critical, damage, speed);
        }
    }
}
