// Stand-in for the Fabric loader's client entrypoint (stubs/): only what the mod and the host example call.
package net.fabricmc.api;

/**
 * Entrypoint run on the client when the mod loads.
 */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
