// Stand-in for the game's client player (stubs/): only what the mod and the host example call.
package net.minecraft;

/** The player on the client side. */
public class class_746 {
}
