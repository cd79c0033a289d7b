// Stand-in for the game's text renderer (stubs/): only what the mod and the host example call.
package net.minecraft;

/** Text renderer with a fixed width per character. */
public class class_327 {

    /**
     * The game's glyphs vary in width.
     */
    private static final int CHAR_WIDTH = 6;

    /** Line height. */
    public final int field_2000 = 9;

    /** Width of a String. */
    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** Width of a text. */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
