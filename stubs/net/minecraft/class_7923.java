// Stand-in for the game's built-in registries (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * The registries the game fills itself.
 */
public final class class_7923 {

    /** Entity types. */
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();

    /** Sound events. */
    public static final class_2378<class_3414> field_41172 = new class_2378<>();

    static {
        // The entity types register themselves as their class loads.
        class_1299.bootstrap();
    }

    private class_7923() {
    }
}
