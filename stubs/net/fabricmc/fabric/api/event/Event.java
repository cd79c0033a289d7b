// Stand-in for the Fabric API's event type (stubs/): only what the mod and the host example call.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * An event: the listeners registered so far, and an invoker that calls them in order.
 *
 * @param <T> the callback type
 */
public final class Event<T> {

    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /**
     * @param invokerFactory builds the invoker over the (live) list of listeners
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * The callback that fires the event: calling it calls every registered listener.
     */
    public T invoker() {
        return invoker;
    }
}
