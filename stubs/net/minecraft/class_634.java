// Stand-in for the game's client play network handler (stubs/): only what the mod and the host example call.
package net.minecraft;

/** The client's connection to the server while in a world. */
public class class_634 {
}
