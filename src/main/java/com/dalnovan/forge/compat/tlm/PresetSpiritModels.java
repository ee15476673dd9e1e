/*
 * Sets a default model id on a maid, either through its serialized data tag or through reflective
 * calls on a live entity. The id changes only when the current one is empty or one of two stock
 * ids, and when the maid is not flagged as a YSM model. Both paths return true when nothing needed
 * changing. They return false when the data is missing or a step fails, and those failures are
 * logged once per key.
 */
package com.dalnovan.forge.compat.tlm;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.compat.fox.FoxModelPackBootstrap;
import com.dalnovan.forge.system.MaidEntityDataCodec;

import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/** Model id map. Defaults only replace absent or stock models, never YSM models. */
public final class PresetSpiritModels {
    public static final String AKATSUKI = "blade_tetra:akatsuki";
    private PresetSpiritModels() {}
    public static String modelFor(String kind) {
        return "";
    }
    public static boolean isAvailable(String model) {
        // An empty id is rejected before the pack registry is asked, so an empty mapping never
        // reaches that lookup.
        return !model.isEmpty() && FoxModelPackBootstrap.isRegistered(model);
    }
    /**
     * Replaceable ids are the empty id and the two stock ids here; any other id is kept as it is.
     */
    private static boolean isDefault(String model) {
        return model.isEmpty() || "touhou_little_maid:hakurei_reimu".equals(model)
            || "maid_weapon:akatsuki".equals(model);
    }
    public static void initialize(Entity maid, String kind) {
        String model = modelFor(kind);
        if (isAvailable(model)) applyDefault(maid, model);
    }
    public static boolean applyDefault(CompoundTag data, String model) {
        try {
            CompoundTag root = MaidEntityDataCodec.read(data);
            if (root == null) return false;
            // A true result here means nothing was written, so callers cannot tell a skipped maid
            // from an updated one.
            if (root.m_128471_("IsYsmModel")) return true;
            String current = root.m_128461_("ModelId");
            if (!isDefault(current)) return true;
            root.m_128359_("ModelId", model);
            // The tag is written back only after the id was changed on the root read above.
            MaidEntityDataCodec.write(data, root);
            return true;
        } catch (IOException | RuntimeException failure) {
            CompatDiagnostics.warnOnce("intrinsic:preset-model-data", failure);
            return false;
        }
    }
    public static boolean applyDefault(Entity maid, String model) {
        try {
            // An entity lacking any of these methods throws a ReflectiveOperationException. A null
            // or non-Boolean result throws a RuntimeException while it is cast or unboxed. Both
            // are caught below and return false.
            if ((Boolean) maid.getClass().getMethod("isYsmModel").invoke(maid)) return true;
            Object current = maid.getClass().getMethod("getModelId").invoke(maid);
            if (!isDefault((String) current)) return true;
            maid.getClass().getMethod("setModelId", String.class).invoke(maid, model);
            // The id is read again to confirm the setter took effect; a setter that ignores the
            // value makes this return false.
            return model.equals(maid.getClass().getMethod("getModelId").invoke(maid));
        } catch (ReflectiveOperationException | RuntimeException failure) {
            CompatDiagnostics.warnOnce("intrinsic:preset-model-live", failure);
            return false;
        }
    }
}
