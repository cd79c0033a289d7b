// Stand-in for the game's window (stubs/): only what the mod and the host example call.
package net.minecraft;

/** The client window. */
public class class_1041 {

    /** Native window handle. */
    public long method_4490() {
        // A fixed 1 here, not a real GLFW window handle.
        return 1L;
    }
}
