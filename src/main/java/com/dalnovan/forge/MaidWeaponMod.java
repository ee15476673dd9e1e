/*
 * Mod entry point that Forge constructs once. It registers eight config files (server, client and
 * common) and attaches the deferred registers for items, blocks, menus, creative tabs, entities,
 * the upgrade recipe serializer and shrine worldgen to the mod event bus. It also queues the
 * network channels and gameplay services to start on common setup. Touhou Little Maid integration
 * is installed only when that mod is present, and its voice bridges only on a client. The static
 * block adds the recipe serializer to RECIPES before the constructor hands RECIPES to the bus.
 */
package com.dalnovan.forge;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.common.BlackFoxClientConfig;
import com.dalnovan.common.BlackFoxServerConfig;
import com.dalnovan.common.ContractRulesConfig;
import com.dalnovan.common.ContractVoiceClientConfig;
import com.dalnovan.common.DalnoVanConfig;
import com.dalnovan.common.DalnoVanConstants;
import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.api.danmaku.DanmakuRuntimeApi;
import com.dalnovan.forge.compat.BlackFoxAbilityAdapter;
import com.dalnovan.forge.compat.BlackFoxSwordArtCompat;
import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.compat.tlm.AkatsukiModelPackBootstrap;
import com.dalnovan.forge.compat.tlm.TlmPecoVoiceBridge;
import com.dalnovan.forge.compat.tlm.TlmPecoVoicePreviewCommands;
import com.dalnovan.forge.init.ModBlocks;
import com.dalnovan.forge.init.ModCreativeTab;
import com.dalnovan.forge.init.ModFoxEntities;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.init.ModMenus;
import com.dalnovan.forge.init.ModSoulEntities;
import com.dalnovan.forge.network.AkatsukiDomainNetwork;
import com.dalnovan.forge.network.BlackFoxNetwork;
import com.dalnovan.forge.network.ContractCompanionNetwork;
import com.dalnovan.forge.network.ContractMasteryNetwork;
import com.dalnovan.forge.network.DanmakuNetwork;
import com.dalnovan.forge.network.ResonanceNetwork;
import com.dalnovan.forge.network.SoulBurstNetwork;
import com.dalnovan.forge.recipe.DalnoVanUpgradeRecipe;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.danmaku.DanmakuRuntimeRules;
import com.dalnovan.forge.system.fox.WhiteFoxBlessingService;
import com.dalnovan.forge.worldgen.ShrineWorldgen;

import net.minecraft.world.item.crafting.RecipeSerializer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** 模组入口：注册配置、注册表与女仆联动，并在通用初始化时启动网络通道、Boss 适配与契约能力。 */
@Mod(DalnoVanConstants.MOD_ID)
public final class MaidWeaponMod {
    /**
     * Recipe serializer register under the mod id. Its one entry, upgrade, is added in the static
     * block, and the constructor binds it to the bus.
     */
    private static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, DalnoVanConstants.MOD_ID);

    static {
        // Registering in a static block puts the entry in place before RECIPES is attached to the
        // mod bus in the constructor.
        RECIPES.register("upgrade", DalnoVanUpgradeRecipe.Serializer::new);
    }

    public MaidWeaponMod(FMLJavaModLoadingContext context) {
        // The file names are fixed here. Forge loads SERVER configs per world and syncs them to
        // clients, loads CLIENT configs only on a client, and loads COMMON configs on both sides.
        var configs = ModLoadingContext.get();
        configs.registerConfig(ModConfig.Type.SERVER, AkatsukiDomainConfig.SPEC, "maid_weapon-akatsuki.toml");
        configs.registerConfig(ModConfig.Type.CLIENT, AkatsukiDomainConfig.CLIENT_SPEC, "maid_weapon-akatsuki-client.toml");
        configs.registerConfig(ModConfig.Type.SERVER, BlackFoxServerConfig.SPEC, "maid_weapon-black-fox.toml");
        configs.registerConfig(ModConfig.Type.CLIENT, BlackFoxClientConfig.SPEC, "maid_weapon-black-fox-client.toml");
        configs.registerConfig(ModConfig.Type.CLIENT, ContractVoiceClientConfig.SPEC, "maid_weapon-voice-client.toml");
        configs.registerConfig(ModConfig.Type.SERVER, SoulDamageConfig.SPEC, "maid_weapon-soul-damage.toml");
        configs.registerConfig(ModConfig.Type.COMMON, DalnoVanConfig.SPEC, "maid_weapon-common.toml");
        configs.registerConfig(ModConfig.Type.SERVER, ContractRulesConfig.SPEC, "maid_weapon-contract-rules.toml");
        // All registries attach to the mod event bus, so their registration runs during mod
        // loading rather than on the game event bus.
        var bus = context.getModEventBus();
        ModItems.register(bus);
        ModBlocks.register(bus);
        ModMenus.register(bus);
        ModCreativeTab.TABS.register(bus);
        ModSoulEntities.TYPES.register(bus);
        ModFoxEntities.TYPES.register(bus);
        RECIPES.register(bus);
        ShrineWorldgen.register(bus);
        BlackFoxSwordArtCompat.bootstrap(bus);
        // enqueueWork runs the block on the main thread after the parallel setup phase, so channel
        // and service registration does not overlap other mods' setup threads. Network channels
        // register first, and the services that hook into game events follow in the same task.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            ResonanceNetwork.register();
            ContractMasteryNetwork.register();
            AkatsukiDomainNetwork.register();
            SoulBurstNetwork.register();
            DanmakuRuntimeApi.install(new DanmakuRuntimeRules());
            DanmakuNetwork.register();
            ContractCompanionNetwork.register();
            BlackFoxNetwork.register();
            DomainTargetCompatibility.bootstrap();
            AkatsukiDomainGrowth.register();
            WhiteFoxBlessingService.register();
            BlackFoxAbilityAdapter.register();
        }));
        // The check runs once at construction. The voice bridges register on the Forge event bus
        // only when the physical side is a client, which keeps client-only classes off a dedicated
        // server.
        if (ModList.get().isLoaded("touhou_little_maid")) {
            AkatsukiModelPackBootstrap.install();
            if (FMLEnvironment.dist == Dist.CLIENT) {
                MinecraftForge.EVENT_BUS.register(TlmPecoVoiceBridge.class);
                MinecraftForge.EVENT_BUS.register(TlmPecoVoicePreviewCommands.class);
            }
        }
    }
}
