// Stand-in for Touhou Little Maid's InitSounds (com.github.tartaricacid.touhoulittlemaid.init): only what maid_weapon calls.
package com.github.tartaricacid.touhoulittlemaid.init;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class InitSounds {
    public static final Supplier<SoundEvent> MAID_IDLE = event("mob.maid.idle");
    public static final Supplier<SoundEvent> MAID_TAMED = event("mob.maid.tamed");

    private static Supplier<SoundEvent> event(String path) {
        // The event is never registered, unlike the mod's own registered sound events.
        SoundEvent event = SoundEvent.createVariableRangeEvent(new ResourceLocation("touhou_little_maid", path));
        return () -> event;
    }

    private InitSounds() {}
}
