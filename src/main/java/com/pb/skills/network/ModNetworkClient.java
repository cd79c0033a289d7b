/*
 * Copies the server's two syncs into the client state and wraps each client request into a
 * payload. The skill-data receiver updates ClientSkillData and, on the first sync of a connection,
 * opens the tutorial and reports it seen. The settings receiver stores the synced settings and
 * turns the per-skill bonus multipliers into absolute Lv20 values for BonusConfig. The senders
 * build a payload from their arguments and send it; none of them changes local state. The two
 * settings senders share one payload, with the pin-limit variant filling in every other field from
 * the current synced values.
 */
package com.pb.skills.network;

import com.pb.skills.data.BonusConfig;
import com.pb.skills.data.ClientSkillData;
import com.pb.skills.gui.TutorialScreen;
import com.pb.skills.network.ModNetwork.AllocateSkillPayload;
import com.pb.skills.network.ModNetwork.DeallocateSkillPayload;
import com.pb.skills.network.ModNetwork.MarkTutorialSeenPayload;
import com.pb.skills.network.ModNetwork.ResetAllSkillsPayload;
import com.pb.skills.network.ModNetwork.ResetCategorySkillsPayload;
import com.pb.skills.network.ModNetwork.ResetSkillPayload;
import com.pb.skills.network.ModNetwork.SyncSettingsPayload;
import com.pb.skills.network.ModNetwork.SyncSkillDataPayload;
import com.pb.skills.network.ModNetwork.TogglePinPayload;
import com.pb.skills.network.ModNetwork.UpdateHudPositionPayload;
import com.pb.skills.network.ModNetwork.UpdateSettingsPayload;
import com.pb.skills.skill.SkillRegistry;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client side of the mod's networking: receives the server's syncs and sends the client's
 * requests. The payload types themselves are registered by {@link ModNetwork}.
 */
@Environment(EnvType.CLIENT)
public class ModNetworkClient {

    // ===== RECEIVERS =====

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(SyncSkillDataPayload.ID, (payload, context) -> {
            // The work is handed to the client through execute, and the state changes and screen
            // switch happen there.
            context.client().execute(() -> {
                // Read before update(), which marks the initial sync as complete until the next
                // disconnect resets it.
                boolean firstSync = !ClientSkillData.isInitialSyncComplete();

                // Every field of the payload is stored together, so the screens never see a mix of
                // old and new values.
                ClientSkillData.update(
                    payload.globalXP(),
                    payload.globalLevel(),
                    payload.maxPinnedSkills(),
                    payload.allocations(),
                    payload.pinnedSkills(),
                    payload.hudX(),
                    payload.hudY(),
                    payload.hudPositionCustomized()
                );
                // Stored after update() for every sync, not only the first.
                ClientSkillData.setTutorialSeen(payload.tutorialSeen());

                // The tutorial opens once per player: on the first sync of a connection, and only
                // until the server has recorded it as seen.
                if (firstSync && !payload.tutorialSeen()) {
                    // The screen opens first, then the server is told to record the tutorial as
                    // seen, so the next connection's first sync carries tutorialSeen true.
                    context.client().method_1507(new TutorialScreen());
                    ClientPlayNetworking.send(new MarkTutorialSeenPayload());
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SyncSettingsPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                // Called before the BonusConfig step below, with the multipliers as sent.
                ClientSkillData.updateSettings(
                    payload.maxPinnedSkills(),
                    payload.mobProfileName(),
                    payload.oreProfileName(),
                    payload.customMobXP(),
                    payload.customOreXP(),
                    payload.globalMobMultiplier(),
                    payload.globalOreMultiplier(),
                    payload.loadedMobProfileName(),
                    payload.loadedOreProfileName(),
                    payload.loadedSkillProfileName(),
                    payload.bonusProfileName(),
                    payload.customBonusMultipliers()
                );

                // BonusConfig takes Lv20 values, so each synced multiplier scales its skill's
                // default Lv20 value.
                Map<String, Double> lv20Values = new HashMap<>();
                // For example, a skill with a default Lv20 value of 10.0 and a multiplier of 1.5
                // stores 15.0. Ids with no registered skill are skipped.
                for (var entry : payload.customBonusMultipliers().entrySet()) {
                    SkillRegistry.get(entry.getKey()).ifPresent(skill ->
                        lv20Values.put(entry.getKey(), skill.getDefaultLv20Value() * entry.getValue()));
                }
                // Receives only the mapped entries, so an unknown id never reaches BonusConfig.
                BonusConfig.applyClientSettings(payload.bonusProfileName(), lv20Values);
            });
        });
    }

    // ===== SENDERS =====

    public static void requestAllocateSkill(String skillId) {
        // Fire-and-forget: the payload holds only the skill id, and ClientSkillData is left as it
        // is.
        ClientPlayNetworking.send(new AllocateSkillPayload(skillId));
    }

    public static void requestDeallocateSkill(String skillId) {
        ClientPlayNetworking.send(new DeallocateSkillPayload(skillId));
    }

    public static void requestResetSkill(String skillId) {
        ClientPlayNetworking.send(new ResetSkillPayload(skillId));
    }

    /**
     * @param categoryId The category's enum name, which the server reads back with
     *                   {@code SkillCategory.fromId}
     */
    public static void requestResetCategory(String categoryId) {
        // The id arrives as SkillsScreen's category header row recorded it.
        ClientPlayNetworking.send(new ResetCategorySkillsPayload(categoryId));
    }

    public static void requestResetAllSkills() {
        // The payload carries no data; the request names no skill or category.
        ClientPlayNetworking.send(new ResetAllSkillsPayload());
    }

    public static void requestTogglePin(String skillId) {
        // The same request pins or unpins. SkillsScreen already disables pinning once the limit is
        // reached.
        ClientPlayNetworking.send(new TogglePinPayload(skillId));
    }

    /**
     * Sends the full settings set; the arguments follow {@link UpdateSettingsPayload}.
     */
    public static void requestUpdateSettings(int maxPinnedSkills,
                                             String mobProfileName, String oreProfileName,
                                             Map<String, Long> customMobXP,
                                             Map<String, Long> customOreXP,
                                             double globalMobMultiplier, double globalOreMultiplier,
                                             String loadedMobProfileName,
                                             String loadedOreProfileName,
                                             String loadedSkillProfileName,
                                             String bonusProfileName,
                                             Map<String, Double> customBonusMultipliers) {
        // The arguments go into the payload in the same order they arrive, one for one.
        ClientPlayNetworking.send(new UpdateSettingsPayload(
            maxPinnedSkills,
            mobProfileName,
            oreProfileName,
            customMobXP,
            customOreXP,
            globalMobMultiplier,
            globalOreMultiplier,
            loadedMobProfileName,
            loadedOreProfileName,
            loadedSkillProfileName,
            bonusProfileName,
            customBonusMultipliers
        ));
    }

    /**
     * Sends the current settings with a new pin limit. As in the settings screens, the custom value
     * maps go empty, which the server reads as "keep the stored values".
     */
    public static void requestUpdateMaxPinnedSkills(int maxPinnedSkills) {
        // Every other argument comes from the last synced settings, so only the pin limit differs
        // from what the server last sent.
        requestUpdateSettings(
            maxPinnedSkills,
            ClientSkillData.getMobProfile(),
            ClientSkillData.getOreProfile(),
            new HashMap<>(),
            new HashMap<>(),
            ClientSkillData.getGlobalMobMultiplier(),
            ClientSkillData.getGlobalOreMultiplier(),
            ClientSkillData.getLoadedMobProfileName(),
            ClientSkillData.getLoadedOreProfileName(),
            ClientSkillData.getLoadedSkillProfileName(),
            ClientSkillData.getCurrentBonusProfile(),
            new HashMap<>()
        );
    }

    public static void requestUpdateHudPosition(int hudX, int hudY, boolean customized) {
        // The customized flag travels alongside the coordinates, exactly as the caller passes it.
        ClientPlayNetworking.send(new UpdateHudPositionPayload(hudX, hudY, customized));
    }
}
