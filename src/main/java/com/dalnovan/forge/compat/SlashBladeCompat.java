/*
 * Reflection bridge to SlashBlade. On first use, and only while the mod is loaded, resolve looks
 * up the blade item class and its BLADESTATE capability and caches both in static fields.
 * isSlashBlade and resolveBladeState build on that cache, and call invokes methods on the state
 * object by name and argument count. Failures go to CompatDiagnostics and become false or null, so
 * callers see the same result as when the mod is absent.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * SlashBlade（拔刀剑）的反射桥，不作编译期依赖。未加载时一律回答“不是 / 没有”。
 * 刀的状态是 {@code ItemSlashBlade.BLADESTATE} 能力。
 */
public final class SlashBladeCompat {
    /**
     * A null bladeType means the mod is not loaded or the lookup failed; either way every blade
     * check answers false.
     */
    private static boolean resolved;
    private static Class<?> bladeType;
    private static Object stateCapability;

    public static boolean isLoaded() {
        return ModList.get().isLoaded("slashblade");
    }

    public static boolean isSlashBlade(ItemStack stack) {
        resolve();
        // resolve runs on every call but does work at most once.
        return bladeType != null && stack != null && !stack.m_41619_() && bladeType.isInstance(stack.m_41720_());
    }

    /** 指定名刀（按刀状态的翻译键，如 {@code item.slashblade.fox_black}）。 */
    public static boolean isNamedBlade(ItemStack stack, String translationKey) {
        Object state = resolveBladeState(stack);
        try {
            // A null state or a different key both give false, because equals is called on the
            // given key against the state's getTranslationKey result.
            return state != null && translationKey.equals(call(state, "getTranslationKey"));
        } catch (ReflectiveOperationException | RuntimeException error) {
            CompatDiagnostics.warnOnce("slashblade-name", error);
            return false;
        }
    }

    /** 刀的 SlashBlade 状态对象；不是拔刀剑或取不到时为 null。 */
    public static Object resolveBladeState(ItemStack stack) {
        if (!isSlashBlade(stack) || stateCapability == null) return null;
        try {
            // Calls ItemStack.getCapability(Capability) reflectively, then unwraps the result with
            // orElse(null), so a stack without the state yields null instead of throwing.
            Object optional = ItemStack.class.getMethod("getCapability",
                    Class.forName("net.minecraftforge.common.capabilities.Capability")).invoke(stack, stateCapability);
            return optional.getClass().getMethod("orElse", Object.class).invoke(optional, (Object) null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            CompatDiagnostics.warnOnce("slashblade-state", error);
            return null;
        }
    }

    /** 女仆手上的刀是这把原刀的投影幻影（同一绑定）。 */
    public static boolean isMatchingPhantom(ItemStack original, ItemStack phantom) {
        // Requires a non-empty binding id on the original. Both stacks must be SlashBlades, the
        // second must be a projection phantom, and both binding ids must be equal.
        String binding = ContractCarrierData.getBindingId(original);
        return binding != null && !binding.isEmpty() && isSlashBlade(original) && isSlashBlade(phantom)
                && ContractTransferSafetyService.isProjectionPhantom(phantom)
                && binding.equals(ContractCarrierData.getBindingId(phantom));
    }

    /** Calls the public method of that name and argument count on a SlashBlade object. */
    static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        // Takes the first public method, inherited ones included, whose name and parameter count
        // match. Argument types are not compared, so among overloads with equal counts the choice
        // follows the order of getMethods.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target, args);
            }
        }
        // Callers catch this as a ReflectiveOperationException.
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static void resolve() {
        if (resolved || !isLoaded()) return;
        // Set before the lookup, so a failed lookup is never retried.
        resolved = true;
        try {
            bladeType = Class.forName("mods.flammpfeil.slashblade.item.ItemSlashBlade");
            stateCapability = bladeType.getField("BLADESTATE").get(null);
        } catch (ReflectiveOperationException | LinkageError error) {
            // Clearing bladeType after any failure makes isSlashBlade false for every stack from
            // then on.
            bladeType = null;
            CompatDiagnostics.warnOnce("slashblade-types", error);
        }
    }

    private SlashBladeCompat() {}
}
