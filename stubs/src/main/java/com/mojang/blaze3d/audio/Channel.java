// Stand-in for Minecraft's sound Channel (com.mojang.blaze3d.audio.Channel): only what maid_weapon calls.
package com.mojang.blaze3d.audio;

/** Keeps the buffer attached to it and whether it was started; plays nothing. */
public final class Channel {
    private SoundBuffer buffer;
    private boolean playing;

    public void m_83656_(SoundBuffer buffer) {
        this.buffer = buffer;
    }

    public void m_83672_() {
        playing = buffer != null;
    }

    public void stop() {
        playing = false;
    }

    public SoundBuffer buffer() {
        return buffer;
    }

    public boolean playing() {
        return playing;
    }
}
