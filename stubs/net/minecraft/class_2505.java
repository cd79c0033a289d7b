// Stand-in for the game's NBT size tracker (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A limit on how much NBT may be read. The stand-in only has the unlimited one and checks nothing.
 */
public final class class_2505 {

    private static final class_2505 UNLIMITED = new class_2505();

    private class_2505() {
    }

    /**
     * The tracker without a limit.
     */
    public static class_2505 method_53898() {
        return UNLIMITED;
    }
}
