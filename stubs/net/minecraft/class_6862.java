// Stand-in for the game's tag key (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * The key of a tag (a named group of values), equal to another by identifier.
 *
 * @param <T> the type of the tagged values
 * @param comp_327 the tag's identifier
 */
public record class_6862<T>(class_2960 comp_327) {
}
