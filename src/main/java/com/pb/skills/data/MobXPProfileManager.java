/*
 * Stores, lists, loads and deletes named mob XP profiles as pretty-printed JSON files in a folder
 * under the Fabric config directory, and copies their values into and out of ModSettings. Every
 * lookup by name (load, save, delete, exists) goes through sanitizeFileName, so two names that
 * sanitize alike, such as "My Profile!" and "My Profile", map to the same file "My_Profile.json".
 * serializeProfile and parseProfile are the matching pair that turn a record into JSON and back.
 * I/O and parse errors are printed to stderr and become false, an empty Optional or a filename
 * fallback; they are not thrown to callers.
 */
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
 * Manages client-side mob XP profiles.
 *
 * Profiles are stored as JSON files in the client's config folder.
 *
 * Directory structure:
 * config/pbskills/profiles/mobs/*.json
 *
 * Profile format:
 * {
 *   "version": 1,
 *   "name": "MyCustomXP",
 *   "description": "My personalized mob XP settings",
 *   "created": 1704067200000,
 *   "mobXP": {
 *     "minecraft:zombie": 500,
 *     "minecraft:skeleton": 500,
 *     "minecraft:ender_dragon": 50000
 *   }
 * }
 *
 * When applied, profiles replace the custom mob XP values in ModSettings.
 */
@Environment(EnvType.CLIENT)
public class MobXPProfileManager {

    private static final String PROFILES_FOLDER = "pbskills/profiles/mobs";
    private static final String JSON_EXTENSION = ".json";
    /**
     * Written into every saved file; parseProfile rejects any file whose version is higher than
     * this and treats a missing version as 1.
     */
    private static final int CURRENT_VERSION = 1;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Mob XP profile data structure.
     * Contains only custom mob XP values (not skill settings).
     */
    @Environment(EnvType.CLIENT)
    public record MobXPProfile(
        String name,
        String description,
        Map<String, Long> mobXP,
        long createdTimestamp
    ) {
        /**
         * Creates a profile from ModSettings current custom mob XP values.
         */
        public static MobXPProfile fromSettings(String name, String description, ModSettings settings) {
            // The map is copied into a new HashMap, so later edits to the settings do not change
            // the profile's values; the timestamp is the moment the profile is captured.
            return new MobXPProfile(
                name,
                description,
                new HashMap<>(settings.getCustomMobXPMap()),
                System.currentTimeMillis()
            );
        }

        /**
         * Applies this profile to ModSettings.
         * Clears existing custom values and sets the profile's values.
         */
        public void applyTo(ModSettings settings) {
            // Clearing first means mobs absent from the profile lose their custom value, instead
            // of keeping whatever was set before.
            settings.clearCustomMobValues();
            for (Map.Entry<String, Long> entry : mobXP.entrySet()) {
                settings.setCustomMobXP(entry.getKey(), entry.getValue());
            }
        }
    }

    // ========== PATH HELPERS ==========

    private static Path getProfilesPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(PROFILES_FOLDER);
    }

    // ========== INITIALIZATION ==========

    /**
     * Creates the profiles directory if it doesn't exist.
     */
    public static void initialize() {
        Path profilesPath = getProfilesPath();
        if (!Files.exists(profilesPath)) {
            try {
                // Creates any missing parent folders too; a failure is only logged, and a later
                // save into the missing folder then fails and returns false.
                Files.createDirectories(profilesPath);
            } catch (IOException e) {
                System.err.println("[PB-Skills] Failed to create mob profiles directory: " + e.getMessage());
            }
        }
    }

    // ========== PROFILE OPERATIONS ==========

    /**
     * Lists all available mob XP profile names.
     */
    public static List<String> listProfiles() {
        List<String> profiles = new ArrayList<>();
        Path profilesPath = getProfilesPath();

        if (!Files.exists(profilesPath)) {
            return profiles;
        }

        try (Stream<Path> files = Files.list(profilesPath)) {
            // Files.list is not recursive, so only .json files directly in the mobs folder are
            // considered.
            files.filter(path -> path.toString().endsWith(JSON_EXTENSION))
                 .filter(Files::isRegularFile)
                 .forEach(path -> {
                     try {
                         String content = Files.readString(path, StandardCharsets.UTF_8);
                         JsonObject json = JsonParser.parseString(content).getAsJsonObject();
                         // A file that parses but has no "name" field is skipped entirely, while a
                         // file that cannot be read or parsed falls to the catch below.
                         if (json.has("name")) {
                             profiles.add(json.get("name").getAsString());
                         }
                     } catch (Exception e) {
                         // Fallback to filename if can't read
                         String fileName = path.getFileName().toString();
                         // The fallback strips the extension, so "Old_Set.json" is listed as
                         // "Old_Set".
                         String profileName = fileName.substring(0, fileName.length() - JSON_EXTENSION.length());
                         profiles.add(profileName);
                     }
                 });
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to list mob profiles: " + e.getMessage());
        }

        // Order follows the directory listing and is not sorted; duplicate names are possible if
        // two files hold the same "name" field.
        return profiles;
    }

    /**
     * Loads a mob XP profile by name.
     */
    public static Optional<MobXPProfile> loadProfile(String name) {
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(name) + JSON_EXTENSION);

        if (!Files.exists(profilePath)) {
            return Optional.empty();
        }

        try {
            String content = Files.readString(profilePath, StandardCharsets.UTF_8);
            return parseProfile(content);
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to load mob profile '" + name + "': " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Saves a mob XP profile to disk.
     */
    public static boolean saveProfile(MobXPProfile profile) {
        // Called first so a save works even when the folder was deleted after startup.
        initialize(); // Ensure directory exists

        Path profilePath = getProfilesPath().resolve(sanitizeFileName(profile.name()) + JSON_EXTENSION);

        try {
            String json = serializeProfile(profile);
            // With no open options, writeString creates the file or overwrites it, so saving under
            // an existing sanitized name replaces that profile.
            Files.writeString(profilePath, json, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to save mob profile '" + profile.name() + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes a mob XP profile by name.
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
            System.err.println("[PB-Skills] Failed to delete mob profile '" + name + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Checks if a profile with the given name exists.
     */
    public static boolean profileExists(String name) {
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(name) + JSON_EXTENSION);
        return Files.exists(profilePath);
    }

    // ========== SERIALIZATION ==========

    private static String serializeProfile(MobXPProfile profile) {
        JsonObject json = new JsonObject();
        json.addProperty("version", CURRENT_VERSION);
        json.addProperty("name", profile.name());
        // A null description is stored as an empty string, so parseProfile always reads a string
        // back.
        json.addProperty("description", profile.description() != null ? profile.description() : "");
        json.addProperty("created", profile.createdTimestamp());

        JsonObject mobXPJson = new JsonObject();
        for (Map.Entry<String, Long> entry : profile.mobXP().entrySet()) {
            mobXPJson.addProperty(entry.getKey(), entry.getValue());
        }
        json.add("mobXP", mobXPJson);

        return GSON.toJson(json);
    }

    private static Optional<MobXPProfile> parseProfile(String jsonContent) {
        try {
            JsonObject json = JsonParser.parseString(jsonContent).getAsJsonObject();

            // Version check
            int version = json.has("version") ? json.get("version").getAsInt() : 1;
            // Newer files are refused rather than read partially, since their layout may differ.
            if (version > CURRENT_VERSION) {
                System.err.println("[PB-Skills] Mob profile version " + version + " is newer than supported " + CURRENT_VERSION);
                return Optional.empty();
            }

            // "name" is required: if it is missing, get returns null and getAsString throws, which
            // the catch below turns into an empty result.
            String name = json.get("name").getAsString();
            String description = json.has("description") ? json.get("description").getAsString() : "";
            // Files without "created" get the current time, so their timestamp changes on every
            // load.
            long created = json.has("created") ? json.get("created").getAsLong() : System.currentTimeMillis();

            Map<String, Long> mobXP = new HashMap<>();
            // A missing or non-object "mobXP" yields an empty map, but a single non-numeric value
            // inside it throws and rejects the whole profile.
            if (json.has("mobXP") && json.get("mobXP").isJsonObject()) {
                JsonObject mobXPJson = json.getAsJsonObject("mobXP");
                for (String key : mobXPJson.keySet()) {
                    mobXP.put(key, mobXPJson.get(key).getAsLong());
                }
            }

            return Optional.of(new MobXPProfile(name, description, mobXP, created));
        } catch (Exception e) {
            System.err.println("[PB-Skills] Failed to parse mob profile JSON: " + e.getMessage());
            return Optional.empty();
        }
    }

    // ========== HELPERS ==========

    private static String sanitizeFileName(String name) {
        if (name == null || name.isBlank()) {
            return "unnamed_profile";
        }
        // Remove invalid filename characters
        String sanitized = name.replaceAll("[^a-zA-Z0-9\\s\\-_]", "");
        // Runs after the character filter, which keeps whitespace; e.g. "  Zombie XP! " becomes "
        // Zombie XP " and then "Zombie_XP".
        sanitized = sanitized.trim().replaceAll("\\s+", "_");
        // Limit length
        if (sanitized.length() > 64) {
            // Caps file names at 64 characters, so long names sharing their first 64 kept
            // characters collide.
            sanitized = sanitized.substring(0, 64);
        }
        // A name made only of removed characters, such as "!!!", falls back to the same default
        // file as a null or blank name.
        if (sanitized.isBlank()) {
            return "unnamed_profile";
        }
        return sanitized;
    }
}
