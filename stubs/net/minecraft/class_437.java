// Stand-in for the game's screen (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen base class. Holds the drawable children (buttons and text fields) added in the init hook,
 * draws them, and passes clicks and typed characters to them.
 */
public abstract class class_437 {

    /** The client, set on init. */
    public class_310 field_22787;
    /** Width. */
    public int field_22789;
    /** Height. */
    public int field_22790;
    /** Text renderer, set on init. */
    public class_327 field_22793;
    /** Title. */
    protected final class_2561 field_22785;

    private final List<Object> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Init with the client and the size: clears the children and calls the init hook. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    /** Init hook. */
    protected void method_25426() {
    }

    /** Clears the children and runs the init hook again. */
    public void method_41843() {
        method_37067();
        method_25426();
    }

    /** Removes all children. */
    protected void method_37067() {
        this.children.clear();
    }

    /** Adds a drawable child (a button or a text field) and returns it. */
    protected <T> T method_37063(T child) {
        this.children.add(child);
        return child;
    }

    /** Focuses the text field; the other text fields lose the focus. */
    protected void method_48265(class_342 field) {
        for (Object child : this.children) {
            if (child instanceof class_342 other) {
                other.method_25365(false);
            }
        }
        field.method_25365(true);
    }

    /** Renders the children: a visible button draws its message centered in its box, a text field its text. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (Object child : this.children) {
            if (child instanceof class_4185 button) {
                if (button.field_22764) {
                    context.method_27534(this.field_22793, button.method_25369(),
                            button.method_46426() + button.method_25368() / 2,
                            button.method_46427() + (button.method_25364() - 8) / 2,
                            button.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
                }
            } else if (child instanceof class_342 field) {
                if (!field.method_1882().isEmpty()) {
                    context.method_51433(this.field_22793, field.method_1882(),
                            field.x + 4, field.y + (field.height - 8) / 2, 0xFFE0E0E0, true);
                }
            }
        }
    }

    /**
     * Mouse clicked: the top-most visible child under the mouse takes a left click. An active button
     * is pressed, a text field is focused; true if one took it.
     */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0) {
            return false;
        }
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // The last child is tried first here; the game tries children in the order they were
        // added.
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Object child = this.children.get(i);
            if (child instanceof class_4185 button) {
                if (button.field_22764 && button.contains(mouseX, mouseY)) {
                    // An inactive button ends the search here; in the game it declines and the
                    // next child is tried.
                    if (!button.field_22763) {
                        return false;
                    }
                    // No click sound here; the game plays one when a button is pressed.
                    button.onPress.onPress(button);
                    return true;
                }
            } else if (child instanceof class_342 field) {
                if (field.contains(mouseX, mouseY)) {
                    method_48265(field);
                    return true;
                }
            }
        }
        return false;
    }

    /** Mouse released. */
    public boolean method_25406(class_11909 click) {
        return false;
    }

    /** Mouse dragged. */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    /** Mouse scrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** Character typed: goes to the focused text field. */
    public boolean method_25400(char chr, int modifiers) {
        for (Object child : this.children) {
            if (child instanceof class_342 field && field.isFocused()) {
                return field.type(chr);
            }
        }
        return false;
    }

    /** Closes the screen: back to the game. */
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    /** Whether the game pauses while the screen is open. */
    public boolean method_25421() {
        return true;
    }

    /** Tick. */
    public void method_25393() {
    }

    /** Removed hook, called when another screen replaces this one. */
    public void method_25432() {
    }

    /** The title. */
    public class_2561 method_25440() {
        return this.field_22785;
    }
}
