// Stand-in for Forge's AddReloadListenerEvent (net.minecraftforge.event.AddReloadListenerEvent): collects the server data reload listeners.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        // The live list is returned; Forge returns an immutable copy.
        return listeners;
    }
}
