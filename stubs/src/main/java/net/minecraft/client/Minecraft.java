// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): only what maid_weapon calls.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.math.Axis;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;

/**
 * The one client: local player and level (null until joined), options, screen, sounds, HUD, key mappings,
 * client commands and reload listeners. {@link #tick()} and {@link #renderFrame(float)} post what the real
 * client posts when it ticks and draws a frame; drawing is recorded, not shown.
 */
public final class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final Path gameDirectory;
    /** Keyboard: whether a shift key is held. */
    public boolean shiftDown;
    public final ForgeGui gui = new ForgeGui();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    public final Map<ResourceLocation, DimensionSpecialEffects> dimensionEffects = new HashMap<>();
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    /** The chat window: every line shown to the player, oldest first. */
    public final List<String> chat = new ArrayList<>();
    private final SoundManager soundManager = new SoundManager();
    private final Camera camera = new Camera();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(camera);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private Screen screen;
    private ResourceManager resourceManager = new MultiPackResourceManager("assets", List.of());
    private MinecraftServer server;
    private float partialTick;
    private float[] fog = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
    private final Map<Integer, Entity> copies = new HashMap<>();
    private float roll;

    private Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft(Path.of("."));
        return instance;
    }

    /** Replaces the client with a fresh one for the given game directory. */
    public static synchronized Minecraft create(Path gameDirectory) {
        instance = new Minecraft(gameDirectory);
        return instance;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public Screen screen() {
        return screen;
    }

    public float[] fog() {
        return fog.clone();
    }

    /** The camera roll of the last frame, in degrees. */
    public float cameraRoll() {
        return roll;
    }

    /** Joins the server with the player: the client gets its own level and player copy; LoggingIn is posted. */
    public void join(MinecraftServer server, Entity serverPlayer) {
        this.server = server;
        f_91073_ = new ClientLevel(serverPlayer.m_9236_().m_46472_());
        f_91074_ = new LocalPlayer(f_91073_, serverPlayer.m_20148_());
        copies.clear();
        follow(serverPlayer);
        f_91073_.m_7967_(f_91074_);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
    }

    /** Leaves the server: LoggingOut is posted, the screen closes, player and level are dropped. */
    public void disconnect() {
        if (f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        setScreen(null);
        f_91074_ = null;
        f_91073_ = null;
    }

    /** Shows a screen (null closes it): Closing for the old one, Opening for the new one, which is then inited. */
    public void setScreen(Screen next) {
        if (screen != null) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
        screen = next;
        if (next == null) return;
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(next));
        next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /**
     * The left mouse button pressed over slot {@code slot} of the open container screen (Shift as {@link #shiftDown}),
     * then released: the screen clicks the slot on the press; MouseButtonPressed.Post and MouseButtonReleased.Post follow.
     */
    public void clickSlot(int slot) {
        if (screen instanceof AbstractContainerScreen<?> container) container.slotClicked(slot);
        mouseEvents();
    }

    private void mouseEvents() {
        if (screen == null) return;
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen));
        if (screen != null) MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Post(screen));
    }

    /** A key pressed: every key mapping bound to it counts a click (taken by consumeClick). */
    public void pressKey(int key) {
        for (KeyMapping mapping : keyMappings) if (mapping.key == key) mapping.click();
    }

    /**
     * The attack key: the player swings; the living entity in reach (3 blocks) along the view is attacked on the server,
     * else PlayerInteractEvent.LeftClickEmpty is posted.
     */
    public void startAttack() {
        var attacker = gameMode.serverPlayer();
        if (attacker == null) return;
        Vec3 eye = attacker.m_146892_();
        Vec3 reach = eye.m_82549_(attacker.m_20154_().m_82490_(3.0));
        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity candidate : attacker.m_9236_().m_6443_(LivingEntity.class, new AABB(eye, reach).m_82400_(1.0),
                e -> e != attacker && e.m_6084_())) {
            var hit = candidate.m_20191_().m_82371_(eye, reach);
            if (hit.isPresent() && hit.get().m_82557_(eye) < best) {
                best = hit.get().m_82557_(eye);
                target = candidate;
            }
        }
        if (target == null) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(f_91074_));
        else attacker.attack(target);
    }

    /** Runs every client reload listener against the class path's assets, then rebuilds the mods' core shaders. */
    public void reloadResourcePacks() {
        resourceManager = new MultiPackResourceManager("assets", MultiPackResourceManager.classPathPacks("assets"));
        reloadListeners.forEach(listener -> listener.reload(resourceManager));
        ModList.get().forEachModContainer((id, mod) -> {
            if (mod.getMod() != null) mod.getEventBus().post(new RegisterShadersEvent(resourceManager));
        });
    }

    /** The client's assets as of the last reload. */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * One client tick: ClientTickEvent START, the level and the player copy follow the server (position, inventory and
     * open menu), the screen ticks, sounds tick, END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tick();
            Entity twin = server == null ? null : server.getPlayerList().m_11259_(f_91074_.m_20148_());
            if (twin != null) {
                track(twin);
                follow(twin);
            }
            f_91074_.f_19797_++;
            gameMode.syncMenu();
        }
        if (screen != null) screen.tick();
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * What the server sends the client about the player's level: a change of dimension (a new client level and
     * player copy), the game time, and a copy of each other non-player entity (added with the server entity's id,
     * moved and given its synced data each tick, removed when the server entity is gone).
     */
    private void track(Entity twin) {
        Level level = twin.m_9236_();
        if (!level.m_46472_().equals(f_91073_.m_46472_())) {
            f_91073_ = new ClientLevel(level.m_46472_());
            f_91074_ = new LocalPlayer(f_91073_, f_91074_.m_20148_());
            f_91073_.m_7967_(f_91074_);
            copies.clear();
        }
        f_91073_.setGameTime(level.m_46467_());
        Map<Integer, Entity> seen = new HashMap<>();
        for (Entity entity : level.m_6249_(twin, new AABB(-3.0E7, -2048.0, -3.0E7, 3.0E7, 2048.0, 3.0E7),
                e -> !(e instanceof Player))) {
            Entity copy = copies.get(entity.m_19879_());
            if (copy == null) {
                copy = entity.m_6095_().m_20615_(f_91073_);
                if (copy == null) continue;
                copy.m_20234_(entity.m_19879_());
                copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
                f_91073_.m_7967_(copy);
            }
            copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            copy.m_146922_(entity.m_146908_());
            copy.m_146926_(entity.m_146909_());
            copy.getEntityData().assignValues(entity.getEntityData());
            seen.put(entity.m_19879_(), copy);
        }
        copies.forEach((id, copy) -> { if (!seen.containsKey(id)) copy.m_146870_(); });
        copies.clear();
        copies.putAll(seen);
    }

    private void follow(Entity twin) {
        f_91074_.m_6034_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_());
        f_91074_.m_146922_(twin.m_146908_());
        f_91074_.m_146926_(twin.m_146909_());
    }

    /**
     * One frame: camera at the player's eyes, ViewportEvent angles and fog, entities with a renderer drawn through
     * the view volume, RenderLevelStageEvent at each stage, then the HUD overlays (unless hidden), then the screen.
     */
    public GuiGraphics renderFrame(float partialTick) {
        this.partialTick = partialTick;
        if (f_91073_ != null && f_91074_ != null) {
            camera.setup(f_91074_, partialTick);
            var angles = new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.getYRot(), camera.getXRot(), 0.0F);
            MinecraftForge.EVENT_BUS.post(angles);
            roll = angles.getRoll();
            var color = new ViewportEvent.ComputeFogColor(camera, partialTick, 0.7F, 0.82F, 1.0F);
            MinecraftForge.EVENT_BUS.post(color);
            var distance = new ViewportEvent.RenderFog(camera, camera.m_167685_(), partialTick, 0.0F, 192.0F);
            boolean custom = MinecraftForge.EVENT_BUS.post(distance);
            fog = new float[] {color.getRed(), color.getGreen(), color.getBlue(),
                    custom ? distance.getNearPlaneDistance() : 0.0F, custom ? distance.getFarPlaneDistance() : 192.0F};
            PoseStack pose = new PoseStack();
            pose.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
            pose.m_252781_(Axis.f_252529_.m_252977_(angles.getPitch()));
            pose.m_252781_(Axis.f_252436_.m_252977_(angles.getYaw() + 180.0F));
            Frustum frustum = new Frustum(pose.m_85850_().m_252922_(),
                    new Matrix4f().perspective((float) Math.toRadians(70.0), 854.0F / 480.0F, 0.05F, 768.0F));
            var eye = camera.m_90583_();
            frustum.prepare(eye.f_82479_, eye.f_82480_, eye.f_82481_);
            stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose);
            MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
            AABB world = new AABB(-3.0E7, -2048.0, -3.0E7, 3.0E7, 2048.0, 3.0E7);
            for (Entity entity : f_91073_.m_6249_(f_91074_, world, e -> true)) {
                entityRenderDispatcher.render(entity, frustum, partialTick, pose, buffers, 0xF000F0);
            }
            buffers.m_109911_();
            stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose);
            stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose);
            stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose);
            stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose);
        }
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        if (!f_91066_.f_92062_ && f_91074_ != null) gui.render(graphics, partialTick);
        if (screen != null) screen.render(graphics, 0, 0, partialTick);
        return graphics;
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, partialTick, camera));
    }
}
