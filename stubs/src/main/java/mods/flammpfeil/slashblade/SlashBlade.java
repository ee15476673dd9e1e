// Stand-in for SlashBlade's mod class (slashblade): registers the fox blades, the guard ability, the summoned sword,
// drive and slash-effect entities (with the summoned sword and drive renderers on the client), and the combo-state and
// slash-arts registries with their built-in entries.
package mods.flammpfeil.slashblade;

import java.util.function.Supplier;

import mods.flammpfeil.slashblade.ability.Guard;
import mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

@Mod("slashblade")
public final class SlashBlade {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "slashblade");
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "slashblade");

    public static final RegistryObject<Item> FOX_WHITE = ITEMS.register("fox_white", () -> new ItemSlashBlade(new Item.Properties().m_41487_(1), "item.slashblade.fox_white"));
    public static final RegistryObject<Item> FOX_BLACK = ITEMS.register("fox_black", () -> new ItemSlashBlade(new Item.Properties().m_41487_(1), "item.slashblade.fox_black"));
    public static final RegistryObject<EntityType<EntityAbstractSummonedSword>> SUMMONED_SWORD = ENTITIES.register("summoned_sword", () ->
            EntityType.Builder.<EntityAbstractSummonedSword>m_20704_(EntityAbstractSummonedSword::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("slashblade:summoned_sword"));
    public static final RegistryObject<EntityType<EntityAbstractSummonedSword>> ABSTRACT_SUMMONED_SWORD = ENTITIES.register("abstract_summoned_sword", () ->
            EntityType.Builder.<EntityAbstractSummonedSword>m_20704_(EntityAbstractSummonedSword::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("slashblade:abstract_summoned_sword"));
    public static final RegistryObject<EntityType<EntityDrive>> DRIVE = ENTITIES.register("drive", () ->
            EntityType.Builder.<EntityDrive>m_20704_(EntityDrive::new, MobCategory.MISC).m_20699_(3.0F, 3.0F).m_20712_("slashblade:drive"));
    public static final RegistryObject<EntityType<EntitySlashEffect>> SLASH_EFFECT = ENTITIES.register("slash_effect", () ->
            EntityType.Builder.<EntitySlashEffect>m_20704_(EntitySlashEffect::new, MobCategory.MISC).m_20699_(3.0F, 3.0F).m_20712_("slashblade:slash_effect"));

    public SlashBlade(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();
        ITEMS.register(bus);
        ENTITIES.register(bus);
        ComboStateRegistry.COMBO_STATE.register(bus);
        SlashArtsRegistry.SLASH_ARTS.register(bus);
        if (FMLEnvironment.dist == Dist.CLIENT) bus.addListener((EntityRenderersEvent.RegisterRenderers event) -> {
            ResourceLocation sword = new ResourceLocation("slashblade", "model/util/ss.png");
            event.registerEntityRenderer(SUMMONED_SWORD.get(), renderer -> new SummonedSwordRenderer<>(renderer, sword));
            event.registerEntityRenderer(ABSTRACT_SUMMONED_SWORD.get(), renderer -> new SummonedSwordRenderer<>(renderer, sword));
            // SlashBlade itself renders drives with their own renderer and also renders slash
            // effects; this stub reuses the summoned-sword quad for drives and gives slash effects
            // no renderer.
            event.registerEntityRenderer(DRIVE.get(), renderer -> new SummonedSwordRenderer<>(renderer,
                    new ResourceLocation("slashblade", "model/util/slash.png")));
        });
        MinecraftForge.EVENT_BUS.register(Guard.getInstance());
    }

    /** A new registry of SlashBlade's own (Forge makes it on NewRegistryEvent; here at once), seen as a Forge registry. */
    public static <T> Supplier<IForgeRegistry<T>> newRegistry(String name) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(new ResourceLocation("slashblade", name));
        Registry<T> registry = Registry.register(BuiltInRegistries.REGISTRY, key.m_135782_(), new Registry<>(key));
        IForgeRegistry<T> view = new IForgeRegistry<>() {
            @Override public ResourceKey<Registry<T>> getRegistryKey() { return key; }

            @Override public T getValue(ResourceLocation id) { return registry.m_7745_(id); }

            @Override public ResourceLocation getKey(T value) { return registry.m_7981_(value); }
        };
        return () -> view;
    }
}
