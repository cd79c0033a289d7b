// Stand-in for the game's input utilities (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Raw key state, key kinds and keys. Key codes are GLFW codes. */
public class class_3675 {

    private static final Set<Integer> HELD = new HashSet<>();

    private class_3675() {
    }

    /** True while the key is held down. */
    public static boolean method_15987(long window, int keyCode) {
        // The window is ignored; the game asks GLFW for the key on that window.
        return HELD.contains(keyCode);
    }

    /** Holds or releases a raw key. */
    public static void setKeyHeld(int keyCode, boolean held) {
        if (held) {
            HELD.add(keyCode);
        } else {
            HELD.remove(keyCode);
        }
    }

    /** Kind of key. */
    public enum class_307 {
        /** A keyboard key. */
        field_1668
    }

    /** A key of some kind with its code. */
    public static final class class_306 {

        private final int code;

        public class_306(class_307 type, int code) {
            this.code = code;
        }

        /** The key code. */
        public int method_1444() {
            return this.code;
        }
    }
}
