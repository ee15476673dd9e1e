// Stand-in for Touhou Little Maid's geckolib AnimatedGeoModel (touhoulittlemaid.geckolib3.geo.animated): only what
// maid_weapon calls. The bone tree of a geo model file (bones with name, parent, pivot, rotation in degrees, cubes).
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimatedGeoModel {
    private final List<AnimatedGeoBone> bones = new ArrayList<>();

    /** Reads the first geometry of a {@code .geo.json}; a bone's parent must come before it. */
    public AnimatedGeoModel(Reader geo) {
        JsonObject geometry = JsonParser.parseReader(geo).getAsJsonObject()
                .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        Map<String, AnimatedGeoBone> byName = new HashMap<>();
        for (JsonElement element : geometry.getAsJsonArray("bones")) {
            JsonObject json = element.getAsJsonObject();
            AnimatedGeoBone parent = json.has("parent") ? byName.get(json.get("parent").getAsString()) : null;
            AnimatedGeoBone bone = new AnimatedGeoBone(json.get("name").getAsString(), parent);
            if (json.has("pivot")) bone.pivot.set(vector(json.getAsJsonArray("pivot")));
            if (json.has("rotation")) {
                float[] degrees = vector(json.getAsJsonArray("rotation"));
                bone.rotation.set((float) Math.toRadians(degrees[0]), (float) Math.toRadians(degrees[1]),
                        (float) Math.toRadians(degrees[2]));
            }
            if (json.has("cubes")) for (JsonElement cube : json.getAsJsonArray("cubes")) {
                float[] origin = vector(cube.getAsJsonObject().getAsJsonArray("origin"));
                float[] size = vector(cube.getAsJsonObject().getAsJsonArray("size"));
                bone.cubes.add(new float[] {origin[0], origin[1], origin[2], size[0], size[1], size[2]});
            }
            byName.put(bone.getName(), bone);
            if (parent == null) bones.add(bone);
        }
    }

    /** The top-level bones. */
    public List<AnimatedGeoBone> bones() {
        return bones;
    }

    private static float[] vector(JsonArray array) {
        return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }
}
