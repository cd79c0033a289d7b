// Stand-in for the Fabric API's HUD render callback (stubs/): only what the mod and the host example call.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Called when the in-game HUD is drawn.
 */
@FunctionalInterface
public interface HudRenderCallback {

    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (context, tickCounter) -> {
        for (HudRenderCallback listener : listeners) {
            listener.onHudRender(context, tickCounter);
        }
    });

    void onHudRender(class_332 context, class_9779 tickCounter);
}
