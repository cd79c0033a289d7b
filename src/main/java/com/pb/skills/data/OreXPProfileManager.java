package com.pb.skills.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Manages ore XP profiles - saving, loading, and listing profiles.
 * Profiles are stored as JSON files in config/pbskills/profiles/ores/
 */
@Environment(EnvType.CLIENT)
public class OreXPProfileManager {
    private static final String PROFILES_FOLDER = "pbskills/profiles/ores";
    private static final String JSON_EXTENSION = ".json";
    private static final int CURRENT_VERSION = 1;
    
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();
    
    /**
     * Represents an ore XP profile that can be saved/loaded.
     */
    @Environment(EnvType.CLIENT)
    public record OreXPProfile(
            String name,
            String description,
            Map<String, Long> oreXP,
            long createdTimestamp
    ) {
        /**
         * Create a profile from current ModSettings.
         */
        public static OreXPProfile fromSettings(String name, String description, ModSettings settings) {
            // The map is copied so later settings edits do not change the saved profile.
            return new OreXPProfile(
                    name,
                    description,
                    new HashMap<>(settings.getCustomOreXPMap()),
                    System.currentTimeMillis()
            );
        }
        
        /**
         * Apply this profile to a ModSettings instance.
         * Clears existing custom ore values and loads profile values.
         */
        public void applyTo(ModSettings settings) {
            // Clear existing ore values
            settings.clearCustomOreValues();
            
            // Load profile ore values
            for (Map.Entry<String, Long> entry : oreXP.entrySet()) {
                // Each value goes through setCustomOreXP, so negatives are clamped to 0 and the
                // legacy currentProfile becomes CUSTOM. Applying an empty profile clears the ore
                // map and leaves the profile untouched.
                settings.setCustomOreXP(entry.getKey(), entry.getValue());
            }
        }
    }
    
    /**
     * Gets the profiles directory path.
     */
    private static Path getProfilesPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(PROFILES_FOLDER);
    }
    
    /**
     * Initialize the profiles directory if it doesn't exist.
     */
    public static void initialize() {
        Path profilesPath = getProfilesPath();
        
        if (!Files.exists(profilesPath)) {
            try {
                Files.createDirectories(profilesPath);
            } catch (IOException e) {
                System.err.println("[PB-Skills] Failed to create ore profiles directory: " + e.getMessage());
            }
        }
    }
    
    /**
     * List all available profile names.
     * @return List of profile names (from the JSON, or the file name without .json if unreadable)
     */
    public static List<String> listProfiles() {
        List<String> profiles = new ArrayList<>();
        Path profilesPath = getProfilesPath();
        
        if (!Files.exists(profilesPath)) {
            return profiles;
        }
        
        try (Stream<Path> files = Files.list(profilesPath)) {
            files
                    .filter(path -> path.toString().endsWith(JSON_EXTENSION))
                    .filter(Files::isRegularFile)
                    .forEach(path -> {
                        try {
                            // Try to load profile name from JSON
                            String content = Files.readString(path, StandardCharsets.UTF_8);
                            // The name inside the JSON takes priority over the file name. A
                            // readable file that lacks "name" is skipped entirely, while an
                            // unparseable one is listed under its file name.
                            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
                            if (json.has("name")) {
                                profiles.add(json.get("name").getAsString());
                            }
                        } catch (Exception e) {
                            // Fall back to filename if JSON parsing fails
                            String fileName = path.getFileName().toString();
                            // This is safe to cut because the filter above guarantees the ".json"
                            // suffix. For example, "iron_rush.json" gives "iron_rush".
                            String profileName = fileName.substring(0, fileName.length() - JSON_EXTENSION.length());
                            profiles.add(profileName);
                        }
                    });
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to list ore profiles: " + e.getMessage());
        }
        
        return profiles;
    }
    
    /**
     * Load an ore XP profile by name.
     * @param name Profile name
     * @return The profile if found, empty Optional otherwise
     */
    public static Optional<OreXPProfile> loadProfile(String name) {
        // The file name comes from the sanitized name, not the raw one. Names that differ only in
        // stripped characters, such as "Iron!" and "Iron", resolve to the same file.
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(name) + JSON_EXTENSION);
        
        if (!Files.exists(profilePath)) {
            return Optional.empty();
        }
        
        try {
            String content = Files.readString(profilePath, StandardCharsets.UTF_8);
            return parseProfile(content);
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to load ore profile '" + name + "': " + e.getMessage());
            return Optional.empty();
        }
    }
    
    /**
     * Save an ore XP profile.
     * @param profile The profile to save
     * @return true if successful, false otherwise
     */
    public static boolean saveProfile(OreXPProfile profile) {
        initialize();
        
        // initialize runs first so the write does not fail on a missing directory. An existing
        // file with the same sanitized name is overwritten.
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(profile.name()) + JSON_EXTENSION);
        
        try {
            String json = serializeProfile(profile);
            Files.writeString(profilePath, json, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to save ore profile '" + profile.name() + "': " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Delete an ore XP profile by name.
     * @param name Profile name
     * @return true if successful, false otherwise
     */
    public static boolean deleteProfile(String name) {
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(name) + JSON_EXTENSION);
        
        if (!Files.exists(profilePath)) {
            return false;
        }
        
        try {
            Files.delete(profilePath);
            return true;
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to delete ore profile '" + name + "': " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Check if a profile exists.
     * @param name Profile name
     * @return true if profile exists, false otherwise
     */
    public static boolean profileExists(String name) {
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(name) + JSON_EXTENSION);
        return Files.exists(profilePath);
    }
    
    // ==================== JSON Serialization ====================
    
    private static String serializeProfile(OreXPProfile profile) {
        JsonObject json = new JsonObject();
        
        json.addProperty("version", CURRENT_VERSION);
        json.addProperty("name", profile.name());
        // A null description is written as an empty string, which matches the default used when
        // parsing.
        json.addProperty("description", profile.description() != null ? profile.description() : "");
        json.addProperty("created", profile.createdTimestamp());
        
        // Serialize ore XP
        JsonObject oreXPJson = new JsonObject();
        for (Map.Entry<String, Long> entry : profile.oreXP().entrySet()) {
            oreXPJson.addProperty(entry.getKey(), entry.getValue());
        }
        json.add("oreXP", oreXPJson);
        
        return GSON.toJson(json);
    }
    
    private static Optional<OreXPProfile> parseProfile(String jsonContent) {
        try {
            JsonObject json = JsonParser.parseString(jsonContent).getAsJsonObject();
            
            // Reject profiles written by a newer format version
            int version = json.has("version") ? json.get("version").getAsInt() : 1;
            if (version > CURRENT_VERSION) {
                System.err.println("[PB-Skills] Ore profile version " + version + " is newer than supported " + CURRENT_VERSION);
                return Optional.empty();
            }
            
            // "name" is required, and its absence throws into the catch, giving an empty result.
            // The other fields have defaults, and a missing created time becomes the load time.
            String name = json.get("name").getAsString();
            String description = json.has("description") ? json.get("description").getAsString() : "";
            long created = json.has("created") ? json.get("created").getAsLong() : System.currentTimeMillis();
            
            // Parse ore XP
            Map<String, Long> oreXP = new HashMap<>();
            if (json.has("oreXP") && json.get("oreXP").isJsonObject()) {
                JsonObject oreXPJson = json.getAsJsonObject("oreXP");
                for (String key : oreXPJson.keySet()) {
                    // A single non-numeric value makes the whole profile fail to parse. Values are
                    // not clamped here, and negatives are clamped only when applied.
                    oreXP.put(key, oreXPJson.get(key).getAsLong());
                }
            }
            
            return Optional.of(new OreXPProfile(name, description, oreXP, created));
        } catch (Exception e) {
            System.err.println("[PB-Skills] Failed to parse ore profile JSON: " + e.getMessage());
            return Optional.empty();
        }
    }
    
    /**
     * Sanitize a filename to be safe for the filesystem.
     */
    private static String sanitizeFileName(String name) {
        if (name == null || name.isBlank()) {
            return "unnamed_profile";
        }
        
        // Replace invalid characters
        String sanitized = name.replaceAll("[^a-zA-Z0-9\\s\\-_]", "")
                .trim()
                .replaceAll("\\s+", "_");
        
        // Limit length
        if (sanitized.length() > 64) {
            sanitized = sanitized.substring(0, 64);
        }
        
        // A name made only of stripped characters, such as "!!!", ends up empty and falls back to
        // the shared default name.
        return sanitized.isBlank() ? "unnamed_profile" : sanitized;
    }
}
