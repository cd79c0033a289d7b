// Stand-in for the game's world (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A world. The stand-in simulates nothing in it.
 */
public class class_1937 {
}
