package com.pb.skills.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillRegistry;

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
 * Gerenciador de perfis de bônus de skills.
 * <p>
 * Os perfis são salvos como arquivos JSON na pasta config/pbskills/profiles/skills/.
 * Cada perfil armazena a configuração de bônus das skills.
 * <p>
 * FORMATO V2 - Armazena VALORES (não multiplicadores):
 * - version: Versão do formato
 * - name: Nome do perfil
 * - bonusLv20Values: Map de skillId -> VALOR do bônus para Lv 20
 * 
 * Exemplo de uso:
 * 
 * <pre>
 * // Salvar perfil atual
 * SkillBonusProfile profile = SkillBonusProfile.fromSettings("Meu Build", "PvP", settings);
 * SkillBonusProfileManager.saveProfile(profile);
 * 
 * // Carregar perfil
 * Optional<SkillBonusProfile> loaded = SkillBonusProfileManager.loadProfile("Meu Build");
 * profile.applyTo(settings);
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class SkillBonusProfileManager {

    /**
     * Relative to the Fabric config directory.
     */
    private static final String PROFILES_FOLDER = "pbskills/profiles/skills";
    private static final String JSON_EXTENSION = ".json";
    /**
     * Files with a higher version are rejected by parseProfile. A missing version is read as 1.
     */
    private static final int CURRENT_VERSION = 2; // v2: valores absolutos

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Representa um perfil de configuração de bônus de skills.
     * <p>
     * V2: Armazena VALORES de bônus por nível (não multiplicadores)
     */
    @Environment(EnvType.CLIENT)
    public record SkillBonusProfile(
            String name,
            String description,
            Map<String, Double> bonusLv20Values, // valores diretos
            long createdTimestamp) {
        /**
         * Cria um perfil a partir das configurações atuais.
         * Converte multiplicadores para valores absolutos usando defaultLv20Value.
         * 
         * @deprecated Converte a partir de multiplicadores
         */
        @Deprecated
        public static SkillBonusProfile fromSettings(String name, String description, ModSettings settings) {
            Map<String, Double> lv20Values = new HashMap<>();
            Map<String, Double> multipliers = settings.getCustomBonusMap();

            for (Map.Entry<String, Double> entry : multipliers.entrySet()) {
                Optional<Skill> skillOpt = SkillRegistry.get(entry.getKey());
                if (skillOpt.isPresent()) {
                    double defaultLv20 = skillOpt.get().getDefaultLv20Value();
                    // Multiplier to value, for example a default of 10.0 with a multiplier of 1.5
                    // gives 15.0. Unregistered ids are dropped.
                    lv20Values.put(entry.getKey(), defaultLv20 * entry.getValue()); // Multiplier -> valor
                }
            }

            return new SkillBonusProfile(name, description, lv20Values, System.currentTimeMillis());
        }

        /**
         * Aplica este perfil às configurações atuais.
         * V2: Converte valores para multiplicadores (compatibilidade com sistema atual).
         */
        public void applyTo(ModSettings settings) {
            // Cleared first so skills absent from the profile do not keep old values.
            settings.clearCustomBonusValues();

            // V2: Converter valores de volta para multiplicadores para compatibilidade
            Map<String, Double> multipliers = new HashMap<>();
            for (Map.Entry<String, Double> entry : bonusLv20Values.entrySet()) {
                Optional<Skill> skillOpt = SkillRegistry.get(entry.getKey());
                if (skillOpt.isPresent()) {
                    double defaultLv20 = skillOpt.get().getDefaultLv20Value();
                    // Value to multiplier, for example 15.0 / 10.0 = 1.5. A default of zero or
                    // less falls back to 1.0 to avoid division by zero.
                    double multiplier = defaultLv20 > 0 ? (entry.getValue() / defaultLv20) : 1.0;
                    multipliers.put(entry.getKey(), multiplier);
                }
            }

            settings.setCustomBonusMap(multipliers);
        }

        /**
         * Retorna os multiplicadores calculados (compatibilidade).
         * 
         * @deprecated Use bonusLv20Values directly in v2
         */
        @Deprecated
        public Map<String, Double> bonusMultipliers() {
            Map<String, Double> multipliers = new HashMap<>();
            for (Map.Entry<String, Double> entry : bonusLv20Values.entrySet()) {
                Optional<Skill> skillOpt = SkillRegistry.get(entry.getKey());
                if (skillOpt.isPresent()) {
                    double defaultLv20 = skillOpt.get().getDefaultLv20Value();
                    double multiplier = defaultLv20 > 0 ? (entry.getValue() / defaultLv20) : 1.0;
                    multipliers.put(entry.getKey(), multiplier);
                }
            }
            return multipliers;
        }
    }

    /**
     * Obtém o caminho da pasta de perfis de skills.
     */
    private static Path getProfilesPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(PROFILES_FOLDER);
    }

    /**
     * Inicializa o diretório de perfis se não existir.
     */
    public static void initialize() {
        Path profilesPath = getProfilesPath();
        if (!Files.exists(profilesPath)) {
            try {
                Files.createDirectories(profilesPath);
            } catch (IOException e) {
                System.err.println("[PB-Skills] Failed to create skill bonus profiles directory: " + e.getMessage());
            }
        }
    }

    /**
     * Lista todos os perfis disponíveis.
     * 
     * @return Lista de nomes de perfis
     */
    public static List<String> listProfiles() {
        // Returns profile names as stored in the JSON, which can differ from the sanitized file
        // names used for lookup.
        List<String> profiles = new ArrayList<>();
        Path profilesPath = getProfilesPath();

        if (!Files.exists(profilesPath)) {
            return profiles;
        }

        try (Stream<Path> files = Files.list(profilesPath)) {
            // Only regular files ending in .json are considered.
            files.filter(path -> path.toString().endsWith(JSON_EXTENSION))
                    .filter(Files::isRegularFile)
                    .forEach(path -> {
                        try {
                            String content = Files.readString(path, StandardCharsets.UTF_8);
                            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
                            if (json.has("name")) {
                                profiles.add(json.get("name").getAsString());
                            }
                        } catch (Exception ex) {
                            // Tentar extrair nome do arquivo
                            String fileName = path.getFileName().toString();
                            String profileName = fileName.substring(0, fileName.length() - JSON_EXTENSION.length());
                            profiles.add(profileName);
                        }
                    });
        } catch (IOException e) {
            System.err.println("[PB-Skills] Failed to list skill bonus profiles: " + e.getMessage());
        }

        return profiles;
    }

    /**
     * Carrega um perfil por nome.
     * 
     * @param name Nome do perfil
     * @return Optional com o perfil se encontrado
     */
    public static Optional<SkillBonusProfile> loadProfile(String name) {
        // Looked up by sanitized name, so names that sanitize the same way refer to the same file.
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(name) + JSON_EXTENSION);

        if (!Files.exists(profilePath)) {
            return Optional.empty();
        }

        try {
            String content = Files.readString(profilePath, StandardCharsets.UTF_8);
            return parseProfile(content);
        } catch (IOException e) {
            System.err.println(
                    "[PB-Skills] Failed to load skill bonus profile '" + name + "': " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Salva um perfil.
     * 
     * @param profile Perfil a ser salvo
     * @return true se salvo com sucesso
     */
    public static boolean saveProfile(SkillBonusProfile profile) {
        // Creates the folder if missing. A failure there surfaces as an IOException from the write
        // below.
        initialize();

        // An existing profile whose name sanitizes the same way is overwritten.
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(profile.name()) + JSON_EXTENSION);

        try {
            String json = serializeProfile(profile);
            Files.writeString(profilePath, json, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            System.err.println(
                    "[PB-Skills] Failed to save skill bonus profile '" + profile.name() + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Deleta um perfil.
     * 
     * @param name Nome do perfil
     * @return true se deletado com sucesso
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
            System.err.println(
                    "[PB-Skills] Failed to delete skill bonus profile '" + name + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Verifica se um perfil existe.
     * 
     * @param name Nome do perfil
     * @return true se o perfil existe
     */
    public static boolean profileExists(String name) {
        Path profilePath = getProfilesPath().resolve(sanitizeFileName(name) + JSON_EXTENSION);
        return Files.exists(profilePath);
    }

    // ===== V2 SERIALIZATION =====

    /**
     * Serializa um perfil para JSON (v2).
     */
    private static String serializeProfile(SkillBonusProfile profile) {
        JsonObject json = new JsonObject();
        json.addProperty("version", CURRENT_VERSION); // v2
        json.addProperty("name", profile.name());
        // A null description is written as an empty string.
        json.addProperty("description", profile.description() != null ? profile.description() : "");
        json.addProperty("created", profile.createdTimestamp());

        // V2: Armazenar valores absolutos
        JsonObject bonusJson = new JsonObject();
        for (Map.Entry<String, Double> entry : profile.bonusLv20Values().entrySet()) {
            bonusJson.addProperty(entry.getKey(), entry.getValue());
        }
        json.add("bonusLv20Values", bonusJson);

        return GSON.toJson(json);
    }

    /**
     * Parseia um perfil de JSON com detecção de versão e migração automática.
     */
    private static Optional<SkillBonusProfile> parseProfile(String jsonContent) {
        try {
            JsonObject json = JsonParser.parseString(jsonContent).getAsJsonObject();

            // Detectar versão
            int version = json.has("version") ? json.get("version").getAsInt() : 1;

            // Newer formats are refused rather than read partially.
            if (version > CURRENT_VERSION) {
                System.err.println(
                        "[PB-Skills] Skill bonus profile version " + version + " is newer than supported " + CURRENT_VERSION);
                return Optional.empty();
            }

            // A missing name throws here, and the catch below turns that into an empty result.
            String name = json.get("name").getAsString();
            String description = json.has("description") ? json.get("description").getAsString() : "";
            // Without a stored timestamp, the load time is used.
            long created = json.has("created") ? json.get("created").getAsLong() : System.currentTimeMillis();

            Map<String, Double> bonusLv20Values = new HashMap<>();

            // V1: Multiplicadores (migração automática)
            if (version == 1) {
                if (json.has("bonusMultipliers") && json.get("bonusMultipliers").isJsonObject()) {
                    JsonObject bonusJson = json.getAsJsonObject("bonusMultipliers");
                    for (String key : bonusJson.keySet()) {
                        double multiplier = bonusJson.get(key).getAsDouble();
                        // Converter multiplicador para valor usando defaultLv20
                        Optional<Skill> skillOpt = SkillRegistry.get(key);
                        if (skillOpt.isPresent()) {
                            double defaultLv20 = skillOpt.get().getDefaultLv20Value();
                            // v1 multipliers become values using the skill's default, for example
                            // 2.0 × 10.0 = 20.0.
                            bonusLv20Values.put(key, defaultLv20 * multiplier);
                        } else {
                            // Unregistered skills keep the raw multiplier as the value.
                            bonusLv20Values.put(key, multiplier); // Fallback
                        }
                    }
                }
                System.out.println(
                        "[PB-Skills] Migrated skill bonus profile '" + name + "' from v1 to v2");
            }
            // V2: Valores absolutos
            else {
                if (json.has("bonusLv20Values") && json.get("bonusLv20Values").isJsonObject()) {
                    JsonObject bonusJson = json.getAsJsonObject("bonusLv20Values");
                    for (String key : bonusJson.keySet()) {
                        bonusLv20Values.put(key, bonusJson.get(key).getAsDouble());
                    }
                }
            }

            return Optional.of(new SkillBonusProfile(name, description, bonusLv20Values, created));
        } catch (Exception e) {
            System.err.println("[PB-Skills] Failed to parse skill bonus profile JSON: " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Sanitiza um nome para uso como nome de arquivo.
     */
    private static String sanitizeFileName(String name) {
        // Null or blank names map to "unnamed_profile".
        if (name == null || name.isBlank()) {
            return "unnamed_profile";
        }
        // Remover caracteres inválidos
        String sanitized = name.replaceAll("[^a-zA-Z0-9\\s\\-_]", "");
        // Trocar espaços por underscore
        sanitized = sanitized.trim().replaceAll("\\s+", "_");
        // Limitar tamanho
        if (sanitized.length() > 64) {
            // Cut to 64 characters, so longer names sharing a prefix map to the same file.
            sanitized = sanitized.substring(0, 64);
        }
        // A name made only of removed characters also falls back to "unnamed_profile".
        return sanitized.isBlank() ? "unnamed_profile" : sanitized;
    }
}
