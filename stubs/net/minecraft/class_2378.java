// Stand-in for the game's registry (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by identifier, and the identifier of each value.
 *
 * @param <T> the type of the values
 */
public final class class_2378<T> {

    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    class_2378() {
    }

    /**
     * Registers a value under an identifier and returns the value.
     */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // A duplicate id overwrites here; the game's registry throws.
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /**
     * The identifier a value is registered under, or null.
     */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /**
     * The value registered under an identifier, or null.
     */
    public T method_63535(class_2960 id) {
        return byId.get(id);
    }
}
