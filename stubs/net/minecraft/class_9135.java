// Stand-in for the game's predefined stream codecs (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * Codecs of plain values.
 */
public final class class_9135 {

    /** Strings. */
    public static final class_9139<class_9129, String> field_48554 = new class_9139<>() {
        @Override
        public String decode(class_9129 buf) {
            return buf.method_19772();
        }

        @Override
        public void encode(class_9129 buf, String value) {
            buf.method_10814(value);
        }
    };

    private class_9135() {
    }
}
