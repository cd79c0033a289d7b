// Stand-in for the Fabric loader's side marker (stubs/): only what the mod and the host example call.
package net.fabricmc.api;

/**
 * The side a class belongs to.
 */
public enum EnvType {
    CLIENT,
    SERVER
}
