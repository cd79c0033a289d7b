// Stand-in for the game's text field widget (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.function.Consumer;

/** A one-line text field with a maximum length, an editable flag and a change listener. */
public class class_342 {

    final int x;
    final int y;
    final int width;
    final int height;

    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private boolean focused;
    private Consumer<String> changedListener;

    /** Text field (renderer, x, y, width, height, message). */
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Maximum length that typing can reach. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Listener called with the new text on every change. */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** The text. */
    public String method_1882() {
        return this.text;
    }

    /** Sets the text. */
    public void method_1852(String text) {
        // Not cut to the maximum length here; the game truncates longer text.
        this.text = text;
        onChanged();
    }

    /** Whether typing changes the text. */
    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    /** Sets the focus. */
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    boolean isFocused() {
        return this.focused;
    }

    boolean contains(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    /** Types one character: appended when editable and under the maximum length. */
    boolean type(char chr) {
        if (!this.editable) {
            return false;
        }
        if (this.text.length() < this.maxLength) {
            this.text = this.text + chr;
            onChanged();
        }
        return true;
    }

    private void onChanged() {
        if (this.changedListener != null) {
            this.changedListener.accept(this.text);
        }
    }
}
