// Stand-in for the game's server player (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * A player on the server. Messages and sounds sent to it are recorded so the host can show them.
 */
public class class_3222 extends class_1657 {

    private final MinecraftServer server;
    private final List<class_2561> receivedMessages = new ArrayList<>();
    private final List<class_3414> playedSounds = new ArrayList<>();

    /**
     * @param name the player's name; the UUID is the offline one derived from it
     */
    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = server;
    }

    /**
     * The server the player is on.
     */
    public MinecraftServer method_5682() {
        return server;
    }

    /**
     * Sends a message to the player.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        // Only recorded, and the overlay flag is ignored; the game sends it and shows overlay text
        // above the hotbar.
        receivedMessages.add(message);
    }

    /**
     * Plays a sound to the player.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        playedSounds.add(sound);
    }

    /**
     * Stand-in only: the messages sent to the player, oldest first.
     */
    public List<class_2561> getReceivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    /**
     * Stand-in only: the sounds played to the player, oldest first.
     */
    public List<class_3414> getPlayedSounds() {
        return Collections.unmodifiableList(playedSounds);
    }
}
