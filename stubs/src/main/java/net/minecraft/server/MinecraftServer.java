// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): levels, players, commands, ticks,
// datapack reload and the start/stop events, in the calling thread. Started by Main.boot.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    /** A flat layer's block that no block has the name of. */
    private static final Block AIR = Blocks.f_50016_;
    private final Path gameDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final RecipeManager recipes = new RecipeManager();
    /**
     * In this stub the thread that builds the server also runs it, while Minecraft runs the server
     * on its own thread.
     */
    private final Thread serverThread = Thread.currentThread();
    private RegistryAccess registryAccess = RegistryAccess.f_243945_;
    private StructureTemplateManager structureTemplates;
    private List<String> output;
    private int tickCount;
    private boolean running;

    /** The overworld keeps its SavedData under {@code <gameDir>/world/data}. */
    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, gameDir.resolve("world").resolve("data")));
    }

    /**
     * Reads the SERVER configs from {@code <gameDir>/world/serverconfig/}, posts RegisterCommandsEvent, reloads the datapacks,
     * then ServerStartingEvent and ServerStartedEvent.
     */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        running = true;
        ConfigTracker.loadConfigs(ModConfig.Type.SERVER, gameDir.resolve("world").resolve("serverconfig"));
        createLevels();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        reloadResources();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * Each {@code data/<namespace>/dimension/<name>.json} of the data packs adds the level {@code <namespace>:<name>}; a flat
     * generator's layers are laid in every column from its dimension type's {@code min_y} up.
     */
    private void createLevels() {
        MultiPackResourceManager packs = packs();
        packs.listResources("dimension", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.DIMENSION, SimpleJsonResourceReloadListener.fileId(file, "dimension"));
            if (levels.containsKey(key)) return;
            ServerLevel level = new ServerLevel(this, key, null);
            JsonObject dimension = json(resource), generator = dimension.getAsJsonObject("generator");
            // Only the flat generator gets layers in this stub, and any other generator type
            // leaves the level without them, while Minecraft generates terrain for each generator.
            if (generator.get("type").getAsString().equals("minecraft:flat")) {
                List<BlockState> layers = new ArrayList<>();
                for (JsonElement layer : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
                    Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(layer.getAsJsonObject().get("block").getAsString()));
                    for (int y = 0; y < layer.getAsJsonObject().get("height").getAsInt(); y++)
                        layers.add((block == null ? AIR : block).defaultBlockState());
                }
                ResourceLocation type = new ResourceLocation(dimension.get("type").getAsString());
                Resource dimensionType = packs.getResource(new ResourceLocation(type.m_135827_(), "dimension_type/" + type.m_135815_() + ".json")).orElseThrow();
                level.setFlatLayers(json(dimensionType).get("min_y").getAsInt(), layers);
            }
            levels.put(key, level);
        });
    }

    private static JsonObject json(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data packs: {@code data/} of every class path entry, then each {@code <gameDir>/world/datapacks/<pack>/} (later packs win). */
    private MultiPackResourceManager packs() {
        List<Path> packs = new ArrayList<>(MultiPackResourceManager.classPathPacks("data"));
        Path datapacks = gameDir.resolve("world").resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> found = Files.list(datapacks)) {
                found.sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new MultiPackResourceManager("data", packs);
    }

    /**
     * Posts AddReloadListenerEvent and runs each listener over the data packs. The damage types
     * ({@code data/<namespace>/damage_type/<path>.json}) and the structures ({@code data/<namespace>/worldgen/structure/<path>.json},
     * read by their type's codec) become the registries of the server and each level.
     */
    public void reloadResources() {
        // This stub runs every listener at once in the calling thread, while Minecraft's reload is
        // asynchronous and takes the list of selected packs.
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        MultiPackResourceManager manager = packs();
        recipes.reload(manager);
        Registry<DamageType> damageTypes = new Registry<>(Registries.f_268580_);
        manager.listResources("damage_type", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) ->
                Registry.register(damageTypes, SimpleJsonResourceReloadListener.fileId(id, "damage_type"), DamageType.fromJson(resource)));
        Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
        manager.listResources("worldgen/structure", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            JsonObject json = json(resource);
            StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.m_7745_(new ResourceLocation(json.get("type").getAsString()));
            if (type == null) throw new IllegalStateException("Unknown structure type in " + id);
            Registry.register(structures, SimpleJsonResourceReloadListener.fileId(id, "worldgen/structure"), type.codec().parse(json));
        });
        // In this stub each reload rebuilds the damage type and structure registries, while
        // Minecraft reads these datapack registries once when the world loads, and a reload leaves
        // them unchanged.
        registryAccess = new RegistryAccess(damageTypes, structures);
        for (ServerLevel level : getAllLevels()) level.setRegistryAccess(registryAccess);
        structureTemplates = new StructureTemplateManager(manager);
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(manager);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public StructureTemplateManager getStructureManager() {
        return structureTemplates;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    /** One tick: ServerTickEvent START, the tick count goes up, each level ticks inside LevelTickEvent START/END, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Runs one console command at op level 4; returns its replies joined by newlines (failures as their error text). */
    public String runCommand(String line) {
        List<String> replies = new ArrayList<>();
        output = replies;
        try {
            commands.performPrefixedCommand(createCommandSourceStack(), line);
        } finally {
            output = null;
        }
        return String.join("\n", replies);
    }

    /** ServerStoppingEvent, players leave, SavedData is written, ServerStoppedEvent. */
    public void stopServer() {
        // This stub writes only each level's SavedData, while Minecraft's stopServer also saves
        // the players and the chunks.
        if (!running) return;
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        for (ServerLevel level : getAllLevels()) level.m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // While runCommand is running, this stub collects the message as a reply instead of
        // logging it, and it logs only when no command is running.
        if (output != null) output.add(message.getString());
        else LoggerFactory.getLogger(MinecraftServer.class).info(message.getString());
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return getPlayerList();
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** getTickCount */
    public int m_129921_() {
        return getTickCount();
    }

    /** isSameThread: the thread that built the server runs it. */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }
}
