// Stand-in for the game's entity attribute (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * An attribute of living entities; new attribute instances start from its default base value.
 */
public final class class_1320 {

    private final double defaultBase;

    class_1320(double defaultBase) {
        this.defaultBase = defaultBase;
    }

    /**
     * Stand-in only: the base value new attribute instances start from.
     */
    public double getDefaultBase() {
        return defaultBase;
    }
}
