// Stand-in for the game's registry key (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * The key of an entry in a registry.
 *
 * @param <T> the type of the registry's values
 */
public final class class_5321<T> {

    private final class_2960 id;

    class_5321(class_2960 id) {
        this.id = id;
    }

    /**
     * The entry's identifier.
     */
    public class_2960 method_29177() {
        return id;
    }

    @Override
    public String toString() {
        // The game also prints the registry name.
        return "ResourceKey[" + id + "]";
    }
}
