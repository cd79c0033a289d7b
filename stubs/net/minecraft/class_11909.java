// Stand-in for the game's mouse click (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A mouse click given to the screen mouse handlers.
 *
 * @param comp_4798 mouse x
 * @param comp_4799 mouse y
 * @param button mouse button (0 = left)
 */
public record class_11909(double comp_4798, double comp_4799, int button) {

    /** Mouse button (0 = left). */
    public int method_74245() {
        return this.button;
    }
}
