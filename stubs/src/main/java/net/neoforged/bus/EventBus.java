// Stand-in for the host class net.neoforged.bus.EventBus.
package net.neoforged.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(event -> {
            if (eventType.isInstance(event)) {
                listener.accept(eventType.cast(event));
            }
        });
    }

    @Override
    public <T extends Event> T post(T event) {
        // Calls listeners in the order added, with none of the real bus's priority ordering.
        List.copyOf(listeners).forEach(listener -> listener.accept(event));
        return event;
    }
}
