/*
 * Holds the TACZ-facing logic, reached only through code that has checked that TACZ is loaded.
 * resolve links a maid shooter to her online owner through the owner's bound carrier. ammoView
 * uses that link to put the owner's inventory ahead of the maid's when she holds a projection gun.
 * consumeDummy and availableDummy keep projection guns from using virtual ammo.
 */
package com.dalnovan.forge.compat.tacz;

import com.dalnovan.forge.compat.TaczCompat;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;
import com.tacz.guns.api.item.IGun;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

/** TACZ 已加载时才触及的部分：契约女仆用投影枪时，先取主人的弹药、再取自己的，并只付真实弹药。 */
public final class TaczLoadedCompat {
    /** 射手与其主人的契约联系：主人在线，且身上有绑定这位女仆的载体。 */
    public record LinkContext(Player owner) {}

    /** TACZ 的枪。 */
    public static boolean isGun(ItemStack stack) {
        // A stack counts as a gun when TACZ yields an IGun for it.
        return IGun.getIGunOrNull(stack) != null;
    }

    /** 射手是已显现的契约女仆时给出她的主人；否则为 null。 */
    public static LinkContext resolve(LivingEntity shooter) {
        // A null shooter, or one with no server, gives null at once.
        MinecraftServer server = shooter == null ? null : shooter.m_20194_();
        if (server == null || !TlmEntityAdapter.isMaidEntity(shooter) || !(shooter instanceof TamableAnimal maid)) return null;
        UUID ownerId = maid.m_21805_();
        Player owner = ownerId == null ? null : server.getPlayerList().getPlayer(ownerId);
        // The owner must be online and carry a weapon bound to this shooter's id. An empty result
        // from the locator breaks the link.
        if (owner == null || ContractWeaponLocator.findBoundWeapon(owner, shooter.m_20149_()).m_41619_()) return null;
        return new LinkContext(owner);
    }

    /** 手持投影枪的契约女仆看到的弹药：主人的背包在前、她自己的在后；其余射手照旧。 */
    public static LazyOptional<IItemHandler> ammoView(LivingEntity shooter, LazyOptional<IItemHandler> original) {
        // Only a projection held by the shooter triggers the owner lookup. Any other item leaves
        // context null and the original view is kept.
        LinkContext context = TaczCompat.isProjection(shooter.m_21205_()) ? resolve(shooter) : null;
        IItemHandler maid = original.orElse(null);
        IItemHandler owner = context == null ? null
                : context.owner().getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        // If either inventory handler is unavailable, the untouched original is returned.
        if (maid == null || owner == null) return original;
        // Owner first, maid second, per TaczPriorityAmmoHandler's argument order. The shooter is
        // passed along with them.
        return LazyOptional.of(new TaczPriorityAmmoHandler(owner, maid, shooter));
    }

    /** 投影枪的虚拟弹药不是真实弹药：一发也不取。 */
    public static int consumeDummy(ItemStack gun, int requested) {
        // Returns 0 for every gun and request, whether or not it is a projection.
        return 0;
    }

    /** 投影枪没有可用的虚拟弹药；其他枪照旧。 */
    public static int availableDummy(ItemStack gun, int original) {
        return TaczCompat.isProjection(gun) ? 0 : original;
    }

    private TaczLoadedCompat() {}
}
