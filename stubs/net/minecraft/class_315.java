// Stand-in for the game's client options (stubs/): only what the mod and the host example call.
package net.minecraft;

/** Client options. */
public class class_315 {

    /** True while the HUD is hidden. */
    public boolean field_1842;
}
