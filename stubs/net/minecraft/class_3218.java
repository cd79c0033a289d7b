// Stand-in for the game's server world (stubs/): only what the mod and the host example call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/**
 * A world on the server.
 */
public class class_3218 extends class_1937 {

    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        this.server = server;
    }
}
