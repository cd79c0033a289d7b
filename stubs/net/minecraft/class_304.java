// Stand-in for the game's key binding (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A key binding. Each press counts once for {@link #method_1436()} and holds the raw key
 * (see {@link class_3675#method_15987(long, int)}) until the release.
 */
public class class_304 {

    private final String translationKey;
    private final class_3675.class_306 boundKey;
    private int timesPressed;

    /** Key binding (translation key, key kind, key code, category translation key). */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.boundKey = new class_3675.class_306(type, code);
    }

    /** True once per press: consumes one press. */
    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }

    /** Name of the bound key: "A".."Z", "0".."9", else "Key CODE". */
    public class_2561 method_16007() {
        int code = this.boundKey.method_1444();
        String name;
        // Only letters and digits are named here; the game names every key, so 32 is Space, not
        // "Key 32".
        if ((code >= 65 && code <= 90) || (code >= 48 && code <= 57)) {
            name = String.valueOf((char) code);
        } else {
            name = "Key " + code;
        }
        return class_2561.method_43470(name);
    }

    /** Stand-in only: the bound key (read by the loader's key binding helper). */
    public class_3675.class_306 getBoundKey() {
        return this.boundKey;
    }

    /** Translation key. */
    public String method_1431() {
        return this.translationKey;
    }

    /** Presses or releases the key: a press counts once and holds the raw key, a release lets it go. */
    public void method_23481(boolean pressed) {
        if (pressed) {
            this.timesPressed++;
        }
        class_3675.setKeyHeld(this.boundKey.method_1444(), pressed);
    }
}
