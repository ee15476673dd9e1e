// Stand-in for FML's ModLoader (net.minecraftforge.fml.ModLoader): builds the @Mod classes found next to each mods.toml.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static Dist loadedAs;

    private ModLoader() {
    }

    /**
     * Once per JVM, as a game loads its mods once: builds each @Mod class (constructor taking FMLJavaModLoadingContext,
     * or none), registers its @Mod.EventBusSubscriber classes on the bus and side they name, then posts RegisterEvent
     * on each mod bus for each built-in registry (blocks, then items, then the rest), then EntityAttributeCreationEvent, then
     * FMLCommonSetupEvent (and on the client FMLClientSetupEvent) on each mod bus, running the work queued on it. COMMON (and CLIENT) configs are read from
     * {@code <game dir>/config/} once the mods are built. Returns the containers built.
     */
    public static synchronized List<ModContainer> loadMods(Dist dist) {
        List<ModContainer> built = new ArrayList<>();
        if (loadedAs != null) {
            if (loadedAs != dist) throw new IllegalStateException("Mods were already loaded as " + loadedAs);
            ModList.get().forEachModContainer((id, container) -> {
                if (container.getMod() != null) built.add(container);
            });
            return built;
        }
        loadedAs = dist;
        FMLEnvironment.dist = dist;
        for (ModFileInfo file : LoadingModList.get().getModFiles()) {
            List<Class<?>> mods = new ArrayList<>();
            List<Class<?>> subscribers = new ArrayList<>();
            scan(file, mods, subscribers);
            for (Class<?> type : mods) {
                String id = type.getAnnotation(Mod.class).value();
                // A mod the file no longer declares (taken off the list) is not loaded.
                if (file.getMods().stream().noneMatch(mod -> mod.getModId().equals(id))) continue;
                ModContainer container = ModList.get().getModContainerById(id)
                        .orElseThrow(() -> new IllegalStateException("@Mod(\"" + id + "\") is not in a mods.toml"));
                ModLoadingContext.get().setActiveContainer(container);
                // Mods are built one after another on this thread here, while Forge constructs
                // them in parallel.
                container.setMod(construct(type, new FMLJavaModLoadingContext(container)));
                for (Class<?> subscriber : subscribers) {
                    Mod.EventBusSubscriber at = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                    String owner = at.modid().isEmpty() ? file.getMods().get(0).getModId() : at.modid();
                    if (owner.equals(id) && Arrays.asList(at.value()).contains(dist))
                        (at.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(subscriber);
                }
                built.add(container);
            }
        }
        ConfigTracker.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        if (dist == Dist.CLIENT) ConfigTracker.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort(Comparator.comparingInt(registry -> registry == BuiltInRegistries.BLOCK ? 0 : registry == BuiltInRegistries.f_257033_ ? 1 : 2));
        for (Registry<?> registry : registries) {
            for (ModContainer container : built) {
                ModLoadingContext.get().setActiveContainer(container);
                container.getEventBus().post(new RegisterEvent(registry.key(), registry));
            }
        }
        for (ModContainer container : built) {
            ModLoadingContext.get().setActiveContainer(container);
            container.getEventBus().post(new EntityAttributeCreationEvent());
        }
        setup(built, FMLCommonSetupEvent::new);
        if (dist == Dist.CLIENT) setup(built, FMLClientSetupEvent::new);
        ModLoadingContext.get().setActiveContainer(null);
        return built;
    }

    /**
     * Each mod's setup listeners run in turn on this thread, and its queued work runs straight
     * after its own post; Forge dispatches these events to the mods in parallel on worker threads
     * and runs all queued work on the main thread once every mod is done.
     */
    private static void setup(List<ModContainer> built, Supplier<ParallelDispatchEvent> event) {
        for (ModContainer container : built) {
            ModLoadingContext.get().setActiveContainer(container);
            ParallelDispatchEvent setup = event.get();
            container.getEventBus().post(setup);
            setup.runWork();
        }
    }

    private static Object construct(Class<?> type, FMLJavaModLoadingContext context) {
        try {
            try {
                return type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return type.getConstructor().newInstance();
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Building mod " + type.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + type.getName() + " needs a public constructor", e);
        }
    }

    /** Classes of the file whose bytes name the @Mod or @Mod.EventBusSubscriber annotation, checked after loading. */
    private static void scan(ModFileInfo file, List<Class<?>> mods, List<Class<?>> subscribers) {
        Path root = file.getFile().root();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String bytes = new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
                if (!bytes.contains(MOD) && !bytes.contains(SUBSCRIBER)) continue;
                String name = root.relativize(path).toString().replace('/', '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
