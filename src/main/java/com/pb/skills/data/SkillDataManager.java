package com.pb.skills.data;

import com.pb.skills.PBSkillsMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_5218;

/**
 * Loads, caches and saves each player's skill data.
 * One NBT file per player UUID under the world folder: pbskills/<uuid>.dat
 */
public class SkillDataManager {

    private static final String DATA_FOLDER = "pbskills";
    private static final String FILE_EXTENSION = ".dat";

    /**
     * A plain HashMap without locking, so all access has to stay on one thread.
     */
    private static final Map<UUID, PlayerSkillData> PLAYER_DATA = new HashMap<>();

    /**
     * Returns the player's data, reading it from the save file the first time.
     * A player without a file starts with fresh data.
     */
    public static PlayerSkillData getPlayerData(class_3222 player) {
        // Loading runs inside computeIfAbsent, so the file is read at most once while the player
        // stays cached.
        return PLAYER_DATA.computeIfAbsent(player.method_5667(), uuid -> loadPlayerData(player));
    }

    /**
     * Writes the player's data to their save file.
     */
    public static void savePlayerData(class_3222 player) {
        // Goes through getPlayerData, so saving an uncached player loads the file first instead of
        // writing fresh data over it.
        PlayerSkillData data = getPlayerData(player);
        Path file = getDataFile(player);
        try {
            // A failed write is only logged; the cached data stays and is written again by the
            // next save.
            Files.createDirectories(file.getParent());
            class_2507.method_30614(data.writeNbt(new class_2487()), file);
        } catch (IOException e) {
            PBSkillsMod.LOGGER.error("Erro ao salvar dados de skills de {}: {}",
                    player.method_5477().getString(), e.getMessage());
        }
    }

    /**
     * Saves the player's data and drops it from the cache.
     */
    public static void unloadPlayerData(class_3222 player) {
        savePlayerData(player);
        // Removed only after saving, so the save finds the cached data instead of reloading it
        // from disk.
        PLAYER_DATA.remove(player.method_5667());
    }

    private static PlayerSkillData loadPlayerData(class_3222 player) {
        PlayerSkillData data = new PlayerSkillData();
        Path file = getDataFile(player);
        if (Files.exists(file)) {
            try {
                // readNbt also applies the loaded settings to XPConfig and BonusConfig.
                data.readNbt(class_2507.method_30613(file, class_2505.method_53898()));
            } catch (IOException e) {
                // On a read error the player keeps fresh data, which the next save writes over the
                // file.
                PBSkillsMod.LOGGER.error("Erro ao carregar dados de skills de {}: {}",
                        player.method_5477().getString(), e.getMessage());
            }
        }
        return data;
    }

    private static Path getDataFile(class_3222 player) {
        // Built the same way on load and save, so both use the same single file per UUID.
        return player.method_5682().method_27050(class_5218.field_24188)
                .resolve(DATA_FOLDER)
                .resolve(player.method_5667() + FILE_EXTENSION);
    }
}
