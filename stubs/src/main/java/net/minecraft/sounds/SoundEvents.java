// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds.SoundEvents): the vanilla sounds maid_weapon plays, named by their SRG ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11887_ = create("f_11887_");
    public static final SoundEvent f_11739_ = create("f_11739_");
    public static final SoundEvent f_11852_ = create("f_11852_");
    public static final SoundEvent f_11983_ = create("f_11983_");
    public static final SoundEvent f_144242_ = create("f_144242_");
    public static final SoundEvent f_276532_ = create("f_276532_");
    public static final SoundEvent f_12375_ = create("f_12375_");
    public static final SoundEvent f_12275_ = create("f_12275_");
    public static final SoundEvent f_12317_ = create("f_12317_");
    public static final Holder.Reference<SoundEvent> f_12377_ = new Holder.Reference<>(ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("sound_event")), new ResourceLocation("f_12377_")), create("f_12377_"), java.util.Set.of());
    public static final SoundEvent f_12514_ = create("f_12514_");
    public static final SoundEvent f_144243_ = create("f_144243_");

    /**
     * Each sound takes its SRG field name as its id and is never registered, unlike Minecraft,
     * which registers its sounds under their vanilla ids.
     */
    private static SoundEvent create(String name) { return SoundEvent.createVariableRangeEvent(new ResourceLocation(name)); }

    private SoundEvents() {
    }
}
