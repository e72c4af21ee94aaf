package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for Fabric API's Event: keeps its listeners; the host calls every one, in order.
 */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(final T listener) {
        this.listeners.add(listener);
    }

    public void invoke(final Consumer<T> call) {
        this.listeners.forEach(call);
    }
}
