// Stand-in for the Fabric API's client-side networking (stubs/): only what the mod and the host example call.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/**
 * Client side of the play connection: receivers for payloads from the server, and sending
 * payloads to it.
 */
public final class ClientPlayNetworking {

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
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
     * Sends a payload to the server: it goes through its client-to-server codec, then to the
     * server's receiver for its id, as sent by the connected player.
     *
     * @throws IllegalStateException when no client-to-server codec is registered for the payload's
     *         id, or no player is connected
     */
    public static void send(class_8710 payload) {
        ServerPlayNetworking.deliver(PayloadTypeRegistry.playC2S().transfer(payload));
    }

    /**
     * Stand-in only: hands a payload that came from the server to the receiver registered for its
     * id (dropped when there is none).
     */
    public static void deliver(class_8710 payload) {
        @SuppressWarnings("unchecked")
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) {
            handler.receive(payload, new ConnectionContext(class_310.method_1551()));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T> {
        void receive(T payload, Context context);
    }

    /**
     * Where a received payload is handled.
     */
    public interface Context {
        class_310 client();
    }

    private record ConnectionContext(class_310 client) implements Context {
    }
}
