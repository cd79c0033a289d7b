// Stand-in for the Fabric loader's main entrypoint (stubs/): only what the mod and the host example call.
package net.fabricmc.api;

/**
 * Entrypoint run on both sides when the mod loads.
 */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
