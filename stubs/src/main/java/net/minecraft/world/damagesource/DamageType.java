// Stand-in for Minecraft's DamageType (net.minecraft.world.damagesource.DamageType): only what maid_weapon calls.
package net.minecraft.world.damagesource;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.packs.resources.Resource;

public record DamageType(String msgId, float exhaustion) {
    /** A datapack damage type file: {@code message_id} and {@code exhaustion}. */
    public static DamageType fromJson(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Reads only message_id and exhaustion; scaling is ignored.
            return new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
