// Stand-in for the Fabric API's payload type registry (stubs/): only what the mod and the host example call.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * The codecs of the payload types one direction of the play connection can carry, by payload id.
 */
public final class PayloadTypeRegistry {

    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("client-to-server");
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("server-to-client");

    private final String direction;
    private final Map<class_2960, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    /**
     * Payloads the client sends to the server.
     */
    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    /**
     * Payloads the server sends to the client.
     */
    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        // This stub overwrites the codec when an id is registered again, while Fabric API throws
        // for it.
        codecs.put(id.comp_2242(), codec);
    }

    /**
     * Stand-in only: what the other side receives for a payload sent this way. The payload is
     * encoded with the codec registered for its id into bytes, and a new payload is decoded from
     * those bytes.
     *
     * @throws IllegalStateException when no codec is registered for the payload's id in this direction
     */
    public class_8710 transfer(class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        @SuppressWarnings("unchecked")
        class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) codecs.get(id);
        if (codec == null) {
            throw new IllegalStateException("No " + direction + " codec registered for payload " + id);
        }
        class_9129 out = new class_9129();
        codec.encode(out, payload);
        return codec.decode(new class_9129(out.toByteArray()));
    }
}
