// Stand-in for the game's block state (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.Set;

/**
 * A block state: its block and the block tags it is in.
 */
public class class_2680 {

    private final class_2248 block;
    private final Set<class_6862<class_2248>> tags;

    public class_2680(class_2248 block, Set<class_6862<class_2248>> tags) {
        this.block = block;
        this.tags = Set.copyOf(tags);
    }

    /**
     * The block.
     */
    public class_2248 method_26204() {
        return block;
    }

    /**
     * Whether the state's block is in the tag.
     */
    public boolean method_26164(class_6862<class_2248> tag) {
        return tags.contains(tag);
    }
}
