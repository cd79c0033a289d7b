// Stand-in for the game's draw context (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draw context. Nothing is painted: every text drawn is recorded with its position
 * (the left edge for centered text) so the host can print it. Fills and scissor do nothing.
 */
public class class_332 {

    /** A text drawn at (x, y). */
    public record Drawn(String text, int x, int y) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    /** Fill rectangle (x1, y1, x2, y2, argb). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** Draw a text centered on centerX. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        record(text.getString(), centerX - textRenderer.method_27525(text) / 2, y);
    }

    /** Draw a text. */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        record(text.getString(), x, y);
    }

    /** Draw a text, with or without shadow. */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        record(text.getString(), x, y);
    }

    /** Draw a String, with or without shadow. */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y);
    }

    /** Draw a tooltip at the mouse position. */
    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        // Recorded at the mouse point; the game draws the tooltip offset from the cursor.
        record(text.getString(), x, y);
    }

    /** Enable scissor (x1, y1, x2, y2). */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /** Disable scissor. */
    public void method_44380() {
    }

    /** Every text drawn so far, in drawing order. */
    public List<Drawn> getDrawn() {
        return Collections.unmodifiableList(this.drawn);
    }

    private void record(String text, int x, int y) {
        this.drawn.add(new Drawn(text, x, y));
    }
}
