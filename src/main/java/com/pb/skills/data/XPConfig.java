/*
 * Holds the XP awarded per mob (keyed by class_1299) and per ore kind, as fixed base tables and
 * live active tables derived from them. The static initializer fills the base tables and copies
 * them into the active ones. setSettings, applyProfile and reset later rebuild the active tables,
 * either by scaling every base value by a profile multiplier or, for the CUSTOM profile with
 * settings present, by taking per-entry overrides from ModSettings. getMobXP and getOreXP read
 * only the active tables, getOreId maps a block state to one of the ore string keys, and
 * getOreDisplayName turns those keys into labels.
 */
package com.pb.skills.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_7923;

/**
 * All state is static, so every caller shares one set of tables. The base tables are
 * LinkedHashMaps, so they and their read-only views iterate in the order their entries are
 * inserted below.
 */
public class XPConfig {
    
    // Base XP values per mob type
    private static final Map<class_1299<?>, Long> BASE_MOB_XP = new LinkedHashMap<>();
    
    // Base ore XP values
    private static final Map<String, Long> BASE_ORE_XP = new LinkedHashMap<>();
    
    // Active XP values (after applying profile/custom settings)
    private static Map<class_1299<?>, Long> activeMobXP = new HashMap<>();
    /**
     * The active maps are emptied and refilled in place rather than replaced. The read-only views
     * from getActiveMobXPMap and getActiveOreXPMap therefore show later profile changes, and their
     * key sets always equal the base key sets.
     */
    private static Map<String, Long> activeOreXP = new HashMap<>();
    
    // Current profile and settings
    private static ModSettings.GameProfile activeProfile = ModSettings.GameProfile.EASY;
    /**
     * Stays null until setSettings runs, and reset puts it back to null. The CUSTOM profile's
     * override path is only taken while it is non-null.
     */
    private static ModSettings currentSettings = null;
    
    // Ore constants
    public static final String ORE_COAL = "coal";
    /**
     * These strings are the keys of BASE_ORE_XP, the values getOreId returns and the case labels
     * in getOreDisplayName. They must stay compile-time constants for the switch to accept them.
     */
    public static final String ORE_COPPER = "copper";
    public static final String ORE_IRON = "iron";
    public static final String ORE_GOLD = "gold";
    public static final String ORE_LAPIS = "lapis";
    public static final String ORE_REDSTONE = "redstone";
    public static final String ORE_DIAMOND = "diamond";
    public static final String ORE_EMERALD = "emerald";
    public static final String ORE_NETHER_QUARTZ = "nether_quartz";
    public static final String ORE_NETHER_GOLD = "nether_gold";
    public static final String ORE_ANCIENT_DEBRIS = "ancient_debris";

    
    static {
        // Both base tables must be filled before the putAll calls below, or the active tables
        // would start empty.
        initializeBaseMobXP();
        initializeBaseOreXP();
        
        // Initialize active values with base values
        activeMobXP.putAll(BASE_MOB_XP);
        // Until a profile is applied, the active tables hold the base values unscaled.
        activeOreXP.putAll(BASE_ORE_XP);
    }
    
    /**
     * Entries stored with 0L give the same getMobXP result as an absent key. They still appear in
     * the map views, though, and can receive custom overrides, which absent keys cannot.
     */
    private static void initializeBaseMobXP() {
        BASE_MOB_XP.put(class_1299.field_6132, 1L);
        BASE_MOB_XP.put(class_1299.field_6140, 1L);
        BASE_MOB_XP.put(class_1299.field_6108, 1L);
        BASE_MOB_XP.put(class_1299.field_6093, 2L);
        BASE_MOB_XP.put(class_1299.field_6085, 2L);
        BASE_MOB_XP.put(class_1299.field_6115, 2L);
        BASE_MOB_XP.put(class_1299.field_6143, 2L);
        BASE_MOB_XP.put(class_1299.field_6139, 3L);
        BASE_MOB_XP.put(class_1299.field_6067, 3L);
        BASE_MOB_XP.put(class_1299.field_6057, 3L);
        BASE_MOB_XP.put(class_1299.field_6074, 3L);
        BASE_MOB_XP.put(class_1299.field_6055, 3L);
        BASE_MOB_XP.put(class_1299.field_16281, 2L);
        BASE_MOB_XP.put(class_1299.field_6081, 2L);
        BASE_MOB_XP.put(class_1299.field_17943, 2L);
        BASE_MOB_XP.put(class_1299.field_6146, 3L);
        BASE_MOB_XP.put(class_1299.field_6042, 4L);
        BASE_MOB_XP.put(class_1299.field_6113, 2L);
        BASE_MOB_XP.put(class_1299.field_6087, 3L);
        BASE_MOB_XP.put(class_1299.field_6114, 2L);
        BASE_MOB_XP.put(class_1299.field_28402, 2L);
        BASE_MOB_XP.put(class_1299.field_6070, 1L);
        BASE_MOB_XP.put(class_1299.field_6073, 1L);
        BASE_MOB_XP.put(class_1299.field_6111, 1L);
        BASE_MOB_XP.put(class_1299.field_6062, 1L);
        BASE_MOB_XP.put(class_1299.field_28315, 3L);
        BASE_MOB_XP.put(class_1299.field_30052, 3L);
        BASE_MOB_XP.put(class_1299.field_37419, 2L);
        BASE_MOB_XP.put(class_1299.field_37420, 1L);
        BASE_MOB_XP.put(class_1299.field_38384, 3L);
        BASE_MOB_XP.put(class_1299.field_40116, 3L);
        BASE_MOB_XP.put(class_1299.field_42622, 4L);
        BASE_MOB_XP.put(class_1299.field_47754, 2L);
        BASE_MOB_XP.put(class_1299.field_20346, 2L);
        BASE_MOB_XP.put(class_1299.field_6104, 2L);
        BASE_MOB_XP.put(class_1299.field_6077, 0L);
        BASE_MOB_XP.put(class_1299.field_17713, 0L);
        BASE_MOB_XP.put(class_1299.field_6147, 8L);
        BASE_MOB_XP.put(class_1299.field_6047, 3L);
        BASE_MOB_XP.put(class_1299.field_6051, 5L);
        BASE_MOB_XP.put(class_1299.field_6054, 6L);
        BASE_MOB_XP.put(class_1299.field_6071, 6L);
        BASE_MOB_XP.put(class_1299.field_6123, 6L);
        BASE_MOB_XP.put(class_1299.field_6137, 6L);
        BASE_MOB_XP.put(class_1299.field_6098, 7L);
        BASE_MOB_XP.put(class_1299.field_49148, 7L);
        BASE_MOB_XP.put(class_1299.field_6079, 5L);
        BASE_MOB_XP.put(class_1299.field_6084, 6L);
        BASE_MOB_XP.put(class_1299.field_6046, 8L);
        BASE_MOB_XP.put(class_1299.field_6069, 3L);
        BASE_MOB_XP.put(class_1299.field_6125, 2L);
        BASE_MOB_XP.put(class_1299.field_6128, 3L);
        BASE_MOB_XP.put(class_1299.field_6078, 10L);
        BASE_MOB_XP.put(class_1299.field_6145, 12L);
        BASE_MOB_XP.put(class_1299.field_6105, 10L);
        BASE_MOB_XP.put(class_1299.field_6117, 12L);
        BASE_MOB_XP.put(class_1299.field_6090, 20L);
        BASE_MOB_XP.put(class_1299.field_6059, 5L);
        BASE_MOB_XP.put(class_1299.field_6134, 25L);
        BASE_MOB_XP.put(class_1299.field_6065, 18L);
        BASE_MOB_XP.put(class_1299.field_6050, 6L);
        BASE_MOB_XP.put(class_1299.field_22281, 8L);
        BASE_MOB_XP.put(class_1299.field_25751, 12L);
        BASE_MOB_XP.put(class_1299.field_21973, 10L);
        BASE_MOB_XP.put(class_1299.field_23696, 12L);
        BASE_MOB_XP.put(class_1299.field_6099, 12L);
        BASE_MOB_XP.put(class_1299.field_6107, 15L);
        BASE_MOB_XP.put(class_1299.field_6102, 4L);
        BASE_MOB_XP.put(class_1299.field_6076, 15L);
        BASE_MOB_XP.put(class_1299.field_23214, 3L);
        BASE_MOB_XP.put(class_1299.field_6091, 12L);
        BASE_MOB_XP.put(class_1299.field_6109, 18L);
        BASE_MOB_XP.put(class_1299.field_6118, 18L);
        BASE_MOB_XP.put(class_1299.field_6086, 75L);
        BASE_MOB_XP.put(class_1299.field_38095, 50L);
        BASE_MOB_XP.put(class_1299.field_6116, 250L);
        BASE_MOB_XP.put(class_1299.field_6119, 150L);
        BASE_MOB_XP.put(class_1299.field_47244, 15L);
    }
    
    /**
     * Each key here is also a possible result of getOreId. A getOreId result with no entry here
     * would make getOreXP return 0.
     */
    private static void initializeBaseOreXP() {
        BASE_ORE_XP.put(ORE_COAL, 3L);
        BASE_ORE_XP.put(ORE_COPPER, 5L);
        BASE_ORE_XP.put(ORE_IRON, 7L);
        BASE_ORE_XP.put(ORE_GOLD, 12L);
        BASE_ORE_XP.put(ORE_LAPIS, 9L);
        BASE_ORE_XP.put(ORE_REDSTONE, 9L);
        BASE_ORE_XP.put(ORE_DIAMOND, 30L);
        BASE_ORE_XP.put(ORE_EMERALD, 24L);
        BASE_ORE_XP.put(ORE_NETHER_QUARTZ, 4L);
        BASE_ORE_XP.put(ORE_NETHER_GOLD, 12L);
        BASE_ORE_XP.put(ORE_ANCIENT_DEBRIS, 60L);
    }
    
    /**
     * Set the current mod settings and apply their profile.
     */
    public static void setSettings(ModSettings settings) {
        // The settings must be stored before applyProfile runs, because the CUSTOM branch there
        // checks currentSettings. A null argument throws NullPointerException at the next line.
        currentSettings = settings;
        applyProfile(settings.getCurrentProfile());
    }
    
    /**
     * Apply a specific profile's multiplier to all XP values.
     */
    public static void applyProfile(ModSettings.GameProfile profile) {
        activeProfile = profile;
        
        // If the profile is CUSTOM but no settings have been set, the else branch runs instead and
        // scales the base values by CUSTOM's own multiplier.
        if (profile == ModSettings.GameProfile.CUSTOM && currentSettings != null) {
            // Use custom values directly
            applyCustomValues();
        } else {
            // Apply multiplier to base values
            double multiplier = profile.getMultiplier();
            
            // Rebuilding from the base tables means profiles never compound. Applying two profiles
            // in a row leaves only the second one's scaling.
            activeMobXP.clear();
            for (Map.Entry<class_1299<?>, Long> entry : BASE_MOB_XP.entrySet()) {
                // Math.round on a double returns a long and rounds halves up. For example, a base
                // of 25 with a multiplier of 0.5 gives 12.5, which becomes 13, and a base of 1
                // with 0.4 gives 0.
                activeMobXP.put(entry.getKey(), Math.round(entry.getValue() * multiplier));
            }
            
            activeOreXP.clear();
            for (Map.Entry<String, Long> entry : BASE_ORE_XP.entrySet()) {
                activeOreXP.put(entry.getKey(), Math.round(entry.getValue() * multiplier));
            }
        }
    }
    
    /**
     * Apply custom values from settings.
     */
    private static void applyCustomValues() {
        // Reached only from applyProfile's CUSTOM branch, which already checks for null. Here the
        // guard leaves the active tables untouched rather than clearing them.
        if (currentSettings == null) return;
        
        Map<String, Long> customMob = currentSettings.getCustomMobXPMap();
        Map<String, Long> customOre = currentSettings.getCustomOreXPMap();
        
        activeMobXP.clear();
        for (Map.Entry<class_1299<?>, Long> entry : BASE_MOB_XP.entrySet()) {
            // Custom mob overrides are looked up by the string form of this class_2960 id. A
            // custom key that matches no base entry is ignored, since the loop walks only the base
            // table.
            class_2960 id = class_7923.field_41177.method_10221(entry.getKey());
            String idStr = id.toString();
            // An override value is stored exactly as given, without any multiplier.
            if (customMob.containsKey(idStr)) {
                activeMobXP.put(entry.getKey(), customMob.get(idStr));
            } else {
                // Fall back to the base value scaled by the mob side's own profile (1.0 for CUSTOM)
                activeMobXP.put(entry.getKey(), Math.round(entry.getValue() * currentSettings.getMobProfile().getMultiplier()));
            }
        }
        
        activeOreXP.clear();
        for (Map.Entry<String, Long> entry : BASE_ORE_XP.entrySet()) {
            if (customOre.containsKey(entry.getKey())) {
                activeOreXP.put(entry.getKey(), customOre.get(entry.getKey()));
            } else {
                // Unoverridden ores are scaled by the settings' ore profile, independent of the
                // mob profile. The top-level profile's multiplier is not used in this mode.
                activeOreXP.put(entry.getKey(), Math.round(entry.getValue() * currentSettings.getOreProfile().getMultiplier()));
            }
        }
    }
    
    /**
     * Get XP value for a mob type. Returns 0 for mobs with no registered XP value.
     */
    public static long getMobXP(class_1299<?> type) {
        // Any class_1299 outside the base table yields 0.
        return activeMobXP.getOrDefault(type, 0L);
    }
    
    /**
     * Get XP value for an ore block. Returns 0 for blocks with no XP value.
     */
    public static long getOreXP(class_2680 state) {
        // A state that getOreId cannot classify yields 0 here instead of a lookup with a null key.
        String oreId = getOreId(state);
        if (oreId == null) return 0L;
        return activeOreXP.getOrDefault(oreId, 0L);
    }
    
    /**
     * The checks run in a fixed order and the first match wins, so a state matching several checks
     * gets the earliest one. Inside the gold check, a block id containing "nether_gold" picks
     * ORE_NETHER_GOLD and anything else picks ORE_GOLD. The id fallbacks use substring matching,
     * so any id containing "ancient_debris" qualifies. States matching nothing return null.
     */
    public static String getOreId(class_2680 state) {
        // Check tags first
        if (state.method_26164(class_3481.field_29193)) return ORE_COAL;
        if (state.method_26164(class_3481.field_29195)) return ORE_COPPER;
        if (state.method_26164(class_3481.field_28988)) return ORE_IRON;
        if (state.method_26164(class_3481.field_23062)) {
            String blockId = state.method_26204().method_63499();
            if (blockId.contains("nether_gold")) return ORE_NETHER_GOLD;
            return ORE_GOLD;
        }
        if (state.method_26164(class_3481.field_28991)) return ORE_LAPIS;
        if (state.method_26164(class_3481.field_28990)) return ORE_REDSTONE;
        if (state.method_26164(class_3481.field_28989)) return ORE_DIAMOND;
        if (state.method_26164(class_3481.field_29194)) return ORE_EMERALD;
        
        // Fallback: check by block ID for blocks not covered by tags
        String blockId = state.method_26204().method_63499();
        if (blockId.contains("nether_quartz_ore")) return ORE_NETHER_QUARTZ;
        if (blockId.contains("ancient_debris")) return ORE_ANCIENT_DEBRIS;

        return null;
    }
    
    /**
     * Get all base mob XP values (unmodified).
     */
    public static Map<class_1299<?>, Long> getBaseMobXPMap() {
        // This is a read-only view rather than a copy, so callers cannot alter the base values
        // through it.
        return Collections.unmodifiableMap(BASE_MOB_XP);
    }
    
    /**
     * Get all base ore XP values (unmodified).
     */
    public static Map<String, Long> getBaseOreXPMap() {
        return Collections.unmodifiableMap(BASE_ORE_XP);
    }
    
    /**
     * Get active mob XP values (with current profile applied).
     */
    public static Map<class_1299<?>, Long> getActiveMobXPMap() {
        return Collections.unmodifiableMap(activeMobXP);
    }
    
    /**
     * Get active ore XP values (with current profile applied).
     */
    public static Map<String, Long> getActiveOreXPMap() {
        return Collections.unmodifiableMap(activeOreXP);
    }
    
    /**
     * Get the current active profile.
     */
    public static ModSettings.GameProfile getActiveProfile() {
        return activeProfile;
    }
    
    /**
     * Default XP for mobs without specific values.
     */
    public static long getDefaultMobXP() {
        // This matches the 0L fallback that getMobXP applies on its own; getMobXP does not call
        // this method.
        return 0L;
    }
    
    /**
     * Get a friendly display name for an ore ID.
     */
    public static String getOreDisplayName(String oreId) {
        // Switching on a null String throws NullPointerException, so a null result from getOreId
        // must not be passed in.
        return switch (oreId) {
            case ORE_COAL -> "Coal Ore";
            case ORE_COPPER -> "Copper Ore";
            case ORE_IRON -> "Iron Ore";
            case ORE_GOLD -> "Gold Ore";
            case ORE_LAPIS -> "Lapis Lazuli Ore";
            case ORE_REDSTONE -> "Redstone Ore";
            case ORE_DIAMOND -> "Diamond Ore";
            case ORE_EMERALD -> "Emerald Ore";
            case ORE_NETHER_QUARTZ -> "Nether Quartz Ore";
            case ORE_NETHER_GOLD -> "Nether Gold Ore";
            case ORE_ANCIENT_DEBRIS -> "Ancient Debris";
            // An unknown key is returned unchanged as its own label.
            default -> oreId;
        };
    }
    
    /**
     * Reset to defaults.
     */
    public static void reset() {
        // Clearing the settings first makes any later CUSTOM applyProfile call take the multiplier
        // branch until setSettings runs again.
        currentSettings = null;
        applyProfile(ModSettings.GameProfile.EASY);
    }
}
