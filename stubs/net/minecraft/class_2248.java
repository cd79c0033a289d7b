// Stand-in for the game's block (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A block, known by its identifier.
 */
public class class_2248 {

    private final class_2960 id;

    public class_2248(class_2960 id) {
        this.id = id;
    }

    /**
     * The block's identifier as "namespace:path".
     */
    public String method_63499() {
        return id.toString();
    }
}
