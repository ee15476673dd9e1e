// Stand-in for Touhou Little Maid's geckolib AnimatedGeoBone (touhoulittlemaid.geckolib3.geo.animated): only what
// maid_weapon calls. A bone of a model tree: pivot and cubes in pixels, rotation in radians, scale, hidden.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class AnimatedGeoBone {
    private final String name;
    private final AnimatedGeoBone parent;
    public final List<AnimatedGeoBone> children = new ArrayList<>();
    /** Each cube as {x, y, z, width, height, depth} in pixels. */
    public final List<float[]> cubes = new ArrayList<>();
    public final Vector3f pivot = new Vector3f();
    public final Vector3f rotation = new Vector3f();
    public final Vector3f scale = new Vector3f(1.0F, 1.0F, 1.0F);
    public boolean hidden;

    public AnimatedGeoBone(String name, AnimatedGeoBone parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) parent.children.add(this);
    }

    public String getName() {
        return name;
    }

    public AnimatedGeoBone getParent() {
        return parent;
    }
}
