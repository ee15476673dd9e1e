// Stand-in for Minecraft's Component (net.minecraft.network.chat.Component): only what maid_weapon calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, translations resolved. */
    String getString();

    /** empty */
    static MutableComponent m_237119_() { return new MutableComponent("", null, new Object[0]); }

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key) { return m_237115_(key); }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
}
