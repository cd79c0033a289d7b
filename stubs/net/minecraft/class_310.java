// Stand-in for the game's client (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * The one client: the open screen, the player, the options, the text renderer and the window.
 * Screens are laid out on a fixed scaled size of 640 x 360.
 */
public class class_310 {

    /**
     * Fixed here; the game uses the window's scaled width and height.
     */
    private static final int SCALED_WIDTH = 640;
    private static final int SCALED_HEIGHT = 360;

    private static final class_310 INSTANCE = new class_310();

    /** The open screen, or null while in the game. */
    public class_437 field_1755;
    /** The client player (set by the host), or null when not in a world. */
    public class_746 field_1724;
    /** The options. */
    public final class_315 field_1690 = new class_315();
    /** The text renderer. */
    public final class_327 field_1772 = new class_327();

    private final class_1041 window = new class_1041();

    private class_310() {
    }

    /** The client. */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /**
     * Sets the open screen: the old screen gets its removed hook, the new one is initialised
     * with the scaled size. Null goes back to the game.
     */
    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.method_25432();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, SCALED_WIDTH, SCALED_HEIGHT);
        }
    }

    /** The window. */
    public class_1041 method_22683() {
        return this.window;
    }

    /** Runs the task now. */
    public void execute(Runnable task) {
        task.run();
    }
}
