// Stand-in for the game's arrow-like projectile (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A projectile shot by an owner.
 */
public class class_1665 {

    private final class_1937 world;
    private final class_1297 owner;
    private boolean removed;

    public class_1665(class_1937 world, class_1297 owner) {
        this.world = world;
        this.owner = owner;
    }

    /**
     * The entity that shot it.
     */
    public Object method_24921() {
        return owner;
    }

    /**
     * Removes it from the world.
     */
    public void method_31472() {
        removed = true;
    }

    /**
     * Whether it was removed.
     */
    public boolean method_31481() {
        return removed;
    }
}
