package com.pb.skills.data;

import com.pb.skills.PBSkillsMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Mod settings including game difficulty profiles.
 */
public class ModSettings {

    /**
     * Game profiles that determine XP rates.
     */
    public enum GameProfile {
        EASY(1.0),      // 100% of default
        MEDIUM(0.5),    // 50% of default
        HARD(0.25),     // 25% of default
        CUSTOM(1.0);    // User-defined

        private final double multiplier;

        GameProfile(double multiplier) {
            this.multiplier = multiplier;
        }

        public double getMultiplier() {
            return multiplier;
        }

        public static GameProfile fromString(String name) {
            try {
                // Matching ignores case, so "hard" maps to HARD. An unknown name falls back to
                // EASY. A null name throws NullPointerException, which this catch does not handle.
                return valueOf(name.toUpperCase());
            } catch (IllegalArgumentException e) {
                return EASY;
            }
        }
    }

    /**
     * Bonus profiles that scale the default bonus value reached at level 20.
     * This is completely separate from the XP/difficulty profiles.
     */
    public enum BonusProfile {
        EASY(1.0),      // 100% of the default lv20 value
        MEDIUM(0.75),   // 75% of the default lv20 value
        HARD(0.5),      // 50% of the default lv20 value
        CUSTOM(1.0);    // User-defined lv20 values per skill

        private final double multiplier;

        BonusProfile(double multiplier) {
            this.multiplier = multiplier;
        }

        public double getMultiplier() {
            return multiplier;
        }

        public static BonusProfile fromString(String name) {
            try {
                // Matching ignores case, and unknown names fall back to EASY. A null name is not
                // caught here.
                return valueOf(name.toUpperCase());
            } catch (IllegalArgumentException e) {
                return EASY;
            }
        }
    }

    // Separate mob and ore profiles
    private GameProfile currentProfile = GameProfile.EASY; // Legacy - for backwards compatibility
    private GameProfile mobProfile = GameProfile.EASY;
    private GameProfile oreProfile = GameProfile.EASY;
    private int maxPinnedSkills = 6; // Default max pinned skills (1-12)

    // Custom XP overrides per entity/ore block (used when profile is CUSTOM)
    // Key is the registry ID string (e.g., "minecraft:zombie")
    // Value is the custom XP amount
    private final Map<String, Long> customMobXP = new HashMap<>();
    private final Map<String, Long> customOreXP = new HashMap<>();

    // Global XP multipliers (0.1 to 2.0 range, 1.0 = no change)
    private double globalMobMultiplier = 1.0;
    private double globalOreMultiplier = 1.0;

    // Loaded profile names (null = defaults, otherwise profile name)
    private String loadedMobProfileName = null;
    private String loadedOreProfileName = null;
    private String loadedSkillProfileName = null;

    // Bonus profile system (replaces old per-skill customBonusMultipliers)
    // BonusProfile scales the lv20 bonus value for all skills
    private BonusProfile bonusProfile = BonusProfile.EASY;
    // Custom bonus lv20 values: key=skill ID, value=bonus value at level 20 (0.0+ range, capped at max 3.0)
    // Example: 0.5 = 50% bonus at level 20, 2.0 = 200% bonus at level 20
    private final Map<String, Double> customBonusLv20Values = new HashMap<>();
    
    // Global bonus multiplier (0.1 to 2.0 range, 1.0 = no change)
    private double globalBonusMultiplier = 1.0;

    // NBT keys
    private static final String KEY_PROFILE = "GameProfile";  // Legacy key
    private static final String KEY_MOB_PROFILE = "MobProfile";
    private static final String KEY_ORE_PROFILE = "OreProfile";
    private static final String KEY_MAX_PINNED = "MaxPinnedSkills";
    private static final String KEY_CUSTOM_MOB_XP = "CustomMobXP";
    private static final String KEY_CUSTOM_ORE_XP = "CustomOreXP";
    private static final String KEY_GLOBAL_MOB_MULTIPLIER = "GlobalMobMultiplier";
    private static final String KEY_GLOBAL_ORE_MULTIPLIER = "GlobalOreMultiplier";
    private static final String KEY_LOADED_MOB_PROFILE = "LoadedMobProfileName";
    private static final String KEY_LOADED_ORE_PROFILE = "LoadedOreProfileName";
    private static final String KEY_LOADED_SKILL_PROFILE = "LoadedSkillProfileName";
    private static final String KEY_BONUS_PROFILE = "BonusProfile";
    private static final String KEY_CUSTOM_BONUS = "CustomBonusMultipliers";  // Legacy key (for migration)
    private static final String KEY_CUSTOM_BONUS_LV20 = "CustomBonusLv20Values";  // New key (v4.1.2+)
    private static final String KEY_GLOBAL_BONUS_MULTIPLIER = "GlobalBonusMultiplier";

    public GameProfile getCurrentProfile() {
        return currentProfile;
    }

    public void setCurrentProfile(GameProfile profile) {
        this.currentProfile = profile;
    }

    // Separate mob/ore profile getters/setters
    public GameProfile getMobProfile() {
        return mobProfile;
    }

    public void setMobProfile(GameProfile profile) {
        this.mobProfile = profile;
        // Update legacy currentProfile if both are the same
        updateCurrentProfile();
    }

    public GameProfile getOreProfile() {
        return oreProfile;
    }

    public void setOreProfile(GameProfile profile) {
        this.oreProfile = profile;
        // Update legacy currentProfile if both are the same
        updateCurrentProfile();
    }

    /**
     * Update the legacy currentProfile based on mob/ore profiles.
     * If both are the same, currentProfile matches. Otherwise, it's CUSTOM.
     */
    private void updateCurrentProfile() {
        // CUSTOM on either side wins. Two equal presets propagate, and any other mix also
        // collapses to CUSTOM. For example, mob MEDIUM with ore HARD gives CUSTOM, and mob HARD
        // with ore HARD gives HARD.
        if (mobProfile == GameProfile.CUSTOM || oreProfile == GameProfile.CUSTOM) {
            this.currentProfile = GameProfile.CUSTOM;
        } else if (mobProfile == oreProfile) {
            this.currentProfile = mobProfile;
        } else {
            // Mixed profiles - treat as CUSTOM
            this.currentProfile = GameProfile.CUSTOM;
        }
    }

    public int getMaxPinnedSkills() {
        return maxPinnedSkills;
    }

    public void setMaxPinnedSkills(int max) {
        // The value is clamped to 1 to 12. For example, 0 becomes 1 and 20 becomes 12. readNbt
        // applies the same clamp to stored values.
        this.maxPinnedSkills = Math.max(1, Math.min(12, max)); // Clamp to 1-12
    }

    // Custom XP getters and setters
    public long getCustomMobXP(String entityTypeId) {
        // -1 marks "no override", since setters never store a negative value.
        return customMobXP.getOrDefault(entityTypeId, -1L);
    }

    public void setCustomMobXP(String entityTypeId, long xp) {
        customMobXP.put(entityTypeId, Math.max(0L, xp));
        // Only the legacy currentProfile is switched. mobProfile is left as it was, so a caller
        // that reads getMobProfile will not see CUSTOM from this call.
        if (currentProfile != GameProfile.CUSTOM) {
            currentProfile = GameProfile.CUSTOM;
        }
    }

    public long getCustomOreXP(String oreId) {
        return customOreXP.getOrDefault(oreId, -1L);
    }

    public void setCustomOreXP(String oreId, long xp) {
        customOreXP.put(oreId, Math.max(0L, xp));
        // As with mob XP, only currentProfile becomes CUSTOM. oreProfile stays unchanged.
        if (currentProfile != GameProfile.CUSTOM) {
            currentProfile = GameProfile.CUSTOM;
        }
    }

    /**
     * A copy is returned, so changes to the result do not reach the settings.
     */
    public Map<String, Long> getCustomMobXPMap() {
        return new HashMap<>(customMobXP);
    }

    public Map<String, Long> getCustomOreXPMap() {
        return new HashMap<>(customOreXP);
    }

    public void clearCustomValues() {
        customMobXP.clear();
        customOreXP.clear();
    }

    public void clearCustomMobValues() {
        customMobXP.clear();
    }

    public void clearCustomOreValues() {
        customOreXP.clear();
    }

    // ==================== Global Multiplier Getters/Setters ====================

    /**
     * Get the global mob XP multiplier (0.1 to 2.0, 1.0 = no change)
     */
    public double getGlobalMobMultiplier() {
        return globalMobMultiplier;
    }

    /**
     * Set the global mob XP multiplier (clamped to 0.1-2.0)
     */
    public void setGlobalMobMultiplier(double multiplier) {
        this.globalMobMultiplier = Math.max(0.1, Math.min(2.0, multiplier));
    }

    /**
     * Get the global ore XP multiplier (0.1 to 2.0, 1.0 = no change)
     */
    public double getGlobalOreMultiplier() {
        return globalOreMultiplier;
    }

    /**
     * Set the global ore XP multiplier (clamped to 0.1-2.0)
     */
    public void setGlobalOreMultiplier(double multiplier) {
        this.globalOreMultiplier = Math.max(0.1, Math.min(2.0, multiplier));
    }

    // ==================== Loaded Profile Name Getters/Setters ====================

    /**
     * Get the name of the loaded mob profile (null = defaults)
     */
    public String getLoadedMobProfileName() {
        return loadedMobProfileName;
    }

    /**
     * Set the loaded mob profile name
     */
    public void setLoadedMobProfileName(String name) {
        this.loadedMobProfileName = name;
    }

    /**
     * Get the name of the loaded ore profile (null = defaults)
     */
    public String getLoadedOreProfileName() {
        return loadedOreProfileName;
    }

    /**
     * Set the loaded ore profile name
     */
    public void setLoadedOreProfileName(String name) {
        this.loadedOreProfileName = name;
    }

    /**
     * Get the name of the loaded skill profile (null = default)
     */
    public String getLoadedSkillProfileName() {
        return loadedSkillProfileName;
    }

    /**
     * Set the loaded skill profile name
     */
    public void setLoadedSkillProfileName(String name) {
        this.loadedSkillProfileName = name;
    }

    /**
     * Clear the loaded mob profile name (reset to defaults)
     */
    public void clearLoadedMobProfileName() {
        this.loadedMobProfileName = null;
    }

    /**
     * Clear the loaded ore profile name (reset to defaults)
     */
    public void clearLoadedOreProfileName() {
        this.loadedOreProfileName = null;
    }

    /**
     * Clear the loaded skill profile name (reset to defaults)
     */
    public void clearLoadedSkillProfileName() {
        this.loadedSkillProfileName = null;
    }

    // ==================== Bonus Profile Getters/Setters ====================

    /**
     * Get the current bonus profile.
     * @return The active bonus profile (EASY, MEDIUM, HARD, or CUSTOM)
     */
    public BonusProfile getBonusProfile() {
        return bonusProfile;
    }

    /**
     * Set the active bonus profile.
     * @param profile EASY, MEDIUM, HARD, or CUSTOM
     */
    public void setBonusProfile(BonusProfile profile) {
        this.bonusProfile = profile;
    }

    /**
     * Get the bonus lv20 value for a skill.
     * With the CUSTOM profile this is the custom value if set, otherwise the default.
     * With the other profiles the default is scaled by the profile multiplier.
     * @param skillId The skill identifier (lowercase)
     * @param defaultValue The default lv20 value from the skill type
     * @return The effective lv20 value
     */
    public double getCustomBonusLv20Value(String skillId, double defaultValue) {
        // Under CUSTOM, skills without an entry use defaultValue unscaled. Presets scale it, so a
        // default of 0.8 gives 0.6 under MEDIUM and 0.4 under HARD. The global bonus multiplier is
        // not applied here.
        if (bonusProfile == BonusProfile.CUSTOM) {
            return customBonusLv20Values.getOrDefault(skillId, defaultValue);
        }
        // For EASY/MEDIUM/HARD, apply the profile multiplier to default
        return defaultValue * bonusProfile.getMultiplier();
    }

    /**
     * Set a custom bonus lv20 value for a skill.
     * @param skillId The skill identifier (lowercase)
     * @param lv20Value The lv20 value (0.0+ range, capped at max 3.0)
     */
    public void setCustomBonusLv20Value(String skillId, double lv20Value) {
        // Values are clamped to 0.0 to 3.0. Any edit forces the bonus profile to CUSTOM so the
        // stored value is actually read.
        customBonusLv20Values.put(skillId, Math.max(0.0, Math.min(3.0, lv20Value)));
        if (bonusProfile != BonusProfile.CUSTOM) {
            bonusProfile = BonusProfile.CUSTOM;
        }
    }

    /**
     * Get all custom bonus lv20 values.
     */
    public Map<String, Double> getCustomBonusLv20Map() {
        return new HashMap<>(customBonusLv20Values);
    }

    /**
     * Set all custom bonus lv20 values.
     */
    public void setCustomBonusLv20Map(Map<String, Double> values) {
        // This replaces the map rather than merging it. Null values in the input would fail on
        // unboxing during the clamp.
        customBonusLv20Values.clear();
        for (Map.Entry<String, Double> entry : values.entrySet()) {
            customBonusLv20Values.put(entry.getKey(), Math.max(0.0, Math.min(3.0, entry.getValue())));
        }
    }

    /**
     * Clear all custom bonus lv20 values.
     */
    public void clearCustomBonusLv20Values() {
        customBonusLv20Values.clear();
    }

    // ==================== Global Bonus Multiplier Getters/Setters ====================

    /**
     * Get the global bonus multiplier (0.1 to 2.0, 1.0 = no change).
     * @return The global bonus multiplier value
     */
    public double getGlobalBonusMultiplier() {
        return globalBonusMultiplier;
    }

    /**
     * Set the global bonus multiplier (clamped to 0.1-2.0).
     * @param multiplier The multiplier value (0.1 = 10%, 2.0 = 200%)
     */
    public void setGlobalBonusMultiplier(double multiplier) {
        this.globalBonusMultiplier = Math.max(0.1, Math.min(2.0, multiplier));
    }

    // ==================== Legacy Bonus Multiplier Methods (for compatibility) ====================

    /**
     * Get a skill-specific custom bonus multiplier.
     * @deprecated Use getCustomBonusLv20Value instead
     */
    @Deprecated
    public double getCustomBonusMultiplier(String skillId) {
        // This returns a multiplier-shaped value. Under CUSTOM it is the stored lv20 value, or 1.0
        // when the skill has no entry. Under presets it is the profile multiplier itself, not a
        // scaled value.
        if (bonusProfile == BonusProfile.CUSTOM) {
            return customBonusLv20Values.getOrDefault(skillId, 1.0);  // Default to 1.0x = 100% at lv20
        }
        // For EASY/MEDIUM/HARD, return the profile multiplier
        return bonusProfile.getMultiplier();
    }

    /**
     * Set a skill-specific custom bonus multiplier.
     * @deprecated Use setCustomBonusLv20Value instead
     */
    @Deprecated
    public void setCustomBonusMultiplier(String skillId, double multiplier) {
        // Legacy: treat as lv20 value
        customBonusLv20Values.put(skillId, Math.max(0.0, Math.min(2.0, multiplier)));
        if (bonusProfile != BonusProfile.CUSTOM) {
            bonusProfile = BonusProfile.CUSTOM;
        }
    }

    /**
     * Get all custom bonus multipliers.
     * @deprecated Use getCustomBonusLv20Map instead
     */
    @Deprecated
    public Map<String, Double> getCustomBonusMap() {
        return new HashMap<>(customBonusLv20Values);
    }

    /**
     * Set all custom bonus multipliers.
     * @deprecated Use setCustomBonusLv20Map instead
     */
    @Deprecated
    public void setCustomBonusMap(Map<String, Double> multipliers) {
        customBonusLv20Values.clear();
        for (Map.Entry<String, Double> entry : multipliers.entrySet()) {
            customBonusLv20Values.put(entry.getKey(), Math.max(0.0, Math.min(2.0, entry.getValue())));
        }
    }

    /**
     * Clear all custom bonus multipliers.
     * @deprecated Use clearCustomBonusLv20Values instead
     */
    @Deprecated
    public void clearCustomBonusValues() {
        customBonusLv20Values.clear();
    }

    /**
     * Apply a bonus profile.
     * @param profile The bonus profile to apply (EASY, MEDIUM, HARD, or CUSTOM)
     */
    public void applyBonusProfile(BonusProfile profile) {
        this.bonusProfile = profile;
        // A preset discards every per-skill value and resets the global bonus multiplier to 1.0.
        // Choosing CUSTOM keeps both.
        if (profile != BonusProfile.CUSTOM) {
            // Clear custom overrides when switching to preset profile
            clearCustomBonusLv20Values();
            // Reset global multiplier to 1.0 for preset profiles
            this.globalBonusMultiplier = 1.0;
        }
    }

    /**
     * Apply a preset profile, optionally initializing custom values.
     * @param profile The profile to apply
     */
    public void applyProfile(GameProfile profile) {
        this.currentProfile = profile;
        // Only currentProfile is set here. mobProfile and oreProfile are not touched. Switching to
        // CUSTOM seeds values only when the mob map is empty, so existing edits survive a second
        // switch. A preset clears both maps.
        if (profile == GameProfile.CUSTOM) {
            // Initialize custom values from the EASY base values if empty
            if (customMobXP.isEmpty()) {
                // Seeding from EASY copies the base values at multiplier 1.0. A base of 35 stays
                // 35.
                initializeCustomValuesFromBase(GameProfile.EASY);
            }
        } else {
            // Clear custom overrides when switching to preset profile
            clearCustomValues();
        }
    }

    /**
     * Initialize custom XP values from a base profile.
     * Called when starting to customize.
     */
    public void initializeCustomValuesFromBase(GameProfile sourceProfile) {
        // Entries are put, not merged. Existing keys are overwritten and keys missing from the
        // base maps are kept.
        double multiplier = sourceProfile.getMultiplier();

        // Copy all mob values
        for (Map.Entry<class_1299<?>, Long> entry : XPConfig.getBaseMobXPMap().entrySet()) {
            class_2960 id = class_7923.field_41177.method_10221(entry.getKey());
            // Keys are stored as the registry ID string, so lookups must use the same form, for
            // example "minecraft:zombie". Math.round turns a base of 5 at HARD (0.25) into 1.25,
            // which rounds to 1.
            customMobXP.put(id.toString(), Math.round(entry.getValue() * multiplier));
        }

        // Copy all ore values
        for (Map.Entry<String, Long> entry : XPConfig.getBaseOreXPMap().entrySet()) {
            customOreXP.put(entry.getKey(), Math.round(entry.getValue() * multiplier));
        }
    }

    public class_2487 writeNbt(class_2487 nbt) {
        // Legacy profile (for backwards compatibility)
        nbt.method_10582(KEY_PROFILE, currentProfile.name());

        // Separate mob/ore profiles
        nbt.method_10582(KEY_MOB_PROFILE, mobProfile.name());
        nbt.method_10582(KEY_ORE_PROFILE, oreProfile.name());

        nbt.method_10569(KEY_MAX_PINNED, maxPinnedSkills);

        // Write custom mob XP
        class_2487 mobXPNbt = new class_2487();
        for (Map.Entry<String, Long> entry : customMobXP.entrySet()) {
            mobXPNbt.method_10544(entry.getKey(), entry.getValue());
        }
        nbt.method_10566(KEY_CUSTOM_MOB_XP, mobXPNbt);

        // Write custom ore XP
        class_2487 oreXPNbt = new class_2487();
        for (Map.Entry<String, Long> entry : customOreXP.entrySet()) {
            oreXPNbt.method_10544(entry.getKey(), entry.getValue());
        }
        nbt.method_10566(KEY_CUSTOM_ORE_XP, oreXPNbt);

        // Write global multipliers
        nbt.method_10549(KEY_GLOBAL_MOB_MULTIPLIER, globalMobMultiplier);
        nbt.method_10549(KEY_GLOBAL_ORE_MULTIPLIER, globalOreMultiplier);

        // Write loaded profile names
        if (loadedMobProfileName != null) {
            nbt.method_10582(KEY_LOADED_MOB_PROFILE, loadedMobProfileName);
        }
        if (loadedOreProfileName != null) {
            nbt.method_10582(KEY_LOADED_ORE_PROFILE, loadedOreProfileName);
        }
        if (loadedSkillProfileName != null) {
            nbt.method_10582(KEY_LOADED_SKILL_PROFILE, loadedSkillProfileName);
        }

        // Bonus profile system (v4.1.2+)
        nbt.method_10582(KEY_BONUS_PROFILE, bonusProfile.name());
        class_2487 bonusLv20Nbt = new class_2487();
        // Values are written already clamped. This is the only bonus map written, so the legacy
        // key is never produced.
        for (Map.Entry<String, Double> entry : customBonusLv20Values.entrySet()) {
            bonusLv20Nbt.method_10549(entry.getKey(), entry.getValue());
        }
        nbt.method_10566(KEY_CUSTOM_BONUS_LV20, bonusLv20Nbt);
        
        // Global bonus multiplier
        nbt.method_10549(KEY_GLOBAL_BONUS_MULTIPLIER, globalBonusMultiplier);

        return nbt;
    }

    public void readNbt(class_2487 nbt) {
        // Read legacy profile first
        nbt.method_10558(KEY_PROFILE).ifPresent(value -> this.currentProfile = GameProfile.fromString(value));

        // Read separate mob/ore profiles (or fall back to currentProfile for old saves)
        nbt.method_10558(KEY_MOB_PROFILE).ifPresentOrElse(
            value -> this.mobProfile = GameProfile.fromString(value),
            () -> this.mobProfile = this.currentProfile  // Fallback for old saves
        );
        nbt.method_10558(KEY_ORE_PROFILE).ifPresentOrElse(
            value -> this.oreProfile = GameProfile.fromString(value),
            () -> this.oreProfile = this.currentProfile  // Fallback for old saves
        );

        nbt.method_10550(KEY_MAX_PINNED).ifPresent(value -> this.maxPinnedSkills = Math.max(1, Math.min(12, value)));

        // Read custom mob XP
        customMobXP.clear();
        nbt.method_10562(KEY_CUSTOM_MOB_XP).ifPresent(mobXPNbt -> {
            for (String key : mobXPNbt.method_10541()) {
                // Entries whose value cannot be read as the expected type are skipped. The stored
                // value is not clamped, so a negative value in the file survives loading.
                mobXPNbt.method_10537(key).ifPresent(value -> customMobXP.put(key, value));
            }
        });

        // Read custom ore XP
        customOreXP.clear();
        nbt.method_10562(KEY_CUSTOM_ORE_XP).ifPresent(oreXPNbt -> {
            for (String key : oreXPNbt.method_10541()) {
                oreXPNbt.method_10537(key).ifPresent(value -> customOreXP.put(key, value));
            }
        });

        // Read global multipliers (keep current values for old saves)
        nbt.method_10574(KEY_GLOBAL_MOB_MULTIPLIER).ifPresent(value -> this.globalMobMultiplier = Math.max(0.1, Math.min(2.0, value)));
        nbt.method_10574(KEY_GLOBAL_ORE_MULTIPLIER).ifPresent(value -> this.globalOreMultiplier = Math.max(0.1, Math.min(2.0, value)));

        // Read loaded profile names (default to null for old saves)
        loadedMobProfileName = null;
        loadedOreProfileName = null;
        loadedSkillProfileName = null;
        nbt.method_10558(KEY_LOADED_MOB_PROFILE).ifPresent(value -> this.loadedMobProfileName = value);
        nbt.method_10558(KEY_LOADED_ORE_PROFILE).ifPresent(value -> this.loadedOreProfileName = value);
        nbt.method_10558(KEY_LOADED_SKILL_PROFILE).ifPresent(value -> this.loadedSkillProfileName = value);

        // Read bonus profile system (v4.1.2+ or migrate from legacy)
        nbt.method_10558(KEY_BONUS_PROFILE).ifPresent(value -> this.bonusProfile = BonusProfile.fromString(value));
        
        // Try to read new lv20 format first
        customBonusLv20Values.clear();
        // The lv20 map is cleared first and refilled from only one source. When the new key is
        // present, the legacy key is ignored even if the new compound turns out empty. Only saves
        // without the new key fall through to the migration branch, so old multipliers are never
        // applied twice.
        if (nbt.method_10545(KEY_CUSTOM_BONUS_LV20)) {
            nbt.method_10562(KEY_CUSTOM_BONUS_LV20).ifPresent(lv20Nbt -> {
                for (String key : lv20Nbt.method_10541()) {
                    lv20Nbt.method_10574(key).ifPresent(value -> customBonusLv20Values.put(key, Math.max(0.0, Math.min(3.0, value))));
                }
            });
            
            if (!customBonusLv20Values.isEmpty()) {
                PBSkillsMod.LOGGER.debug("Loaded {} custom bonus lv20 values (v4.1.2+ format)", customBonusLv20Values.size());
            }
        } else if (nbt.method_10545(KEY_CUSTOM_BONUS)) {
            // MIGRATION: Pre-4.1.2 format with multipliers -> convert to lv20 absolute values
            nbt.method_10562(KEY_CUSTOM_BONUS).ifPresent(bonusNbt -> {
                // Legacy entries are copied as lv20 values with a 0.0 to 2.0 clamp rather than the
                // 0.0 to 3.0 clamp used for the current format. A stored 2.5 therefore loads as
                // 2.0 through this path.
                for (String key : bonusNbt.method_10541()) {
                    // Copy the old values as lv20 values (capped at max 2.0)
                    bonusNbt.method_10574(key).ifPresent(value -> customBonusLv20Values.put(key, Math.max(0.0, Math.min(2.0, value))));
                }
            });
            
            if (!customBonusLv20Values.isEmpty()) {
                PBSkillsMod.LOGGER.info("[Migration] Migrated {} skill bonus values from pre-v4.1.2 format to lv20 absolute values", customBonusLv20Values.size());
            }
        }
        
        // Read global bonus multiplier, default 1.0
        globalBonusMultiplier = 1.0;
        nbt.method_10574(KEY_GLOBAL_BONUS_MULTIPLIER).ifPresent(value -> this.globalBonusMultiplier = Math.max(0.1, Math.min(2.0, value)));
    }

    /**
     * Create a copy of this settings object.
     */
    public ModSettings copy() {
        // Maps are copied with putAll into fresh maps, so edits to the copy do not reach the
        // original. Any new field must be added here too.
        ModSettings copy = new ModSettings();
        copy.currentProfile = this.currentProfile;
        copy.mobProfile = this.mobProfile;
        copy.oreProfile = this.oreProfile;
        copy.maxPinnedSkills = this.maxPinnedSkills;
        copy.customMobXP.putAll(this.customMobXP);
        copy.customOreXP.putAll(this.customOreXP);
        copy.globalMobMultiplier = this.globalMobMultiplier;
        copy.globalOreMultiplier = this.globalOreMultiplier;
        copy.loadedMobProfileName = this.loadedMobProfileName;
        copy.loadedOreProfileName = this.loadedOreProfileName;
        copy.loadedSkillProfileName = this.loadedSkillProfileName;
        copy.bonusProfile = this.bonusProfile;
        copy.customBonusLv20Values.putAll(this.customBonusLv20Values);
        copy.globalBonusMultiplier = this.globalBonusMultiplier;
        return copy;
    }
}
