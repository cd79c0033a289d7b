// Stand-in for the Fabric API's packet sender (stubs/): only what the mod and the host example call.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;

/**
 * Sends payloads over one connection.
 */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(class_8710 payload);
}
