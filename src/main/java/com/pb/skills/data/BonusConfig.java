package com.pb.skills.data;

import com.pb.skills.PBSkillsMod;
import com.pb.skills.skill.SkillBonus;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration for skill bonuses.
 *
 * Holds the active bonus profile, the custom Lv20 values used in CUSTOM mode
 * and the global bonus multiplier, and writes changes back to ModSettings
 * when a settings source is set.
 */
public class BonusConfig {

    /** Current active profile */
    private static ModSettings.BonusProfile activeProfile = ModSettings.BonusProfile.EASY;

    /** Custom Lv20 values when in CUSTOM mode (raw values, not multipliers) */
    private static final Map<String, Double> activeLv20Values = new HashMap<>();

    /** Global bonus multiplier applied on top of profile values */
    private static double globalBonusMultiplier = 1.0;

    /** Reference to current settings (for persistence) */
    private static ModSettings currentSettings = null;

    /**
     * Sets the active settings source.
     *
     * @param settings The settings to use, or null to reset to defaults
     */
    public static void setSettings(ModSettings settings) {
        // A null source means disconnect or unload, so all state returns to EASY at 1.0x and later
        // setters stop persisting.
        if (settings == null) {
            reset();
            return;
        }

        // The reference is kept so later setters can write changes back; values are copied here,
        // not read live from settings.
        currentSettings = settings;
        activeProfile = settings.getBonusProfile();
        globalBonusMultiplier = settings.getGlobalBonusMultiplier();

        // Load custom Lv20 values if in CUSTOM mode
        activeLv20Values.clear();
        // Custom values are loaded only in CUSTOM mode, so a preset profile never carries stale
        // per-skill overrides.
        if (activeProfile == ModSettings.BonusProfile.CUSTOM) {
            activeLv20Values.putAll(settings.getCustomBonusLv20Map());
        }

        PBSkillsMod.LOGGER.debug("BonusConfig atualizado: profile={}, globalMult={}, customValues={}",
                activeProfile, globalBonusMultiplier, activeLv20Values.size());
    }

    /**
     * Applies a profile and updates settings.
     * Also updates internal values cache.
     */
    public static void applyProfile(ModSettings.BonusProfile profile) {
        // The global multiplier is left untouched, and the custom map is kept when switching to
        // CUSTOM so edits made earlier survive.
        activeProfile = profile;

        // When switching away from CUSTOM, clear custom values
        if (profile != ModSettings.BonusProfile.CUSTOM) {
            activeLv20Values.clear();
        }

        // Persist to settings
        if (currentSettings != null) {
            currentSettings.setBonusProfile(profile);
        }

        PBSkillsMod.LOGGER.debug("BonusConfig: perfil alterado para {}", profile);
    }

    /**
     * Gets the multiplier for a specific skill.
     *
     * @deprecated Use getSkillLv20Value() instead for new system
     */
    @Deprecated
    public static double getSkillMultiplier(String skillId) {
        // Para compatibilidade com sistema antigo
        if (activeProfile == ModSettings.BonusProfile.CUSTOM) {
            // Legacy path: in CUSTOM mode the stored Lv20 value is returned as if it were a
            // multiplier, with 1.0 for unset skills.
            return activeLv20Values.getOrDefault(skillId, 1.0);
        }
        // Para perfis pré-definidos, retorna o multiplicador relativo
        return activeProfile.getMultiplier();
    }

    /**
     * Sets the multiplier for a specific skill.
     * Auto-switches to CUSTOM profile.
     *
     * @deprecated Use setSkillLv20Value() instead for new system
     */
    @Deprecated
    public static void setSkillMultiplier(String skillId, double multiplier) {
        // The legacy clamp is 0.0 to 2.0, narrower than the 0.0 to 3.0 used by setSkillLv20Value.
        double clampedValue = Math.max(0.0, Math.min(2.0, multiplier));
        activeLv20Values.put(skillId, clampedValue);

        // Any per-skill edit forces CUSTOM, but the profile change is not written to settings
        // here, only the value.
        if (activeProfile != ModSettings.BonusProfile.CUSTOM) {
            activeProfile = ModSettings.BonusProfile.CUSTOM;
        }

        if (currentSettings != null) {
            currentSettings.setCustomBonusLv20Value(skillId, clampedValue);
        }
    }

    // ========== Lv20 Value Methods ==========

    /**
     * Gets the effective Lv20 value for a skill.
     * In presets, this scales the default Lv20 value.
     * In CUSTOM mode, returns the directly set value.
     *
     * @param skillId       The skill ID
     * @param defaultLv20Value The default Lv20 value from SkillBonus enum
     * @return The effective Lv20 value to use for bonus calculation
     */
    public static double getSkillLv20Value(String skillId, double defaultLv20Value) {
        if (activeProfile == ModSettings.BonusProfile.CUSTOM) {
            // Skills with no stored value fall back to the unscaled default, not a profile-scaled
            // one.
            return activeLv20Values.getOrDefault(skillId, defaultLv20Value);
        } else {
            // Scale default by profile multiplier
            return defaultLv20Value * activeProfile.getMultiplier();
        }
    }

    /**
     * Sets the Lv20 value directly for a skill.
     * Auto-switches to CUSTOM profile.
     *
     * @param skillId     The skill ID
     * @param lv20Value   The Lv20 value to set
     */
    public static void setSkillLv20Value(String skillId, double lv20Value) {
        // Clamp to 0.0-3.0
        double clampedValue = Math.max(0.0, Math.min(3.0, lv20Value));
        activeLv20Values.put(skillId, clampedValue);

        // The value is persisted below, and ModSettings.setCustomBonusLv20Value switches the saved
        // profile to CUSTOM too.
        if (activeProfile != ModSettings.BonusProfile.CUSTOM) {
            activeProfile = ModSettings.BonusProfile.CUSTOM;
        }

        if (currentSettings != null) {
            currentSettings.setCustomBonusLv20Value(skillId, clampedValue);
        }
    }

    /**
     * Gets the global bonus multiplier.
     */
    public static double getGlobalBonusMultiplier() {
        return globalBonusMultiplier;
    }

    /**
     * Sets the global bonus multiplier.
     * Applied on top of all other bonuses.
     */
    public static void setGlobalBonusMultiplier(double multiplier) {
        // Clamped to 0.1 to 2.0, so the global multiplier can never reach zero or go negative.
        globalBonusMultiplier = Math.max(0.1, Math.min(2.0, multiplier)); // Clamp to 10%-200%

        if (currentSettings != null) {
            currentSettings.setGlobalBonusMultiplier(globalBonusMultiplier);
        }
    }

    /**
     * Calculates the bonus value using the configured Lv20 values.
     *
     * @param level            Current skill level
     * @param skillId          The skill ID for config lookup
     * @param defaultLv20Value Default Lv20 value from SkillBonus
     * @return Calculated bonus value with global multiplier applied
     */
    public static double calculateBonus(int level, String skillId, double defaultLv20Value) {
        // The global multiplier is applied inside SkillBonus, not folded into the Lv20 value here.
        double lv20Value = getSkillLv20Value(skillId, defaultLv20Value);
        return SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalBonusMultiplier);
    }

    /**
     * Gets the currently active profile.
     */
    public static ModSettings.BonusProfile getActiveProfile() {
        return activeProfile;
    }

    /**
     * Gets a copy of all active custom values.
     * @deprecated Use getActiveLv20Values() instead
     */
    @Deprecated
    public static Map<String, Double> getActiveMultipliers() {
        // A copy is returned so callers cannot change the live map.
        return new HashMap<>(activeLv20Values);
    }

    /**
     * Gets a copy of all active Lv20 values.
     */
    public static Map<String, Double> getActiveLv20Values() {
        return new HashMap<>(activeLv20Values);
    }

    /**
     * Applies settings received on the client.
     *
     * 1. Updates the active profile
     * 2. Loads custom Lv20 values if in CUSTOM mode
     * 3. Logs the update
     *
     * @param bonusProfileName  The bonus profile name
     * @param customLv20Values Map of custom Lv20 values
     */
    public static void applyClientSettings(String bonusProfileName, Map<String, Double> customLv20Values) {
        // The profile name string is resolved through fromString; the global multiplier is not
        // part of this sync and keeps its current value.
        activeProfile = ModSettings.BonusProfile.fromString(bonusProfileName);

        activeLv20Values.clear();

        // A null map is tolerated and simply leaves CUSTOM with no overrides.
        if (activeProfile == ModSettings.BonusProfile.CUSTOM && customLv20Values != null) {
            activeLv20Values.putAll(customLv20Values);
        }

        PBSkillsMod.LOGGER.debug("BonusConfig (cliente) atualizado: profile={}, customValues={}",
                activeProfile, activeLv20Values.size());
    }

    /**
     * Resets all bonus configs to default (EASY, 1.0x) and drops the settings reference.
     */
    public static void reset() {
        activeProfile = ModSettings.BonusProfile.EASY;
        activeLv20Values.clear();
        globalBonusMultiplier = 1.0;
        // Dropping the reference stops setters from writing to settings from a previous session.
        currentSettings = null;
        PBSkillsMod.LOGGER.debug("BonusConfig resetado para valores padrão");
    }

    /**
     * Checks if a skill has a modified Lv20 value from its default.
     *
     * @param skillId         The skill ID
     * @param defaultLv20Value The default Lv20 value
     * @return true if the current value differs from default
     */
    public static boolean isSkillModified(String skillId, double defaultLv20Value) {
        double currentValue = getSkillLv20Value(skillId, defaultLv20Value);
        // A tolerance of 0.001 avoids reporting floating-point noise from profile scaling as a
        // change.
        return Math.abs(currentValue - defaultLv20Value) > 0.001;
    }

    /**
     * Checks if a skill has a modified multiplier value (legacy).
     * @deprecated Use isSkillModified(skillId, defaultLv20Value) instead
     */
    @Deprecated
    public static boolean isSkillModified(String skillId) {
        // Compares against 1.0 because the legacy value is a multiplier, not an Lv20 value.
        double mult = getSkillMultiplier(skillId);
        return Math.abs(mult - 1.0) > 0.001;
    }

    /**
     * Checks if any skill has configuration different from defaults.
     */
    public static boolean hasAnyModifiedSkill() {
        // A non-default global multiplier counts as a modification under any profile.
        if (Math.abs(globalBonusMultiplier - 1.0) > 0.001) {
            return true;
        }
        if (activeProfile != ModSettings.BonusProfile.CUSTOM) {
            // An exact comparison is used here, unlike the tolerance checks above.
            return activeProfile.getMultiplier() != 1.0;
        }
        // For CUSTOM mode, just check if there are custom values set
        return !activeLv20Values.isEmpty();
    }
}
