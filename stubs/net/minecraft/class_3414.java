// Stand-in for the game's sound event (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A sound that can be played, by identifier.
 */
public final class class_3414 {

    private final class_2960 id;

    private class_3414(class_2960 id) {
        this.id = id;
    }

    /**
     * A sound event with this identifier (not registered by this call).
     */
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }

    /**
     * The sound's identifier.
     */
    public class_2960 method_14833() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
