// Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api.IEventBus): only what maid_weapon and the host call.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** The event type is read from the lambda or method reference (see EventBus). */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** Runs the listeners of the event's class and its superclasses; true when the event ends cancelled. */
    boolean post(Event event);
}
