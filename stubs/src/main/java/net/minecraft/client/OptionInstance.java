// Stand-in for Minecraft's OptionInstance (net.minecraft.client.OptionInstance): only what maid_weapon calls.
package net.minecraft.client;

/** One client option's value. */
public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
