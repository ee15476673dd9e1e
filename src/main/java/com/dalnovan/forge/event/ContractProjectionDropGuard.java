/*
 * Checks stacks with TripleMagicCompat.isPhantom at three points. Matching stacks are removed from
 * a death's drop list, their item entities are cancelled when joining a server level, and tosses
 * of them are cancelled.
 */
package com.dalnovan.forge.event;

import com.dalnovan.forge.compat.TripleMagicCompat;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps phantom items from being dropped, spawned or tossed into the world. */
@Mod.EventBusSubscriber
public final class ContractProjectionDropGuard {
    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        // Filters the list in place, so non-phantom drops still fall.
        event.getDrops().removeIf(drop -> TripleMagicCompat.isPhantom(drop.m_32055_()));
    }

    @SubscribeEvent public static void itemSpawn(EntityJoinLevelEvent event) {
        // Only server levels are checked here. The toss handler below has no side test.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof ItemEntity item
                && TripleMagicCompat.isPhantom(item.m_32055_())) event.setCanceled(true);
    }

    @SubscribeEvent public static void toss(ItemTossEvent event) {
        if (TripleMagicCompat.isPhantom(event.getEntity().m_32055_())) event.setCanceled(true);
    }

    private ContractProjectionDropGuard() {}
}
