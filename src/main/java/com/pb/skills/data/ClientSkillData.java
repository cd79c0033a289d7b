package com.pb.skills.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of skill data.
 */
@Environment(EnvType.CLIENT)
public class ClientSkillData {

    // === Global XP ===
    private static long globalXP = 0;
    /**
     * Kept separately from globalXP as sent by the server; no recomputation from XP is done on the
     * client.
     */
    private static int globalLevel = 0;

    // === Attribute/Skill Points ===
    /** Max pinned skills */
    private static int maxPinnedSkills = 6;

    /** Allocated attribute points: skillId -> points (0-20) */
    private static final Map<String, Integer> allocations = new HashMap<>();

    // === Pinned Skills (HUD) ===
    private static final Set<String> pinnedSkills = new HashSet<>();

    // === HUD State ===
    private static boolean hudVisible = true;

    // === HUD Position (-1,-1 = corner mode) ===
    private static int hudX = -1;
    /**
     * -1,-1 means corner mode and stays until the user drags the HUD or the server sends a
     * customized position.
     */
    private static int hudY = -1;
    private static boolean hudPositionCustomized = false;

    // === Combined mob/ore profile ===
    private static String currentProfile = "EASY";

    // === Server Settings ===
    /** Mob XP profile name */
    private static String mobProfile = "EASY";

    /** Ore XP profile name */
    private static String oreProfile = "EASY";

    /** Custom mob XP values */
    private static final Map<String, Long> customMobXP = new HashMap<>();

    /** Custom ore XP values */
    private static final Map<String, Long> customOreXP = new HashMap<>();

    /** Global mob XP multiplier */
    private static double globalMobMultiplier = 1.0;

    /** Global ore XP multiplier */
    private static double globalOreMultiplier = 1.0;

    // === Loaded profile tracking ===
    /** Name of loaded mob XP profile (null if not from profile) */
    private static String loadedMobProfileName = null;

    /** Name of loaded ore XP profile (null if not from profile) */
    private static String loadedOreProfileName = null;

    /** Name of loaded skill profile (null if not from profile) */
    private static String loadedSkillProfileName = null;

    /** Current bonus profile name */
    private static String currentBonusProfile = "EASY";

    /** Custom bonus multipliers - client-side overrides */
    private static final Map<String, Double> customBonusMultipliers = new HashMap<>();

    // === Tutorial State ===
    private static boolean tutorialSeen = false;

    // === Sync State ===
    /** Whether initial data has been synced from server */
    private static boolean initialSyncComplete = false;
    
    // ========================
    // UPDATE FROM SYNC PACKET
    // ========================
    
    public static void update(long xp, int level, int newMaxPinnedSkills, Map<String, Integer> newAllocations,
                              Set<String> newPinnedSkills, int newHudX, int newHudY, boolean newHudPositionCustomized) {
        // Global XP
        globalXP = xp;
        globalLevel = level;

        // Max pinned skills
        maxPinnedSkills = newMaxPinnedSkills;

        // Attribute allocations
        allocations.clear();
        // The allocation map is replaced wholesale, so any skill missing from the packet reads as
        // 0 points.
        allocations.putAll(newAllocations);

        // Pinned skills - ensure we don't exceed max
        pinnedSkills.clear();
        // The sync replaces pins entirely, dropping any local toggles not yet known to the server.
        pinnedSkills.addAll(newPinnedSkills);
        // Trim excess pins if more than max were sent
        while (pinnedSkills.size() > maxPinnedSkills) {
            // HashSet order is unspecified, so which pins get trimmed is arbitrary, not the oldest
            // ones.
            Iterator<String> it = pinnedSkills.iterator();
            if (it.hasNext()) {
                it.next();
                it.remove();
            }
        }

        // HUD position (only update if customized)
        if (newHudPositionCustomized) {
            hudX = newHudX;
            hudY = newHudY;
            hudPositionCustomized = true;
        }

        // Mark initial sync as complete
        initialSyncComplete = true;
    }

    /**
     * Updates settings from a server sync.
     *
     * @param newMaxPinnedSkills     Maximum number of skills that can be pinned to HUD
     * @param newMobProfile          Mob XP profile name from server
     * @param newOreProfile          Ore XP profile name from server
     * @param newCustomMobXP         Map of entityId -> custom XP values
     * @param newCustomOreXP         Map of oreId -> custom XP values
     * @param newGlobalMobMultiplier Global multiplier applied to all mob XP
     * @param newGlobalOreMultiplier Global multiplier applied to all ore XP
     * @param newLoadedMobProfileName Name of loaded mob profile (may be null)
     * @param newLoadedOreProfileName Name of loaded ore profile (may be null)
     * @param newLoadedSkillProfileName Name of loaded skill profile (may be null)
     * @param bonusProfileName       Bonus profile name from server
     * @param newCustomBonusMultipliers Map of skillId -> custom bonus values
     */
    public static void updateSettings(int newMaxPinnedSkills,
                                       String newMobProfile, String newOreProfile,
                                       Map<String, Long> newCustomMobXP,
                                       Map<String, Long> newCustomOreXP,
                                       double newGlobalMobMultiplier, double newGlobalOreMultiplier,
                                       String newLoadedMobProfileName,
                                       String newLoadedOreProfileName,
                                       String newLoadedSkillProfileName,
                                       String bonusProfileName,
                                       Map<String, Double> newCustomBonusMultipliers) {
        maxPinnedSkills = newMaxPinnedSkills;
        mobProfile = newMobProfile;
        oreProfile = newOreProfile;

        // Update currentProfile
        if ("CUSTOM".equals(newMobProfile) || "CUSTOM".equals(newOreProfile)) {
            currentProfile = "CUSTOM";
        } else if (newMobProfile.equals(newOreProfile)) {
            currentProfile = newMobProfile;
        } else {
            currentProfile = "CUSTOM";
        }

        // An empty map keeps the previous custom values rather than clearing them, so a sync
        // cannot empty this cache.
        if (!newCustomMobXP.isEmpty()) {
            customMobXP.clear();
            customMobXP.putAll(newCustomMobXP);
        }
        if (!newCustomOreXP.isEmpty()) {
            customOreXP.clear();
            customOreXP.putAll(newCustomOreXP);
        }

        globalMobMultiplier = newGlobalMobMultiplier;
        globalOreMultiplier = newGlobalOreMultiplier;

        // Loaded profile names
        loadedMobProfileName = newLoadedMobProfileName;
        loadedOreProfileName = newLoadedOreProfileName;
        loadedSkillProfileName = newLoadedSkillProfileName;

        // Bonus config
        currentBonusProfile = bonusProfileName;
        // The same keep-on-empty rule applies to bonus multipliers; the maps themselves must be
        // non-null.
        if (!newCustomBonusMultipliers.isEmpty()) {
            customBonusMultipliers.clear();
            customBonusMultipliers.putAll(newCustomBonusMultipliers);
        }
    }
    
    /**
     * Resets all synced data.
     */
    public static void reset() {
        globalXP = 0;
        globalLevel = 0;
        maxPinnedSkills = 6;
        allocations.clear();
        pinnedSkills.clear();

        // Reset settings
        currentProfile = "EASY";
        mobProfile = "EASY";
        oreProfile = "EASY";
        customMobXP.clear();
        customOreXP.clear();
        globalMobMultiplier = 1.0;
        globalOreMultiplier = 1.0;
        // Reset profile tracking
        loadedMobProfileName = null;
        loadedOreProfileName = null;
        loadedSkillProfileName = null;
        // Reset bonus config
        currentBonusProfile = "EASY";
        customBonusMultipliers.clear();

        // Reset tutorial state
        tutorialSeen = false;

        // HUD position/visibility preserved (local preference)

        // Reset initial sync flag
        initialSyncComplete = false;
    }
    
    /**
     * Checks if the initial sync from server has been completed.
     * 
     * @return true if update() has been called since the last reset
     */
    public static boolean isInitialSyncComplete() {
        return initialSyncComplete;
    }
    
    // ========================
    // GLOBAL XP GETTERS
    // ========================
    
    public static long getGlobalXP() {
        return globalXP;
    }
    
    public static int getGlobalLevel() {
        return globalLevel;
    }
    
    public static float getGlobalProgress() {
        return XPCurve.getProgressToNextLevel(globalXP);
    }
    
    public static long getGlobalXPInLevel() {
        return XPCurve.getXPInCurrentLevel(globalXP);
    }
    
    public static long getGlobalXPForNextLevel() {
        return XPCurve.getXPForNextLevel(globalLevel);
    }
    
    public static boolean isGlobalMaxLevel() {
        return globalLevel >= XPCurve.MAX_LEVEL;
    }
    
    // ========================
    // ATTRIBUTE POINT GETTERS
    // ========================
    
    /** Total skill points available (equal to global level) */
    public static int getTotalSkillPoints() {
        // One skill point is earned per global level, so total points equal the level.
        return globalLevel;
    }
    
    /** Spent skill points */
    public static int getSpentSkillPoints() {
        return allocations.values().stream().mapToInt(Integer::intValue).sum();
    }
    
    /** Available (unspent) skill points */
    public static int getAvailableSkillPoints() {
        // The result can go negative if allocations synced from the server exceed the current
        // level.
        return getTotalSkillPoints() - getSpentSkillPoints();
    }
    
    /** Points allocated to a skill (0-20) */
    public static int getAllocatedPoints(String skillId) {
        return allocations.getOrDefault(skillId, 0);
    }
    
    /** Gets level of a skill (0-20) - alias for getAllocatedPoints() */
    public static int getLevel(String skillId) {
        return getAllocatedPoints(skillId);
    }
    
    /** Checks if a skill can receive more points */
    public static boolean canAllocatePoint(String skillId) {
        // Both a free point and the per-skill cap of 20 are required.
        if (getAvailableSkillPoints() <= 0) return false;
        return getAllocatedPoints(skillId) < PlayerSkillData.MAX_SKILL_LEVEL;
    }
    
    /** Checks if a skill can lose points */
    public static boolean canDeallocatePoint(String skillId) {
        return getAllocatedPoints(skillId) > 0;
    }
    
    /** Checks if skill is at max level (20) */
    public static boolean isSkillMaxLevel(String skillId) {
        return getAllocatedPoints(skillId) >= PlayerSkillData.MAX_SKILL_LEVEL;
    }
    
    // ========================
    // PINNED SKILLS
    // ========================
    
    public static boolean isPinned(String skillId) {
        return pinnedSkills.contains(skillId);
    }
    
    public static Set<String> getPinnedSkills() {
        // This is a read-only view; it reflects later changes to the pins, so callers should copy
        // it before iterating across a sync.
        return Collections.unmodifiableSet(pinnedSkills);
    }
    
    /** Returns the maximum number of skills that can be pinned */
    public static int getMaxPinnedSkills() {
        return maxPinnedSkills;
    }
    
    /** Toggles a pin locally */
    public static void togglePinLocal(String skillId) {
        if (pinnedSkills.contains(skillId)) {
            pinnedSkills.remove(skillId);
        } else if (pinnedSkills.size() < maxPinnedSkills) {
            pinnedSkills.add(skillId);
        }
    }
    
    // ========================
    // HUD STATE
    // ========================

    public static boolean isHudVisible() {
        return hudVisible;
    }

    public static void setHudVisible(boolean visible) {
        hudVisible = visible;
    }

    public static void toggleHud() {
        hudVisible = !hudVisible;
    }

    /**
     * Gets the HUD X position.
     * @return X coordinate (-1 = auto corner mode, other = absolute position)
     */
    public static int getHudX() {
        return hudX;
    }

    /**
     * Gets the HUD Y position.
     * @return Y coordinate (-1 = auto corner mode, other = absolute position)
     */
    public static int getHudY() {
        return hudY;
    }

    /**
     * Sets custom HUD position.
     * @param x X coordinate
     * @param y Y coordinate
     */
    public static void setHudPosition(int x, int y) {
        hudX = x;
        hudY = y;
        hudPositionCustomized = true;
    }

    /**
     * Checks if HUD position is customized by user.
     * @return True if user has moved the HUD from default position
     */
    public static boolean isHudPositionCustomized() {
        return hudPositionCustomized;
    }

    /**
     * Resets HUD position to auto/corner mode.
     */
    public static void resetHudPosition() {
        hudX = -1;
        hudY = -1;
        hudPositionCustomized = false;
    }
    
    // ========================
    // PROFILE
    // ========================

    public static String getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(String profile) {
        currentProfile = profile;
    }

    // ========================
    // SERVER SETTINGS GETTERS
    // ========================

    /**
     * Returns the mob XP profile name.
     * @return Profile name
     */
    public static String getMobProfile() {
        return mobProfile;
    }

    /**
     * Returns the ore XP profile name.
     * @return Profile name
     */
    public static String getOreProfile() {
        return oreProfile;
    }

    /**
     * Sets the mob XP profile name locally.
     * @param profile Profile name to set
     */
    public static void setMobProfile(String profile) {
        mobProfile = profile;
        updateCurrentProfileFromSeparate();
    }

    /**
     * Sets the ore XP profile name locally.
     * @param profile Profile name to set
     */
    public static void setOreProfile(String profile) {
        oreProfile = profile;
        updateCurrentProfileFromSeparate();
    }

    /**
     * Updates currentProfile based on mobProfile and oreProfile.
     * If both are the same, that's the currentProfile.
     * Otherwise, it's CUSTOM.
     */
    private static void updateCurrentProfileFromSeparate() {
        if ("CUSTOM".equals(mobProfile) || "CUSTOM".equals(oreProfile)) {
            currentProfile = "CUSTOM";
        } else if (mobProfile.equals(oreProfile)) {
            currentProfile = mobProfile;
        } else {
            currentProfile = "CUSTOM";
        }
    }

    /**
     * Returns the custom mob XP values.
     * @return Unmodifiable map of entityId -> XP value
     */
    public static Map<String, Long> getCustomMobXP() {
        return Collections.unmodifiableMap(customMobXP);
    }

    /**
     * Returns the custom ore XP values.
     * @return Unmodifiable map of oreId -> XP value
     */
    public static Map<String, Long> getCustomOreXP() {
        return Collections.unmodifiableMap(customOreXP);
    }

    /**
     * Sets custom mob XP values locally.
     * @param entityId Entity identifier
     * @param xp XP value to set
     */
    public static void setCustomMobXPLocal(String entityId, long xp) {
        customMobXP.put(entityId, xp);
        // A local edit marks only the mob side as CUSTOM, which makes the combined profile CUSTOM
        // as well.
        mobProfile = "CUSTOM";
        updateCurrentProfileFromSeparate();
    }

    /**
     * Sets custom ore XP values locally.
     * @param oreId Ore block identifier
     * @param xp XP value to set
     */
    public static void setCustomOreXPLocal(String oreId, long xp) {
        customOreXP.put(oreId, xp);
        oreProfile = "CUSTOM";
        updateCurrentProfileFromSeparate();
    }

    /**
     * Gets the custom XP value for a mob.
     * @param entityId Entity identifier
     * @return Custom XP value, or 0 if not set
     */
    public static long getMobXP(String entityId) {
        if (customMobXP.containsKey(entityId)) {
            return customMobXP.get(entityId);
        }
        // 0 means "no custom value", not a configured XP of zero; a stored 0 looks the same.
        return 0;
    }

    /**
     * Gets the custom XP value for an ore.
     * @param oreId Ore identifier
     * @return Custom XP value, or 0 if not set
     */
    public static long getOreXP(String oreId) {
        if (customOreXP.containsKey(oreId)) {
            return customOreXP.get(oreId);
        }
        return 0;
    }

    // ========================
    // BONUS CONFIG
    // ========================

    /**
     * Returns the current bonus profile name.
     */
    public static String getCurrentBonusProfile() {
        return currentBonusProfile;
    }

    /**
     * Sets the bonus profile name locally.
     */
    public static void setCurrentBonusProfile(String profile) {
        currentBonusProfile = profile;
    }

    /**
     * Returns custom bonus multipliers.
     */
    public static Map<String, Double> getCustomBonusMultipliers() {
        return Collections.unmodifiableMap(customBonusMultipliers);
    }

    /**
     * Gets the bonus multiplier for a skill (1.0 = default).
     */
    public static double getBonusMultiplier(String skillId) {
        // An unset skill reads as 1.0, the neutral multiplier.
        return customBonusMultipliers.getOrDefault(skillId, 1.0);
    }

    /**
     * Sets bonus multiplier locally.
     */
    public static void setBonusMultiplierLocal(String skillId, double multiplier) {
        // Clamped to 0.0 to 2.0, matching the legacy BonusConfig setter; this changes only the
        // client cache.
        customBonusMultipliers.put(skillId, Math.max(0.0, Math.min(2.0, multiplier)));
        currentBonusProfile = "CUSTOM";
    }

    /**
     * Returns the global mob XP multiplier.
     * @return Multiplier
     */
    public static double getGlobalMobMultiplier() {
        return globalMobMultiplier;
    }

    /**
     * Sets the global mob XP multiplier locally.
     * @param multiplier Multiplier (clamped to 0.1-2.0)
     */
    public static void setGlobalMobMultiplier(double multiplier) {
        globalMobMultiplier = Math.max(0.1, Math.min(2.0, multiplier));
    }

    /**
     * Returns the global ore XP multiplier.
     * @return Multiplier
     */
    public static double getGlobalOreMultiplier() {
        return globalOreMultiplier;
    }

    /**
     * Sets the global ore XP multiplier locally.
     * @param multiplier Multiplier (clamped to 0.1-2.0)
     */
    public static void setGlobalOreMultiplier(double multiplier) {
        globalOreMultiplier = Math.max(0.1, Math.min(2.0, multiplier));
    }

    // ========================
    // PROFILE TRACKING
    // ========================

    /**
     * Returns the name of the loaded mob XP profile, if any.
     *
     * @return Profile name or null
     */
    public static String getLoadedMobProfileName() {
        return loadedMobProfileName;
    }

    /**
     * Sets the name of the loaded mob XP profile.
     * @param name Profile name or null to clear
     */
    public static void setLoadedMobProfileName(String name) {
        loadedMobProfileName = name;
    }

    /**
     * Returns the name of the loaded ore XP profile, if any.
     *
     * @return Profile name or null
     */
    public static String getLoadedOreProfileName() {
        return loadedOreProfileName;
    }

    /**
     * Sets the name of the loaded ore XP profile.
     * @param name Profile name or null to clear
     */
    public static void setLoadedOreProfileName(String name) {
        loadedOreProfileName = name;
    }

    /**
     * Returns the name of the loaded skill profile, if any.
     *
     * @return Profile name or null
     */
    public static String getLoadedSkillProfileName() {
        return loadedSkillProfileName;
    }

    /**
     * Sets the name of the loaded skill profile.
     * @param name Profile name or null to clear
     */
    public static void setLoadedSkillProfileName(String name) {
        loadedSkillProfileName = name;
    }

    /**
     * Clears the loaded mob profile name.
     */
    public static void clearLoadedMobProfileName() {
        loadedMobProfileName = null;
    }

    /**
     * Clears the loaded ore profile name.
     */
    public static void clearLoadedOreProfileName() {
        loadedOreProfileName = null;
    }

    /**
     * Clears the loaded skill profile name.
     */
    public static void clearLoadedSkillProfileName() {
        loadedSkillProfileName = null;
    }

    // ========================
    // TUTORIAL STATE
    // ========================

    /**
     * Checks if the tutorial has been completed/skipped.
     * @return true if tutorial has been seen
     */
    public static boolean hasTutorialSeen() {
        return tutorialSeen;
    }

    /**
     * Sets the tutorial seen state.
     * @param seen true if tutorial was completed or skipped
     */
    public static void setTutorialSeen(boolean seen) {
        tutorialSeen = seen;
    }
}
