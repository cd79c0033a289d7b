// Stand-in for the game's text formatting codes (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * Formatting (colours and styles) that can be put on a text. The stand-in keeps them on the text
 * without drawing them.
 */
public enum class_124 {
    field_1054,
    field_1056,
    field_1060,
    field_1065,
    field_1067,
    field_1068,
    field_1075,
    field_1080
}
