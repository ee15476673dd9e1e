/*
 * Looks up, by reflection, a tint hook in one optional mod and a sword model renderer in another,
 * then calls them each frame if they were found. Each lookup runs only when ModList reports the
 * mod loaded, and at most once until reload. A failed lookup or call is logged once through
 * CompatDiagnostics and disables that path by nulling its Method field. renewTint and sword share
 * no state, and reload resets both check flags so the next call probes again.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Optionally renders through Blade Tetra and SlashBlade via reflection,
 * so neither becomes a compile-time dependency.
 */
public final class AkatsukiNativeVisualBridge {

    /**
     * Model and texture ids passed to the reflected model lookup and render call on every sword
     * draw.
     */
    private static final ResourceLocation SWORD =
            new ResourceLocation("slashblade:model/util/ss.obj");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("slashblade:model/util/ss.png");

    /**
     * Set before the lookup runs, so a skipped or failed lookup is not retried until reload.
     */
    private static boolean tintChecked;
    private static boolean swordChecked;
    /**
     * Null when the tint hook is absent, its lookup failed, or a call threw; it guards every tint
     * invocation.
     */
    private static Method begin;
    private static Method manager;
    private static Method model;
    /**
     * Assigned last in the lookup, so a non-null value means every sword Method resolved; sword
     * uses it alone as the readiness check.
     */
    private static Method luminous;
    private static Method body;
    private static Method color;
    private static Method resetColor;

    public static void renewTint() {
        if (!tintChecked) {
            tintChecked = true;
            if (ModList.get().isLoaded("blade_tetra")) {
                try {
                    begin = Class.forName("dev.bladetetra.client.MikageBloodMoonDomainClient")
                            .getMethod("beginAkatsuki", int.class);
                } catch (ReflectiveOperationException | LinkageError failure) {
                    CompatDiagnostics.warnOnce("akatsuki-native-tint", failure);
                }
            }
        }
        if (begin != null) {
            try {
                // The static method is invoked with a null receiver. Any failure, including a
                // runtime exception thrown inside the hook, drops the method so later frames skip
                // it.
                begin.invoke(null, 8);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
                begin = null;
                CompatDiagnostics.warnOnce("akatsuki-native-tint-call", failure);
            }
        }
    }

    public static void sword(PoseStack pose, MultiBufferSource buffers, float alpha, boolean solid) {
        if (!swordChecked) {
            swordChecked = true;
            if (ModList.get().isLoaded("slashblade")) {
                try {
                    Class<?> managerType = Class.forName(
                            "mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager");
                    Class<?> meshType = Class.forName(
                            "mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject");
                    Class<?> stateType = Class.forName(
                            "mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState");
                    manager = managerType.getMethod("getInstance");
                    model = managerType.getMethod("getModel", ResourceLocation.class);
                    color = stateType.getMethod("setCol", int.class, boolean.class);
                    resetColor = stateType.getMethod("resetCol");
                    body = stateType.getMethod("renderOverrided", ItemStack.class, meshType,
                            String.class, ResourceLocation.class, PoseStack.class,
                            MultiBufferSource.class, int.class);
                    luminous = stateType.getMethod("renderOverridedLuminous", ItemStack.class,
                            meshType, String.class, ResourceLocation.class, PoseStack.class,
                            MultiBufferSource.class, int.class);
                } catch (ReflectiveOperationException | LinkageError failure) {
                    // Clearing luminous is enough to disable the sword path, even if earlier
                    // lookups in this block succeeded.
                    luminous = null;
                    CompatDiagnostics.warnOnce("akatsuki-native-sword", failure);
                }
            }
        }
        if (luminous == null) {
            return;
        }
        try {
            // The model is fetched from the manager singleton on every draw rather than cached.
            Object mesh = model.invoke(manager.invoke(null), SWORD);
            // Opacity is alpha times 210 for solid and 90 for translucent blades, clamped to
            // 0..255. Alpha 0.5 solid gives 105, so the tint is 105 << 24 with the solid colour in
            // the low 24 bits.
            int opacity = Math.max(0, Math.min(255, (int) (alpha * (solid ? 210 : 90))));
            int tint = (opacity << 24) | (solid ? 0x961023 : 0xD9112B);
            color.invoke(null, tint, true);
            (solid ? body : luminous).invoke(null, ItemStack.f_41583_, mesh, "ss",
                    TEXTURE, pose, buffers, 0x00F000E0);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            // Any render failure disables the sword path until reload.
            luminous = null;
            CompatDiagnostics.warnOnce("akatsuki-native-sword-render", failure);
        } finally {
            // Runs after both success and failure, so the colour set above does not carry into
            // later rendering.
            if (resetColor != null) {
                try {
                    resetColor.invoke(null);
                } catch (ReflectiveOperationException ignored) {
                    // Best-effort color reset.
                }
            }
        }
    }

    /**
     * Only the flags and the two gating fields are cleared. The other Method fields keep their old
     * values but go unused until a new lookup succeeds and reassigns luminous.
     */
    public static void reload() {
        swordChecked = false;
        tintChecked = false;
        luminous = null;
        begin = null;
    }

    private AkatsukiNativeVisualBridge() {
        // Static lazy adapter.
    }
}
