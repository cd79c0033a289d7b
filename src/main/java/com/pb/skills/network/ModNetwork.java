/*
 * Defines the packets exchanged between client and server for the skills system, their byte
 * layouts, and the server-side handlers that apply them. Each record pairs an ID built from a
 * pbskills identifier with a codec. registerServer registers nine client-to-server types and two
 * server-to-client types, then a receiver for each client-to-server type. Each receiver captures
 * the player and hands its work to the server executor, where it reads or changes that player's
 * PlayerSkillData, refreshes attribute modifiers when allocations change, saves, and in most cases
 * answers with syncToClient. syncToClient and syncSettingsToClient build fresh snapshots from
 * stored data, so the client always gets the whole state rather than a change list.
 */
package com.pb.skills.network;

import com.pb.skills.PBSkillsMod;
import com.pb.skills.attribute.SkillAttributeModifier;
import com.pb.skills.data.BonusConfig;
import com.pb.skills.data.ModSettings;
import com.pb.skills.data.PlayerSkillData;
import com.pb.skills.data.SkillDataManager;
import com.pb.skills.data.XPConfig;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillCategory;
import com.pb.skills.skill.SkillRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Registro e handlers de rede do mod.
 * Gerencia a comunicacao entre cliente e servidor.
 */
public class ModNetwork {
    
    /**
     * Each constant is wrapped by exactly one payload record's ID below, so the channel name and
     * the codec registered for it stay tied together; the client side must use the same namespace
     * and path for a packet to match.
     */
    public static final class_2960 ALLOCATE_SKILL_ID = class_2960.method_60655("pbskills", "allocate_skill");
    public static final class_2960 DEALLOCATE_SKILL_ID = class_2960.method_60655("pbskills", "deallocate_skill");
    public static final class_2960 SYNC_SKILL_DATA_ID = class_2960.method_60655("pbskills", "sync_skill_data");
    public static final class_2960 UPDATE_SETTINGS_ID = class_2960.method_60655("pbskills", "update_settings");
    public static final class_2960 RESET_ALL_SKILLS_ID = class_2960.method_60655("pbskills", "reset_all_skills");
    public static final class_2960 RESET_CATEGORY_SKILLS_ID = class_2960.method_60655("pbskills", "reset_category_skills");
    public static final class_2960 SYNC_SETTINGS_ID = class_2960.method_60655("pbskills", "sync_settings");
    public static final class_2960 MARK_TUTORIAL_SEEN_ID = class_2960.method_60655("pbskills", "mark_tutorial_seen");
    public static final class_2960 RESET_SKILL_ID = class_2960.method_60655("pbskills", "reset_skill");
    public static final class_2960 TOGGLE_PIN_ID = class_2960.method_60655("pbskills", "toggle_pin");
    public static final class_2960 UPDATE_HUD_POSITION_ID = class_2960.method_60655("pbskills", "update_hud_position");
    
    // ===== PAYLOADS =====
    
    // Payloads Cliente -> Servidor
    public record AllocateSkillPayload(String skillId) implements class_8710 {
        /**
         * The payload type is built once from the shared identifier constant, and method_56479
         * hands back this same object.
         */
        public static final class_8710.class_9154<AllocateSkillPayload> ID = new class_8710.class_9154<>(ALLOCATE_SKILL_ID);
        /**
         * The single string component is encoded with field_48554 through the skillId accessor and
         * decoded straight into the record constructor, so the record has one field on the wire.
         */
        public static final class_9139<class_9129, AllocateSkillPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, AllocateSkillPayload::skillId,
            AllocateSkillPayload::new
        );
        
        /**
         * Returns the same ID that registerServer registers together with CODEC, which ties an
         * instance to its codec and to its receiver.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * Same single-string layout as AllocateSkillPayload; only the ID differs, and that ID alone
     * decides which handler runs.
     */
    public record DeallocateSkillPayload(String skillId) implements class_8710 {
        public static final class_8710.class_9154<DeallocateSkillPayload> ID = new class_8710.class_9154<>(DEALLOCATE_SKILL_ID);
        public static final class_9139<class_9129, DeallocateSkillPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, DeallocateSkillPayload::skillId,
            DeallocateSkillPayload::new
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * Carries the client's full settings screen. Its components match SyncSettingsPayload one for
     * one, which lets the sync codec reuse this one.
     */
    public record UpdateSettingsPayload(
        int maxPinnedSkills, 
        String mobProfileName, 
        String oreProfileName,
        Map<String, Long> customMobXP, 
        Map<String, Long> customOreXP,
        double globalMobMultiplier,
        double globalOreMultiplier,
        String loadedMobProfileName,
        String loadedOreProfileName,
        String loadedSkillProfileName,
        String bonusProfileName,
        Map<String, Double> customBonusMultipliers
    ) implements class_8710 {
        public static final class_8710.class_9154<UpdateSettingsPayload> ID = new class_8710.class_9154<>(UPDATE_SETTINGS_ID);
        
        /**
         * Written by hand because three maps and the null-able loaded profile names cannot be
         * expressed as a fixed list of fields; decode and encode must stay in the same order.
         */
        public static final class_9139<class_9129, UpdateSettingsPayload> CODEC = new class_9139<>() {
            @Override
            public UpdateSettingsPayload decode(class_9129 buf) {
                // Reads follow the exact order of encode: maxPinned, the two profile names, mob
                // map, ore map, two multipliers, three loaded names, bonus profile, bonus map.
                // Changing one side without the other shifts every later field, and
                // SyncSettingsPayload shares this layout.
                int maxPinned = buf.method_10816();
                String mobProfile = buf.method_19772();
                String oreProfile = buf.method_19772();
                
                // Each map travels as a count followed by that many key/value pairs; a count of
                // zero yields an empty map, and if a key appears twice the later put wins.
                int mobCount = buf.method_10816();
                Map<String, Long> mobXP = new HashMap<>();
                for (int i = 0; i < mobCount; i++) {
                    String key = buf.method_19772();
                    long value = buf.readLong();
                    mobXP.put(key, value);
                }
                
                int oreCount = buf.method_10816();
                Map<String, Long> oreXP = new HashMap<>();
                for (int i = 0; i < oreCount; i++) {
                    String key = buf.method_19772();
                    long value = buf.readLong();
                    oreXP.put(key, value);
                }
                
                // The two multipliers are read as raw doubles, matching the two method_52940
                // writes in encode.
                double globalMobMult = buf.readDouble();
                double globalOreMult = buf.readDouble();
                String loadedMob = buf.method_19772();
                String loadedOre = buf.method_19772();
                String loadedSkill = buf.method_19772();
                
                // Bonus profile e customizacoes
                String bonusProfile = buf.method_19772();
                int bonusCount = buf.method_10816();
                Map<String, Double> bonusMultipliers = new HashMap<>();
                for (int i = 0; i < bonusCount; i++) {
                    String key = buf.method_19772();
                    double value = buf.readDouble();
                    bonusMultipliers.put(key, value);
                }
                
                // An empty loaded profile name is turned back into null, undoing the null-to-empty
                // step in encode; a name that really was empty also arrives as null.
                return new UpdateSettingsPayload(maxPinned, mobProfile, oreProfile, mobXP, oreXP, 
                    globalMobMult, globalOreMult, 
                    loadedMob.isEmpty() ? null : loadedMob,
                    loadedOre.isEmpty() ? null : loadedOre,
                    loadedSkill.isEmpty() ? null : loadedSkill,
                    bonusProfile, bonusMultipliers);
            }
            
            @Override
            public void encode(class_9129 buf, UpdateSettingsPayload payload) {
                // Writes mirror decode field by field; method_10804 here pairs with method_10816
                // there and method_10814 with method_19772.
                buf.method_10804(payload.maxPinnedSkills);
                buf.method_10814(payload.mobProfileName);
                buf.method_10814(payload.oreProfileName);
                
                // The size goes first so decode knows how many pairs to read. Iteration order of
                // the map does not matter because decode rebuilds it into a HashMap.
                buf.method_10804(payload.customMobXP.size());
                for (var entry : payload.customMobXP.entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_52974(entry.getValue());
                }
                
                buf.method_10804(payload.customOreXP.size());
                for (var entry : payload.customOreXP.entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_52974(entry.getValue());
                }
                
                buf.method_52940(payload.globalMobMultiplier);
                buf.method_52940(payload.globalOreMultiplier);
                // Null loaded names are written as empty strings so the string write always gets a
                // value; decode maps them back to null.
                buf.method_10814(payload.loadedMobProfileName != null ? payload.loadedMobProfileName : "");
                buf.method_10814(payload.loadedOreProfileName != null ? payload.loadedOreProfileName : "");
                buf.method_10814(payload.loadedSkillProfileName != null ? payload.loadedSkillProfileName : "");
                
                // Bonus profile e customizacoes
                buf.method_10814(payload.bonusProfileName);
                // Bonus entries carry doubles, written with the same call as the global
                // multipliers and read back with readDouble.
                buf.method_10804(payload.customBonusMultipliers.size());
                for (var entry : payload.customBonusMultipliers.entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_52940(entry.getValue());
                }
            }
        };
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * Has no components, so the codec is built around one preconstructed instance and the ID alone
     * tells the server to reset everything.
     */
    public record ResetAllSkillsPayload() implements class_8710 {
        public static final class_8710.class_9154<ResetAllSkillsPayload> ID = new class_8710.class_9154<>(RESET_ALL_SKILLS_ID);
        public static final class_9139<class_9129, ResetAllSkillsPayload> CODEC = 
            class_9139.method_56431(new ResetAllSkillsPayload());
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * The category id is a plain string; the handler resolves it with SkillCategory.fromId and
     * drops the packet if that finds nothing.
     */
    public record ResetCategorySkillsPayload(String categoryId) implements class_8710 {
        public static final class_8710.class_9154<ResetCategorySkillsPayload> ID = new class_8710.class_9154<>(RESET_CATEGORY_SKILLS_ID);
        public static final class_9139<class_9129, ResetCategorySkillsPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, ResetCategorySkillsPayload::categoryId,
            ResetCategorySkillsPayload::new
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * Same layout as AllocateSkillPayload, but the handler returns every point of the skill at
     * once.
     */
    public record ResetSkillPayload(String skillId) implements class_8710 {
        public static final class_8710.class_9154<ResetSkillPayload> ID = new class_8710.class_9154<>(RESET_SKILL_ID);
        public static final class_9139<class_9129, ResetSkillPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, ResetSkillPayload::skillId,
            ResetSkillPayload::new
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * No components; receiving the ID is enough for the handler to set the tutorial flag.
     */
    public record MarkTutorialSeenPayload() implements class_8710 {
        public static final class_8710.class_9154<MarkTutorialSeenPayload> ID = new class_8710.class_9154<>(MARK_TUTORIAL_SEEN_ID);
        public static final class_9139<class_9129, MarkTutorialSeenPayload> CODEC = 
            class_9139.method_56431(new MarkTutorialSeenPayload());
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * The skill id is passed to togglePin as received; the handler performs no registry lookup for
     * it.
     */
    public record TogglePinPayload(String skillId) implements class_8710 {
        public static final class_8710.class_9154<TogglePinPayload> ID = new class_8710.class_9154<>(TOGGLE_PIN_ID);
        public static final class_9139<class_9129, TogglePinPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, TogglePinPayload::skillId,
            TogglePinPayload::new
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * When customized is false the handler resets the HUD position and ignores hudX and hudY.
     */
    public record UpdateHudPositionPayload(int hudX, int hudY, boolean customized) implements class_8710 {
        public static final class_8710.class_9154<UpdateHudPositionPayload> ID = new class_8710.class_9154<>(UPDATE_HUD_POSITION_ID);
        public static final class_9139<class_9129, UpdateHudPositionPayload> CODEC = new class_9139<>() {
            @Override
            public UpdateHudPositionPayload decode(class_9129 buf) {
                // x, y and then the flag, in the same order encode writes them. These coordinates
                // use method_10816 here, while SyncSkillDataPayload sends its HUD coordinates with
                // readInt, so each codec must keep its own pairing.
                int x = buf.method_10816();
                int y = buf.method_10816();
                boolean customized = buf.readBoolean();
                return new UpdateHudPositionPayload(x, y, customized);
            }
            
            @Override
            public void encode(class_9129 buf, UpdateHudPositionPayload payload) {
                buf.method_10804(payload.hudX);
                buf.method_10804(payload.hudY);
                buf.method_52964(payload.customized);
            }
        };
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    // Payloads Servidor -> Cliente
    public record SyncSkillDataPayload(
        long globalXP, 
        int globalLevel, 
        int maxPinnedSkills, 
        Map<String, Integer> allocations,
        Set<String> pinnedSkills,
        boolean tutorialSeen,
        int hudX,
        int hudY,
        boolean hudPositionCustomized
    ) implements class_8710 {
        /**
         * Sent only from server to client, built by syncToClient.
         */
        public static final class_8710.class_9154<SyncSkillDataPayload> ID = new class_8710.class_9154<>(SYNC_SKILL_DATA_ID);
        
        /**
         * Snapshot codec; decode reads XP, level, maxPinned, allocation map, pinned set, tutorial
         * flag, HUD x, HUD y and HUD flag in exactly the order encode writes them.
         */
        public static final class_9139<class_9129, SyncSkillDataPayload> CODEC = new class_9139<>() {
            @Override
            public SyncSkillDataPayload decode(class_9129 buf) {
                // globalXP is a fixed-width long and globalLevel a fixed-width int, matching
                // method_52974 and method_53002 in encode.
                long globalXP = buf.readLong();
                int globalLevel = buf.readInt();
                int maxPinnedSkills = buf.method_10816();
                
                // Allocation entries are skill id plus point count; syncToClient puts only skills
                // with more than zero points here, so a missing key means zero.
                int allocCount = buf.method_10816();
                Map<String, Integer> allocations = new HashMap<>();
                for (int i = 0; i < allocCount; i++) {
                    String skillId = buf.method_19772();
                    int points = buf.method_10816();
                    allocations.put(skillId, points);
                }
                
                // The pinned set is a count followed by that many ids; duplicates collapse in the
                // HashSet.
                int pinnedCount = buf.method_10816();
                Set<String> pinnedSkills = new HashSet<>();
                for (int i = 0; i < pinnedCount; i++) {
                    pinnedSkills.add(buf.method_19772());
                }
                
                // The trailing tutorial flag, HUD coordinates and HUD flag close the record; the
                // coordinates here are fixed-width ints.
                boolean tutorialSeen = buf.readBoolean();
                int hudX = buf.readInt();
                int hudY = buf.readInt();
                boolean hudPositionCustomized = buf.readBoolean();
                
                return new SyncSkillDataPayload(globalXP, globalLevel, maxPinnedSkills, allocations, pinnedSkills, tutorialSeen, hudX, hudY, hudPositionCustomized);
            }
            
            @Override
            public void encode(class_9129 buf, SyncSkillDataPayload payload) {
                // Encode order must match decode exactly, since the reader has no field tags to
                // resync on.
                buf.method_52974(payload.globalXP);
                buf.method_53002(payload.globalLevel);
                buf.method_10804(payload.maxPinnedSkills);
                
                buf.method_10804(payload.allocations.size());
                for (var entry : payload.allocations.entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_10804(entry.getValue());
                }
                
                // The set's size is written before its ids so decode knows how many strings
                // follow.
                buf.method_10804(payload.pinnedSkills.size());
                for (String skillId : payload.pinnedSkills) {
                    buf.method_10814(skillId);
                }
                
                buf.method_52964(payload.tutorialSeen);
                buf.method_53002(payload.hudX);
                buf.method_53002(payload.hudY);
                buf.method_52964(payload.hudPositionCustomized);
            }
        };
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * Server-to-client copy of the settings, with the same components and meaning as
     * UpdateSettingsPayload.
     */
    public record SyncSettingsPayload(
        int maxPinnedSkills,
        String mobProfileName,
        String oreProfileName,
        Map<String, Long> customMobXP,
        Map<String, Long> customOreXP,
        double globalMobMultiplier,
        double globalOreMultiplier,
        String loadedMobProfileName,
        String loadedOreProfileName,
        String loadedSkillProfileName,
        String bonusProfileName,
        Map<String, Double> customBonusMultipliers
    ) implements class_8710 {
        public static final class_8710.class_9154<SyncSettingsPayload> ID = new class_8710.class_9154<>(SYNC_SETTINGS_ID);
        /**
         * Reuses UpdateSettingsPayload.CODEC and converts field by field in both directions, so
         * the bytes are identical to an update packet; null loaded names therefore also travel as
         * empty strings and come back as null.
         */
        public static final class_9139<class_9129, SyncSettingsPayload> CODEC = 
            UpdateSettingsPayload.CODEC.method_56432(
                u -> new SyncSettingsPayload(
                    u.maxPinnedSkills(), u.mobProfileName(), u.oreProfileName(), 
                    u.customMobXP(), u.customOreXP(), u.globalMobMultiplier(), u.globalOreMultiplier(),
                    u.loadedMobProfileName(), u.loadedOreProfileName(), u.loadedSkillProfileName(),
                    u.bonusProfileName(), u.customBonusMultipliers()
                ),
                s -> new UpdateSettingsPayload(
                    s.maxPinnedSkills(), s.mobProfileName(), s.oreProfileName(), 
                    s.customMobXP(), s.customOreXP(), s.globalMobMultiplier(), s.globalOreMultiplier(),
                    s.loadedMobProfileName(), s.loadedOreProfileName(), s.loadedSkillProfileName(),
                    s.bonusProfileName(), s.customBonusMultipliers()
                )
            );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    // ===== REGISTRO SERVIDOR =====
    
    public static void registerServer() {
        // Registrar tipos de payload
        PayloadTypeRegistry.playC2S().register(AllocateSkillPayload.ID, AllocateSkillPayload.CODEC);
        // Client-to-server types are registered with their codecs before any receiver is added
        // below, so each receiver's ID already has a codec.
        PayloadTypeRegistry.playC2S().register(DeallocateSkillPayload.ID, DeallocateSkillPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UpdateSettingsPayload.ID, UpdateSettingsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ResetAllSkillsPayload.ID, ResetAllSkillsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ResetCategorySkillsPayload.ID, ResetCategorySkillsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ResetSkillPayload.ID, ResetSkillPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MarkTutorialSeenPayload.ID, MarkTutorialSeenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TogglePinPayload.ID, TogglePinPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UpdateHudPositionPayload.ID, UpdateHudPositionPayload.CODEC);
        
        // Server-to-client types are registered here so ServerPlayNetworking.send can encode them
        // in syncToClient and syncSettingsToClient.
        PayloadTypeRegistry.playS2C().register(SyncSkillDataPayload.ID, SyncSkillDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncSettingsPayload.ID, SyncSettingsPayload.CODEC);
        
        // Handler para alocar ponto em skill
        ServerPlayNetworking.registerGlobalReceiver(AllocateSkillPayload.ID, (payload, context) -> {
            // The player and skill id are pulled out on the receiving thread; the work that
            // touches player data is then scheduled with server().execute.
            class_3222 player = context.player();
            String skillId = payload.skillId();
            
            // Runs the body on the server thread, so allocation, modifier updates and saving
            // happen in order with other game logic for this player.
            context.server().execute(() -> {
                // An unknown skill id is logged and dropped; nothing is saved or synced, so the
                // client keeps its previous view.
                Skill skill = SkillRegistry.get(skillId).orElse(null);
                if (skill == null) {
                    PBSkillsMod.LOGGER.warn("Skill invalida para alocacao: {}", skillId);
                    return;
                }
                
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                
                // allocatePoint reports whether a point was actually spent; when it returns false
                // nothing is updated, saved or synced.
                if (data.allocatePoint(skillId)) {
                    // Atualizar modificadores de atributo
                    int newLevel = data.getAllocatedPoints(skillId);
                    // Modifiers are rebuilt from the skill's new total level read back from data,
                    // not adjusted by one, so they follow the stored allocation.
                    SkillAttributeModifier.updateModifiersForSkill(player, skill, newLevel);
                    
                    // Salvar e sincronizar
                    SkillDataManager.savePlayerData(player);
                    // Saved before syncing so the client is shown state that is already persisted.
                    syncToClient(player);
                    
                    PBSkillsMod.LOGGER.debug("Ponto alocado em {} para {}. Novo nivel: {}",
                        skillId, player.method_5477().getString(), newLevel);
                }
            });
        });
        
        // Handler para desalocar ponto de skill
        ServerPlayNetworking.registerGlobalReceiver(DeallocateSkillPayload.ID, (payload, context) -> {
            // Mirror of the allocate handler; only the data call and the log text differ.
            class_3222 player = context.player();
            String skillId = payload.skillId();
            
            context.server().execute(() -> {
                Skill skill = SkillRegistry.get(skillId).orElse(null);
                if (skill == null) {
                    PBSkillsMod.LOGGER.warn("Skill invalida para desalocacao: {}", skillId);
                    return;
                }
                
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                
                // deallocatePoint returning false, for example when the skill holds no points,
                // leaves everything untouched.
                if (data.deallocatePoint(skillId)) {
                    // Atualizar modificadores de atributo
                    int newLevel = data.getAllocatedPoints(skillId);
                    // The level after removal can be zero; the modifier update receives that value
                    // like any other.
                    SkillAttributeModifier.updateModifiersForSkill(player, skill, newLevel);
                    
                    // Salvar e sincronizar
                    SkillDataManager.savePlayerData(player);
                    syncToClient(player);
                    
                    PBSkillsMod.LOGGER.debug("Ponto removido de {} para {}. Novo nivel: {}",
                        skillId, player.method_5477().getString(), newLevel);
                }
            });
        });
        
        // Handler para atualizar configuracoes
        ServerPlayNetworking.registerGlobalReceiver(UpdateSettingsPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            
            context.server().execute(() -> {
                // The settings returned by getSettings are changed through setters below and then
                // passed to XPConfig and BonusConfig.
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                ModSettings settings = data.getSettings();
                
                // maxPinnedSkills is stored on the player data, not on settings, and reaches the
                // client through syncToClient at the end.
                data.setMaxPinnedSkills(payload.maxPinnedSkills());
                
                // Profile names are turned into GameProfile values by fromString; only a result
                // equal to CUSTOM keeps custom XP entries.
                ModSettings.GameProfile mobProfile = ModSettings.GameProfile.fromString(payload.mobProfileName());
                ModSettings.GameProfile oreProfile = ModSettings.GameProfile.fromString(payload.oreProfileName());
                
                settings.setMobProfile(mobProfile);
                settings.setOreProfile(oreProfile);
                
                // In CUSTOM mode each payload entry is written onto the settings one by one, with
                // no clear in this branch; any other profile clears the custom mob values.
                if (mobProfile == ModSettings.GameProfile.CUSTOM) {
                    for (var entry : payload.customMobXP().entrySet()) {
                        settings.setCustomMobXP(entry.getKey(), entry.getValue());
                    }
                } else {
                    settings.clearCustomMobValues();
                }
                
                // Same rule for ores: the custom ore map is applied only under CUSTOM and cleared
                // otherwise.
                if (oreProfile == ModSettings.GameProfile.CUSTOM) {
                    for (var entry : payload.customOreXP().entrySet()) {
                        settings.setCustomOreXP(entry.getKey(), entry.getValue());
                    }
                } else {
                    settings.clearCustomOreValues();
                }
                
                // Atualizar multiplicadores globais e nomes de perfis
                settings.setGlobalMobMultiplier(payload.globalMobMultiplier());
                // Global multipliers are stored as sent, whatever profile is chosen.
                settings.setGlobalOreMultiplier(payload.globalOreMultiplier());
                // These may be null, since decode turns empty names into null.
                settings.setLoadedMobProfileName(payload.loadedMobProfileName());
                settings.setLoadedOreProfileName(payload.loadedOreProfileName());
                // XP settings are complete at this point, and XPConfig.setSettings follows, before
                // any bonus field is touched.
                settings.setLoadedSkillProfileName(payload.loadedSkillProfileName());
                
                // Aplicar configuracoes ao XPConfig
                XPConfig.setSettings(settings);
                
                // Processar perfil de bonus e aplicar ao BonusConfig
                ModSettings.BonusProfile bonusProfile = ModSettings.BonusProfile.fromString(payload.bonusProfileName());
                // The bonus profile is applied after XPConfig has been given the settings;
                // BonusConfig receives them only once the bonus values below are set.
                settings.setBonusProfile(bonusProfile);
                
                // Atualizar customizacoes de bonus
                if (bonusProfile == ModSettings.BonusProfile.CUSTOM) {
                    // Entries arrive as multipliers of the skill's default Lv20 value and are
                    // stored as absolute Lv20 values.
                    for (var entry : payload.customBonusMultipliers().entrySet()) {
                        String skillId = entry.getKey();
                        double multiplier = entry.getValue();
                        
                        // Calcular valor absoluto a partir do multiplicador
                        // O multiplicador eh relativo ao valor padrao da skill
                        Optional<Skill> skillOpt = SkillRegistry.get(skillId);
                        if (skillOpt.isPresent()) {
                            Skill skill = skillOpt.get();
                            // Example: a skill whose default Lv20 value is 10, sent with
                            // multiplier 1.5, stores 10 * 1.5 = 15; syncSettingsToClient later
                            // divides 15 by 10 to send 1.5 back.
                            double defaultLv20 = skill.getDefaultLv20Value();
                            double lv20Value = defaultLv20 * multiplier;
                            // Stored under the skill id, replacing any earlier value for that
                            // skill.
                            settings.setCustomBonusLv20Value(skillId, lv20Value);
                        } else {
                            // Skill nao encontrada, usar multiplicador como valor absoluto
                            settings.setCustomBonusLv20Value(skillId, multiplier);
                        }
                    }
                } else {
                    // Leaving CUSTOM discards every stored bonus value.
                    settings.clearCustomBonusValues();
                }
                
                // BonusConfig is updated before updateAllModifiers so the reapplied modifiers use
                // the new bonus values.
                BonusConfig.setSettings(settings);
                
                // Reaplica modificadores com novos valores de bonus
                SkillAttributeModifier.updateAllModifiers(player);
                
                // Saved first; both syncs follow because the settings packet does not carry
                // maxPinnedSkills changes to the skill view, which syncToClient sends.
                SkillDataManager.savePlayerData(player);
                // Sends the settings back as the server now holds them, with bonus values
                // converted back to multipliers.
                syncSettingsToClient(player);
                syncToClient(player);
                
                // Logs the resolved enum names, which may differ from the raw strings the client
                // sent.
                PBSkillsMod.LOGGER.info("Configurações atualizadas para {}: MobProfile={}, OreProfile={}, BonusProfile={}, MaxPinned={}",
                    player.method_5477().getString(), mobProfile.name(), oreProfile.name(), bonusProfile.name(), payload.maxPinnedSkills());
            });
        });
        
        // Handler para resetar todas as skills
        ServerPlayNetworking.registerGlobalReceiver(ResetAllSkillsPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            
            context.server().execute(() -> {
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                // Every allocation is cleared in one call before the modifiers are rebuilt.
                data.resetAllAllocations();
                
                // Remover todos os modificadores de atributo
                for (Skill skill : SkillRegistry.getAll()) {
                    // Each registered skill gets level 0, including skills that had no points, so
                    // no modifier from this system remains.
                    SkillAttributeModifier.updateModifiersForSkill(player, skill, 0);
                }
                
                // Save and sync run even if the player had nothing allocated.
                SkillDataManager.savePlayerData(player);
                syncToClient(player);
                
                PBSkillsMod.LOGGER.info("Todas as skills de {} foram resetadas", player.method_5477().getString());
            });
        });
        
        // Handler para resetar skills de uma categoria
        ServerPlayNetworking.registerGlobalReceiver(ResetCategorySkillsPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            String categoryId = payload.categoryId();
            
            context.server().execute(() -> {
                // An unknown category id is logged and dropped without saving or syncing.
                SkillCategory category = SkillCategory.fromId(categoryId).orElse(null);
                if (category == null) {
                    PBSkillsMod.LOGGER.warn("Categoria inválida para reset: {}", categoryId);
                    return;
                }
                
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                
                // Only skills of that category are touched; skills at zero are skipped, and the
                // others give their points back one deallocatePoint call at a time, currentLevel
                // calls in all.
                for (Skill skill : SkillRegistry.getByCategory(category)) {
                    int currentLevel = data.getAllocatedPoints(skill.getId());
                    if (currentLevel > 0) {
                        // Devolver cada ponto
                        for (int i = 0; i < currentLevel; i++) {
                            data.deallocatePoint(skill.getId());
                        }
                        // Remover modificadores
                        SkillAttributeModifier.updateModifiersForSkill(player, skill, 0);
                    }
                }
                
                // Saved and synced even when no skill in the category had points.
                SkillDataManager.savePlayerData(player);
                syncToClient(player);
                
                PBSkillsMod.LOGGER.info("Skills de {} resetadas para {}", category.name(), player.method_5477().getString());
            });
        });
        
        // Handler para resetar uma skill individual
        ServerPlayNetworking.registerGlobalReceiver(ResetSkillPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            String skillId = payload.skillId();
            
            context.server().execute(() -> {
                // Unknown ids are logged and ignored.
                Skill skill = SkillRegistry.get(skillId).orElse(null);
                if (skill == null) {
                    PBSkillsMod.LOGGER.warn("Skill invalida para reset individual: {}", skillId);
                    return;
                }
                
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                // The level is read once before the loop, so the loop count does not change while
                // points are removed.
                int currentLevel = data.getAllocatedPoints(skillId);
                
                // At level zero nothing is removed, saved or synced.
                if (currentLevel > 0) {
                    // Devolver todos os pontos
                    for (int i = 0; i < currentLevel; i++) {
                        data.deallocatePoint(skillId);
                    }
                    // Remover modificadores
                    SkillAttributeModifier.updateModifiersForSkill(player, skill, 0);
                    
                    SkillDataManager.savePlayerData(player);
                    syncToClient(player);
                    
                    PBSkillsMod.LOGGER.debug("Skill {} resetada para {}", skillId, player.method_5477().getString());
                }
            });
        });
        
        // Handler para marcar tutorial como visto
        ServerPlayNetworking.registerGlobalReceiver(MarkTutorialSeenPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            
            context.server().execute(() -> {
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                // The flag is saved but no sync packet is sent from this handler.
                data.setTutorialSeen(true);
                SkillDataManager.savePlayerData(player);
                
                PBSkillsMod.LOGGER.debug("Tutorial marcado como visto para {}", player.method_5477().getString());
            });
        });
        
        // Handler para alternar pin de skill
        ServerPlayNetworking.registerGlobalReceiver(TogglePinPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            String skillId = payload.skillId();
            
            context.server().execute(() -> {
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                // Pins or unpins the id, then saves and sends the new pinned set with
                // syncToClient.
                data.togglePin(skillId);
                SkillDataManager.savePlayerData(player);
                syncToClient(player);
                
                PBSkillsMod.LOGGER.debug("Pin de {} alternado para {}", skillId, player.method_5477().getString());
            });
        });
        
        // Handler para atualizar posicao do HUD
        ServerPlayNetworking.registerGlobalReceiver(UpdateHudPositionPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            
            context.server().execute(() -> {
                PlayerSkillData data = SkillDataManager.getPlayerData(player);
                // The flag decides between storing the coordinates and resetting to the default
                // position.
                if (payload.customized()) {
                    data.setHudPosition(payload.hudX(), payload.hudY());
                } else {
                    data.resetHudPosition();
                }
                // Saved and synced in both branches, so the client receives the stored or reset
                // coordinates.
                SkillDataManager.savePlayerData(player);
                syncToClient(player);
                
                PBSkillsMod.LOGGER.debug("Posição do HUD atualizada para {}: ({}, {}), customized={}", 
                    player.method_5477().getString(), payload.hudX(), payload.hudY(), payload.customized());
            });
        });
        
        // Logged once after every payload type and receiver above is registered.
        PBSkillsMod.LOGGER.info("ModNetwork (servidor) registrado.");
    }
    
    // ===== METODOS UTILITARIOS =====
    
    public static void syncToClient(class_3222 player) {
        // Builds a full snapshot of the player's stored skill state and sends it in one packet.
        PlayerSkillData data = SkillDataManager.getPlayerData(player);
        
        Map<String, Integer> allocations = new HashMap<>();
        // Only registered skills with more than zero points go into the map; points stored under
        // ids missing from the registry are not sent.
        for (Skill skill : SkillRegistry.getAll()) {
            int points = data.getAllocatedPoints(skill.getId());
            if (points > 0) {
                allocations.put(skill.getId(), points);
            }
        }
        
        // The pinned set and HUD values are passed as the data returns them and written when the
        // packet is encoded.
        SyncSkillDataPayload payload = new SyncSkillDataPayload(
            data.getGlobalXP(),
            data.getGlobalLevel(),
            data.getMaxPinnedSkills(),
            allocations,
            data.getPinnedSkills(),
            data.hasTutorialSeen(),
            data.getHudX(),
            data.getHudY(),
            data.isHudPositionCustomized()
        );
        
        // Sent only to this player.
        ServerPlayNetworking.send(player, payload);
    }
    
    public static void syncSettingsToClient(class_3222 player) {
        // Reads the same settings object the update handler writes, so the reply reflects its
        // latest changes.
        PlayerSkillData data = SkillDataManager.getPlayerData(player);
        ModSettings settings = data.getSettings();
        
        // Multipliers of each skill's default Lv20 value, as the client reads and sends them
        Map<String, Double> bonusMultipliers = new HashMap<>();
        for (var entry : settings.getCustomBonusLv20Map().entrySet()) {
            // Unknown ids fall back to a divisor of 1.0, matching the update handler, which stores
            // their multiplier as the absolute value.
            double defaultLv20 = SkillRegistry.get(entry.getKey()).map(Skill::getDefaultLv20Value).orElse(1.0);
            bonusMultipliers.put(entry.getKey(), entry.getValue() / defaultLv20);
        }
        
        // Profiles travel by enum name, which the update handler turns back into enums with
        // fromString when the client sends them again.
        SyncSettingsPayload payload = new SyncSettingsPayload(
            data.getMaxPinnedSkills(),
            settings.getMobProfile().name(),
            settings.getOreProfile().name(),
            settings.getCustomMobXPMap(),
            settings.getCustomOreXPMap(),
            settings.getGlobalMobMultiplier(),
            settings.getGlobalOreMultiplier(),
            settings.getLoadedMobProfileName(),
            settings.getLoadedOreProfileName(),
            settings.getLoadedSkillProfileName(),
            settings.getBonusProfile().name(),
            bonusMultipliers
        );
        
        // Sent only to this player; the update handler follows it with syncToClient.
        ServerPlayNetworking.send(player, payload);
    }
}
