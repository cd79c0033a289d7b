// Stand-in for the game's entity (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.UUID;

/**
 * An entity: a type, a world it lives in, a UUID and a name.
 */
public class class_1297 {

    private final class_1299<?> type;
    private final class_1937 world;
    private final UUID uuid;

    protected class_1297(class_1299<?> type, class_1937 world, UUID uuid) {
        this.type = type;
        this.world = world;
        this.uuid = uuid;
    }

    /**
     * The entity's UUID.
     */
    public UUID method_5667() {
        return uuid;
    }

    /**
     * The entity's name; by default the name of its type.
     */
    public class_2561 method_5477() {
        return type.method_5897();
    }

    /**
     * The world ({@link class_1937}) the entity lives in.
     */
    public Object method_73183() {
        return world;
    }

    /**
     * The entity's type.
     */
    public class_1299<?> method_5864() {
        return type;
    }
}
