// Stand-in for the Fabric API's key binding registration (stubs/): only what the mod and the host example call.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

/**
 * Registers the mod's key bindings with the client.
 */
public final class KeyBindingHelper {

    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    /**
     * Adds the key binding to the client's and returns it.
     */
    public static class_304 registerKeyBinding(class_304 binding) {
        // This stub appends a binding whose id is already registered, while Fabric API throws for
        // it.
        REGISTERED.add(binding);
        return binding;
    }

    /**
     * The key the binding is bound to.
     */
    public static class_3675.class_306 getBoundKeyOf(class_304 binding) {
        return binding.getBoundKey();
    }

    /**
     * Stand-in only: the key bindings registered so far, in order (used by the host).
     */
    public static List<class_304> getRegistered() {
        return Collections.unmodifiableList(REGISTERED);
    }
}
