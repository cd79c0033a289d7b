// Stand-in for the Fabric API's server-side networking (stubs/): only what the mod and the host example call.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Server side of the play connection: receivers for payloads from the client, and sending
 * payloads to it. The stand-in has one connection, to the player the host connected.
 */
public final class ServerPlayNetworking {

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private static class_3222 connected;

    private ServerPlayNetworking() {
    }

    /**
     * Registers the receiver for payloads with this id.
     *
     * @return false when a receiver was already registered for the id (that one is kept)
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    /**
     * Sends a payload to the player's client: it goes through its server-to-client codec, then to
     * the client's receiver for its id (dropped when there is none).
     *
     * @throws IllegalStateException when no server-to-client codec is registered for the payload's id
     */
    public static void send(class_3222 player, class_8710 payload) {
        // The player argument is ignored, so the payload always goes to the one client. Fabric API
        // sends it over that player's own connection.
        ClientPlayNetworking.deliver(PayloadTypeRegistry.playS2C().transfer(payload));
    }

    /**
     * Stand-in only: the player whose client is connected (used by the host on join and respawn).
     */
    public static void connect(class_3222 player) {
        connected = player;
    }

    /**
     * Stand-in only: closes the connection (used by the host on leave).
     */
    public static void disconnect() {
        connected = null;
    }

    /**
     * Stand-in only: hands a payload that came from the client to the receiver registered for its
     * id, with the connected player as the sender (dropped when there is no receiver).
     *
     * @throws IllegalStateException when no player is connected
     */
    public static void deliver(class_8710 payload) {
        if (connected == null) {
            throw new IllegalStateException("No player is connected");
        }
        @SuppressWarnings("unchecked")
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) {
            handler.receive(payload, new ConnectionContext(connected, connected.method_5682()));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T> {
        void receive(T payload, Context context);
    }

    /**
     * Where a received payload came from.
     */
    public interface Context {
        class_3222 player();

        MinecraftServer server();
    }

    private record ConnectionContext(class_3222 player, MinecraftServer server) implements Context {
    }
}
