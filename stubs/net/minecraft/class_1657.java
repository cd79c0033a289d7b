// Stand-in for the game's player (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.UUID;

/**
 * A player: a living entity with a name of its own. Players carry no entity type in the stand-in.
 */
public abstract class class_1657 extends class_1309 {

    private final String name;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        // The type is null here; the game's players have the player entity type.
        super(null, world, uuid);
        this.name = name;
    }

    /**
     * The player's name.
     */
    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
