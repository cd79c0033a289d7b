package com.pb.skills;

import com.pb.skills.event.SkillEvents;
import com.pb.skills.network.ModNetwork;
import com.pb.skills.sound.ModSounds;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint of the mod: registers the sound, the server network handlers and the
 * server events.
 */
public class PBSkillsMod implements ModInitializer {

    /**
     * Shared logger; SkillDataManager reports failed reads and writes of save files through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("pbskills");

    @Override
    public void onInitialize() {
        ModSounds.register();
        ModNetwork.registerServer();
        SkillEvents.register();

        LOGGER.info("PB Skills inicializado.");
    }
}
