// Stand-in for FML's ObfuscationReflectionHelper (net.minecraftforge.fml.util.ObfuscationReflectionHelper): fields by their
// SRG name, which is the name the stand-in classes carry.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    /** The declared field, made accessible; throws when the class has none of that name. */
    public static Field findField(Class<?> type, String srgName) {
        try {
            Field field = type.getDeclaredField(srgName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("No field " + srgName + " in " + type.getName(), e);
        }
    }
}
