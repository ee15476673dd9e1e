// Stand-in for Minecraft's AbstractTickableSoundInstance (net.minecraft.client.resources.sounds): only what maid_weapon calls.
package net.minecraft.client.resources.sounds;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A sound the sound manager ticks every client tick until it stops itself. */
public abstract class AbstractTickableSoundInstance implements SoundInstance {
    protected final SoundEvent event;
    protected final SoundSource source;
    protected final Random random;
    protected float f_119573_ = 1.0F;
    protected boolean f_119582_;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, Random random) {
        this.event = event;
        this.source = source;
        this.random = random;
    }

    public abstract void m_7788_();

    protected final void m_119609_() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public ResourceLocation getLocation() {
        return event.m_11660_();
    }

    @Override
    public SoundSource getSource() {
        return source;
    }
}
