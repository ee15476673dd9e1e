// Stand-in for Minecraft's GsonHelper (net.minecraft.util.GsonHelper): typed JSON member reads.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private static JsonElement member(JsonObject json, String name) {
        if (!json.has(name)) throw new JsonSyntaxException("Missing " + name);
        return json.get(name);
    }

    /** getAsString with a fallback when the member is missing. */
    public static String m_13851_(JsonObject json, String name, String fallback) {
        if (!json.has(name)) return fallback;
        if (!json.get(name).isJsonPrimitive()) throw new JsonSyntaxException("Expected " + name + " to be a string");
        return json.get(name).getAsString();
    }

    /** getAsJsonArray */
    public static JsonArray m_13933_(JsonObject json, String name) {
        if (!member(json, name).isJsonArray()) throw new JsonSyntaxException("Expected " + name + " to be a JsonArray");
        return json.getAsJsonArray(name);
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String name) {
        if (!member(json, name).isJsonObject()) throw new JsonSyntaxException("Expected " + name + " to be a JsonObject");
        return json.getAsJsonObject(name);
    }

    private GsonHelper() {
    }
}
