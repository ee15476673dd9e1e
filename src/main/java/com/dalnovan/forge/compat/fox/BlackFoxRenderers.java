/*
 * Registers client renderers for five Black Fox entity types when Forge fires the renderer
 * registration event on the mod bus. Each ModFoxEntities holder is paired with a renderer
 * constructor, so the entity types must already be registered when this event runs.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.init.ModFoxEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 客户端：黑狐实体的渲染器。 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BlackFoxRenderers {
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModFoxEntities.BOSS.get(), BlackFoxBossRenderer::new);
        event.registerEntityRenderer(ModFoxEntities.SWORD_CORE.get(), BlackFoxSwordCoreRenderer::new);
        event.registerEntityRenderer(ModFoxEntities.SWORD_BOLT.get(), BlackFoxSwordBoltRenderer::new);
        event.registerEntityRenderer(ModFoxEntities.CORE.get(), BlackFoxCoreRenderer::new);
        event.registerEntityRenderer(ModFoxEntities.MINOR_CUT.get(), BlackFoxMinorCutRenderer::new);
    }

    private BlackFoxRenderers() {}
}
