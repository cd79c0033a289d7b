package com.pb.skills.sound;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Sound events of the mod; the sound each one plays is named in assets/pbskills/sounds.json.
 */
public class ModSounds {

    private static final class_2960 LEVEL_UP_ID = class_2960.method_60655("pbskills", "level_up");
    /**
     * Built from the same id that register() passes to the registry; both must match the
     * "level_up" entry of sounds.json.
     */
    public static final class_3414 LEVEL_UP = class_3414.method_47908(LEVEL_UP_ID);

    /**
     * Registers the sound events; called once from the main entrypoint.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41172, LEVEL_UP_ID, LEVEL_UP);
    }
}
