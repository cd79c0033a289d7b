// Stand-in for the game's button widget (stubs/): only what the mod and the host example call.
package net.minecraft;

/** A button with a message and a press action; built through {@link class_7840}. */
public class class_4185 {

    /** Active: only an active button can be pressed. */
    public boolean field_22763 = true;
    /** Visible: a hidden button is neither drawn nor clicked. */
    public boolean field_22764 = true;

    private class_2561 message;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    final class_4241 onPress;

    private class_4185(class_2561 message, class_4241 onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Starts a button with its message and press action. */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** The message. */
    public class_2561 method_25369() {
        return this.message;
    }

    /** Left edge. */
    public int method_46426() {
        return this.x;
    }

    /** Top edge. */
    public int method_46427() {
        return this.y;
    }

    /** Width. */
    public int method_25368() {
        return this.width;
    }

    /** Height. */
    public int method_25364() {
        return this.height;
    }

    /**
     * Ignores the active and visible flags; the game's hover test needs both.
     */
    boolean contains(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    /** Press action. */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Button builder. */
    public static class class_7840 {

        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** Bounds (x, y, width, height). */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** Builds the button. */
        public class_4185 method_46431() {
            return new class_4185(this.message, this.onPress, this.x, this.y, this.width, this.height);
        }
    }
}
