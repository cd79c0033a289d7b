// Stand-in for the game's world save folder kind (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A folder inside a world's save. The stand-in only has the world root.
 */
public final class class_5218 {

    /** The world's root folder. */
    public static final class_5218 field_24188 = new class_5218();

    private class_5218() {
    }
}
