package com.pb.skills;

import com.pb.skills.data.BonusConfig;
import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.MobXPProfileManager;
import com.pb.skills.data.OreXPProfileManager;
import com.pb.skills.data.SkillBonusProfileManager;
import com.pb.skills.gui.SkillHud;
import com.pb.skills.keybind.ModKeybinds;
import com.pb.skills.network.ModNetworkClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

/**
 * Client entrypoint: network receivers, key bindings, HUD and the local profile folders.
 */
@Environment(EnvType.CLIENT)
public class PBSkillsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Receivers are registered at client start, before any connection can send a sync.
        ModNetworkClient.registerClient();
        ModKeybinds.register();
        SkillHud.register();

        // Profile folders under the config directory
        MobXPProfileManager.initialize();
        OreXPProfileManager.initialize();
        SkillBonusProfileManager.initialize();

        // Synced data belongs to one connection; resetting ClientSkillData also makes the next
        // connection's first sync count as the first again.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Cleared on every disconnect, so one server's levels, pins and bonus values never
            // show on the next.
            ClientSkillData.reset();
            BonusConfig.reset();
        });
    }
}
