// Stand-in for the game's render tick counter (stubs/): only what the mod and the host example call.
package net.minecraft;

/** Tick counter given to the HUD callback. */
public class class_9779 {
}
