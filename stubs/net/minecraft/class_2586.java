// Stand-in for the game's block entity (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * The extra data some blocks carry. Nothing in the stand-in reads it.
 */
public class class_2586 {
}
