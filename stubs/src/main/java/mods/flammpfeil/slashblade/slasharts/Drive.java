// Stand-in for SlashBlade's Drive art (mods.flammpfeil.slashblade.slasharts.Drive): launches a drive, a flying slash, from
// the user's eyes along their look.
package mods.flammpfeil.slashblade.slasharts;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.entity.EntityDrive;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Drive {
    private Drive() {
    }

    /** The drive joins the level first and is given its shooter after, when no one has claimed it meanwhile. */
    public static EntityDrive doSlash(LivingEntity user, float roll, int lifetime, Vec3 centerOffset, boolean critical, double damage, float speed) {
        Level level = user.m_9236_();
        if (level.m_5776_()) return null;
        EntityDrive drive = SlashBlade.DRIVE.get().m_20615_(level);
        drive.m_146884_(user.m_146892_().m_82549_(centerOffset));
        drive.m_20256_(user.m_20154_().m_82490_(speed));
        drive.m_146922_(user.m_146908_());
        drive.m_146926_(user.m_146909_());
        drive.setRotationRoll(roll);
        drive.setLifetime(lifetime);
        drive.setIsCritical(critical);
        drive.setDamage(damage);
        level.m_7967_(drive);
        if (drive.m_19749_() == null) drive.m_5602_(user);
        return drive;
    }
}
