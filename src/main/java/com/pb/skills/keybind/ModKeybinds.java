package com.pb.skills.keybind;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.gui.SkillsScreen;
import com.pb.skills.gui.TutorialScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * The mod's key bindings: open the skills screen (K), toggle the HUD (H) and open the tutorial (J).
 */
@Environment(EnvType.CLIENT)
public class ModKeybinds {

    private static final String CATEGORY = "key.categories.pbskills";

    private static class_304 openSkillsKey;
    private static class_304 toggleHudKey;
    private static class_304 tutorialKey;

    /**
     * Registers the bindings and the client tick handler that acts on their presses.
     */
    public static void register() {
        // 75 is the GLFW key code for K. This is only the default, and the player can rebind it.
        openSkillsKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.pbskills.open_skills", class_3675.class_307.field_1668, 75, CATEGORY));
        // 72 is the GLFW key code for H.
        toggleHudKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.pbskills.toggle_hud", class_3675.class_307.field_1668, 72, CATEGORY));
        // 74 is the GLFW key code for J.
        tutorialKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.pbskills.tutorial", class_3675.class_307.field_1668, 74, CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(ModKeybinds::onEndTick);
    }

    private static void onEndTick(class_310 client) {
        // Each loop drains every press queued since the last tick, so none carries over to a later
        // tick.
        while (openSkillsKey.method_1436()) {
            client.method_1507(new SkillsScreen());
        }
        while (toggleHudKey.method_1436()) {
            // One toggle per press, so two presses in the same tick leave the HUD as it was.
            ClientSkillData.toggleHud();
        }
        while (tutorialKey.method_1436()) {
            // An open tutorial closes itself on a fresh press of this key, so a press is not
            // allowed to open it again over itself.
            if (!(client.field_1755 instanceof TutorialScreen)) {
                client.method_1507(new TutorialScreen());
            }
        }
    }

    public static class_2561 getOpenSkillsKeyText() {
        // Text of the current binding, so it follows rebinding.
        return openSkillsKey.method_16007();
    }

    public static class_2561 getToggleHudKeyText() {
        return toggleHudKey.method_16007();
    }

    public static class_2561 getTutorialKeyText() {
        return tutorialKey.method_16007();
    }

    /**
     * Reads the raw state of the key bound to the tutorial, which stays readable while a screen
     * is open.
     */
    public static boolean isTutorialKeyPressed(long window) {
        // Uses the bound key rather than the default J, so a rebound key works too.
        return class_3675.method_15987(window, KeyBindingHelper.getBoundKeyOf(tutorialKey).method_1444());
    }
}
