// Stand-in for the game's block position (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A block position.
 */
public class class_2338 {

    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
