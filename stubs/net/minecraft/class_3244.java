// Stand-in for the game's server play network handler (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * The server's end of one player's connection.
 */
public class class_3244 {

    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    /**
     * The connected player.
     */
    public class_3222 method_32311() {
        return player;
    }
}
