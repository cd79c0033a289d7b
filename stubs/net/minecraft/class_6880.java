// Stand-in for the game's registry entry holder (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.Optional;

/**
 * A registered value together with its key.
 *
 * @param <T> the type of the value
 */
public final class class_6880<T> {

    private final class_5321<T> key;
    private final T value;

    class_6880(class_5321<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The key the value is registered under.
     */
    public Optional<class_5321<T>> method_40230() {
        return Optional.of(key);
    }

    /**
     * The value.
     */
    public T comp_349() {
        return value;
    }

    @Override
    public String toString() {
        return "Reference{" + key.method_29177() + "}";
    }
}
