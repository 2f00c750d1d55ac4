// Stand-in for Forge: an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers a class's static, or an object's instance, @SubscribeEvent methods. */
    void register(Object target);

    /** Registers one listener; its event type is read from the lambda. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Sends the event to every listener of its type, by priority; true when it was cancelled. */
    boolean post(Event event);
}
