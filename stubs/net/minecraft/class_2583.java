// Stand-in for the game's text style (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.List;

/**
 * A text's style: the formatting it carries.
 */
public final class class_2583 {

    final List<class_124> formats;

    class_2583(List<class_124> formats) {
        this.formats = List.copyOf(formats);
    }
}
