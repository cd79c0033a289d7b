package com.pb.skills.data;

import com.pb.skills.PBSkillsMod;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2487;

/**
 * Holds one player's global XP, per-skill point allocations, pinned skills and HUD state.
 * Allocations always cover every registered skill id, so sums and lookups never miss a registered
 * skill.
 */
public class PlayerSkillData {

    private long globalXP = 0;
    private int globalLevel = 0;

    // Guarda a quantidade de PONTOS investidos (pode ser 0 até MAX)
    private final Map<String, Integer> skillAllocations = new HashMap<>();

    /**
     * Upper bound for points in one skill. Allocation stops at this value and loaded values are
     * clamped to 0..20.
     */
    public static final int MAX_SKILL_LEVEL = 20; // Cada skill pode investir até 20 pontos

    /**
     * LinkedHashSet keeps pin order. That order is the order pins are written, and the
     * first-pinned entries are the ones dropped when the limit shrinks.
     */
    private final Set<String> pinnedSkills = new LinkedHashSet<>();
    /**
     * Default pin limit. setMaxPinnedSkills and readNbt keep it within 1..12.
     */
    private int maxPinnedSkills = 6;

    private boolean hudVisible = true;
    private boolean hasManuallyPinned = false; // Rastreia se o usuário mudou algo manualmente
    private int hudX = -1; // -1 = posição padrão
    private int hudY = -1; // -1 = posição padrão
    private boolean hudPositionCustomized = false; // Se o usuário moveu o painel

    private final ModSettings settings = new ModSettings();

    private boolean tutorialSeen = false;

    private static final String KEY_GLOBAL_XP = "GlobalXP";
    private static final String KEY_ALLOCATIONS = "SkillAllocations";
    private static final String KEY_PINNED = "PinnedSkills";
    private static final String KEY_MAX_PINNED = "MaxPinnedSkills";
    private static final String KEY_HUD_VISIBLE = "HudVisible";
    private static final String KEY_HAS_MANUALLY_PINNED = "HasManuallyPinned";
    private static final String KEY_HUD_X = "HudX";
    private static final String KEY_HUD_Y = "HudY";
    private static final String KEY_MOD_SETTINGS = "ModSettings";
    private static final String KEY_HUD_CUSTOMIZED = "HudCustomized";
    private static final String KEY_TUTORIAL_SEEN = "TutorialSeen";
    private static final String KEY_CHECKSUM = "Checksum";

    // Inicializa todas as skills com 0 pontos alocados para garantir que o mapa
    // esteja sempre completo
    public PlayerSkillData() {
        // Ids missing here would be skipped by getSpentSkillPoints and the checksum.
        for (String skillId : SkillRegistry.getAllIds()) {
            skillAllocations.put(skillId, 0);
        }
    }

    // ===== XP Global Methods =====

    public boolean addGlobalXP(long amount) {
        // Zero or negative amounts are rejected, so XP never decreases through this method.
        if (amount <= 0)
            return false;

        int oldLevel = globalLevel;
        globalXP += amount;
        // The level is always recomputed from the total XP, never incremented. One large gain can
        // therefore skip several levels and still return true once.
        globalLevel = XPCurve.getLevelFromXP(globalXP);
        return globalLevel > oldLevel;
    }

    public long getGlobalXP() {
        return globalXP;
    }

    public int getGlobalLevel() {
        return globalLevel;
    }

    public float getGlobalProgress() {
        return XPCurve.getProgressToNextLevel(globalXP);
    }

    public long getGlobalXPInLevel() {
        return XPCurve.getXPInCurrentLevel(globalXP);
    }

    public long getGlobalXPForNextLevel() {
        return XPCurve.getXPForNextLevel(globalLevel);
    }

    public boolean isGlobalMaxLevel() {
        return globalLevel >= XPCurve.MAX_LEVEL;
    }

    // ===== Skill Points System =====

    /**
     * Retorna o total de pontos de skill ganhos (1 por nível).
     */
    public int getTotalSkillPoints() {
        // One skill point per global level, for example level 12 gives 12 points to spend.
        return globalLevel;
    }

    /**
     * Retorna a soma de todos os pontos investidos em skills.
     */
    public int getSpentSkillPoints() {
        return skillAllocations.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Retorna quantos pontos ainda estão disponíveis para investimento.
     */
    public int getAvailableSkillPoints() {
        // This is negative if allocations exceed the level, for example a level of 5 with 8 points
        // spent gives -3. canAllocatePoint then refuses further points.
        return getTotalSkillPoints() - getSpentSkillPoints();
    }

    // ===== Skill Allocation Methods =====

    /**
     * Retorna o número de pontos investidos em uma skill.
     */
    public int getAllocatedPoints(String skillId) {
        return skillAllocations.getOrDefault(skillId, 0);
    }

    /**
     * Alias para getAllocatedPoints.
     */
    public int getLevel(String skillId) {
        return getAllocatedPoints(skillId);
    }

    public int getLevel(Skill skill) {
        return getLevel(skill.getId());
    }

    /**
     * Verifica se é possível alocar um ponto em determinada skill.
     */
    public boolean canAllocatePoint(String skillId) {
        // Unknown ids are refused before the point check, so the map never gains keys outside the
        // registry.
        if (!SkillRegistry.exists(skillId))
            return false;
        if (getAvailableSkillPoints() <= 0)
            return false;
        return getAllocatedPoints(skillId) < MAX_SKILL_LEVEL;
    }

    /**
     * Verifica se é possível desalocar (devolver) um ponto de uma skill.
     */
    public boolean canDeallocatePoint(String skillId) {
        if (!SkillRegistry.exists(skillId))
            return false;
        return getAllocatedPoints(skillId) > 0;
    }

    /**
     * Aloca 1 ponto em uma skill.
     */
    public boolean allocatePoint(String skillId) {
        if (!canAllocatePoint(skillId))
            return false;

        // Safe after canAllocatePoint: the id is registered and so already present with a value.
        int current = skillAllocations.getOrDefault(skillId, 0);
        skillAllocations.put(skillId, current + 1);
        PBSkillsMod.LOGGER.debug("Alocado +1 ponto em {}: agora {} pontos", skillId, current + 1);
        return true;
    }

    /**
     * Remove 1 ponto de uma skill.
     */
    public boolean deallocatePoint(String skillId) {
        if (!canDeallocatePoint(skillId))
            return false;

        // Unboxing is safe here because canDeallocatePoint confirmed the skill exists, and every
        // registered id has an entry.
        int current = skillAllocations.get(skillId);
        skillAllocations.put(skillId, current - 1);
        PBSkillsMod.LOGGER.debug("Removido -1 ponto de {}: agora {} pontos", skillId, current - 1);
        return true;
    }

    /**
     * Reseta absolutamente todos os pontos alocados em todas as skills (Respec).
     */
    public void resetAllAllocations() {
        // Only values are replaced, not keys, so changing the map while iterating over keySet is
        // allowed.
        for (String skillId : skillAllocations.keySet()) {
            skillAllocations.put(skillId, 0);
        }
        PBSkillsMod.LOGGER.info("Todos os pontos de skill foram resetados");
    }

    /**
     * Verifica se a skill já atingiu o máximo de pontos.
     */
    public boolean isSkillMaxLevel(String skillId) {
        return getAllocatedPoints(skillId) >= MAX_SKILL_LEVEL;
    }

    // ===== Pinned Skills =====

    public void pinSkill(String skillId) {
        // Pins beyond the limit are silently ignored. This call does not mark the pins as manually
        // changed.
        if (pinnedSkills.size() < maxPinnedSkills) {
            pinnedSkills.add(skillId);
        }
    }

    public void unpinSkill(String skillId) {
        pinnedSkills.remove(skillId);
    }

    public boolean isPinned(String skillId) {
        return pinnedSkills.contains(skillId);
    }

    public void togglePin(String skillId) {
        // Set even when the toggle has no effect because the limit is full.
        hasManuallyPinned = true; // Marca que o usuário interagiu
        if (pinnedSkills.contains(skillId)) {
            pinnedSkills.remove(skillId);
        } else if (pinnedSkills.size() < maxPinnedSkills) {
            pinnedSkills.add(skillId);
        }
    }

    public Set<String> getPinnedSkills() {
        return Collections.unmodifiableSet(pinnedSkills);
    }

    public int getMaxPinnedSkills() {
        return maxPinnedSkills;
    }

    public void setMaxPinnedSkills(int max) {
        // Clamped to 1..12, for example 0 becomes 1 and 20 becomes 12.
        this.maxPinnedSkills = Math.max(1, Math.min(12, max));
        // Trim excess pins
        while (pinnedSkills.size() > maxPinnedSkills) {
            // A fresh iterator on each pass removes the oldest remaining pin. With 8 pins and a
            // limit of 6, the first two pinned are dropped.
            Iterator<String> it = pinnedSkills.iterator();
            if (it.hasNext()) {
                it.next();
                it.remove();
            }
        }
        // Keeps the copy held in settings equal to the clamped value.
        settings.setMaxPinnedSkills(maxPinnedSkills);
    }

    // ===== HUD Settings =====

    public boolean isHudVisible() {
        return hudVisible;
    }

    public void setHudVisible(boolean visible) {
        this.hudVisible = visible;
    }

    public void toggleHud() {
        this.hudVisible = !this.hudVisible;
    }

    public int getHudX() {
        return hudX;
    }

    public int getHudY() {
        return hudY;
    }

    public void setHudPosition(int x, int y) {
        this.hudX = x;
        this.hudY = y;
        this.hudPositionCustomized = true;
    }

    public boolean isHudPositionCustomized() {
        return hudPositionCustomized;
    }

    public void resetHudPosition() {
        // -1 on both axes marks the default position. It is reset together with the customized
        // flag so the two stay consistent.
        this.hudX = -1;
        this.hudY = -1;
        this.hudPositionCustomized = false;
    }

    // ===== Mod Settings =====

    public ModSettings getSettings() {
        return settings;
    }

    public boolean hasTutorialSeen() {
        return tutorialSeen;
    }

    public void setTutorialSeen(boolean seen) {
        this.tutorialSeen = seen;
    }

    // ===== Checksum Security =====

    /**
     * Gera um checksum simples para verificar integridade dos dados.
     * Baseado em: globalXP + hash das alocações + globalLevel
     */
    private String generateChecksum(Map<String, Integer> allocations) {
        // Summation makes the result independent of HashMap iteration order. Each entry adds
        // key.hashCode()*31 + points.
        long allocHash = 0;
        for (Map.Entry<String, Integer> entry : allocations.entrySet()) {
            allocHash += entry.getKey().hashCode() * 31L + entry.getValue();
        }

        // Combines XP, the allocation sum and the level into one string and hashes it to hex. Any
        // change to these three fields after writing changes the expected value.
        String data = globalXP + ":" + allocHash + ":" + globalLevel;
        return Integer.toHexString(data.hashCode());
    }

    /**
     * Reseta todos os dados para valores padrão.
     * Usado quando o checksum salvo não confere.
     */
    private void resetToDefaults() {
        // Clears gameplay and HUD state back to constructor values. settings are left as they are.
        globalXP = 0;
        globalLevel = 0;
        // Refilled from the registry so the full-map rule still holds after clearing.
        skillAllocations.clear();
        for (String skillId : SkillRegistry.getAllIds()) {
            skillAllocations.put(skillId, 0);
        }
        pinnedSkills.clear();
        maxPinnedSkills = 6;
        hudVisible = true;
        hasManuallyPinned = false;
        hudX = -1;
        hudY = -1;
        hudPositionCustomized = false;
        tutorialSeen = false;
    }

    // ===== NBT Serialization =====

    public class_2487 writeNbt(class_2487 nbt) {
        nbt.method_10544(KEY_GLOBAL_XP, globalXP);

        class_2487 allocNbt = new class_2487();
        // The stored entries, which the checksum covers
        Map<String, Integer> stored = new HashMap<>();
        // Armazena apenas skills com pontos alocados para economizar espaço,
        // mas o método readNbt remenda o que tá faltando.
        for (Map.Entry<String, Integer> entry : skillAllocations.entrySet()) {
            // Zero entries are omitted. readNbt restores them by pre-filling every registered id
            // with 0.
            if (entry.getValue() > 0) {
                allocNbt.method_10569(entry.getKey(), entry.getValue());
                stored.put(entry.getKey(), entry.getValue());
            }
        }
        nbt.method_10566(KEY_ALLOCATIONS, allocNbt);

        class_2487 pinnedNbt = new class_2487();
        int i = 0;
        // Pins are stored under keys "0", "1", ... in set order, with "count" giving how many to
        // read back.
        for (String skillId : pinnedSkills) {
            pinnedNbt.method_10582(String.valueOf(i++), skillId);
        }
        pinnedNbt.method_10569("count", pinnedSkills.size());
        nbt.method_10566(KEY_PINNED, pinnedNbt);

        nbt.method_10569(KEY_MAX_PINNED, maxPinnedSkills);
        nbt.method_10556(KEY_HUD_VISIBLE, hudVisible);
        nbt.method_10556(KEY_HAS_MANUALLY_PINNED, hasManuallyPinned);
        nbt.method_10569(KEY_HUD_X, hudX);
        nbt.method_10569(KEY_HUD_Y, hudY);
        nbt.method_10556(KEY_HUD_CUSTOMIZED, hudPositionCustomized);
        nbt.method_10556(KEY_TUTORIAL_SEEN, tutorialSeen);

        class_2487 settingsNbt = new class_2487();
        settings.writeNbt(settingsNbt);
        nbt.method_10566(KEY_MOD_SETTINGS, settingsNbt);

        // Written last so it reflects the final XP, allocation and level values. It covers only the
        // stored entries, so a skill added or removed by an update does not change it.
        nbt.method_10582(KEY_CHECKSUM, generateChecksum(stored));

        return nbt;
    }

    /**
     * Lê os dados do NBT, limitando as alocações ao intervalo válido.
     * Se o checksum salvo não conferir, reseta tudo para os padrões.
     */
    public void readNbt(class_2487 nbt) {
        // Without the XP key nothing is read and the object keeps its current values.
        if (!nbt.method_10545(KEY_GLOBAL_XP)) {
            PBSkillsMod.LOGGER.warn("Save antigo detectado ou corrompido. Iniciando do zero.");
            return;
        }

        globalXP = nbt.method_10537(KEY_GLOBAL_XP).orElse(0L);
        // The level is not stored. It is derived from XP so the two cannot disagree after loading.
        globalLevel = XPCurve.getLevelFromXP(globalXP);

        // Pre-filled so skills omitted when writing (zero points) come back as 0.
        skillAllocations.clear();
        for (String skillId : SkillRegistry.getAllIds()) {
            skillAllocations.put(skillId, 0);
        }

        Map<String, Integer> stored = new HashMap<>();
        nbt.method_10562(KEY_ALLOCATIONS).ifPresent(allocNbt -> {
            for (String skillId : allocNbt.method_10541()) {
                int points = allocNbt.method_10550(skillId).orElse(0);
                stored.put(skillId, points);
                // Ids no longer in the registry are dropped. Stored values are clamped to 0..20,
                // for example 35 becomes 20 and -3 becomes 0.
                if (SkillRegistry.exists(skillId)) {
                    skillAllocations.put(skillId, Math.min(MAX_SKILL_LEVEL, Math.max(0, points)));
                }
            }
        });

        pinnedSkills.clear();
        nbt.method_10562(KEY_PINNED).ifPresent(pinnedNbt -> {
            int count = pinnedNbt.method_10550("count").orElse(0);
            // Reads only keys 0..count-1. Missing, empty or unregistered ids are skipped, and
            // duplicates collapse in the set.
            for (int i = 0; i < count; i++) {
                String skillId = pinnedNbt.method_10558(String.valueOf(i)).orElse("");
                if (!skillId.isEmpty() && SkillRegistry.exists(skillId)) {
                    pinnedSkills.add(skillId);
                }
            }
        });

        // Same 1..12 clamp as setMaxPinnedSkills. Pins already loaded are not trimmed here.
        nbt.method_10550(KEY_MAX_PINNED).ifPresent(value -> maxPinnedSkills = Math.max(1, Math.min(12, value)));
        nbt.method_10577(KEY_HUD_VISIBLE).ifPresent(value -> hudVisible = value);
        nbt.method_10577(KEY_HAS_MANUALLY_PINNED).ifPresent(value -> hasManuallyPinned = value);
        nbt.method_10550(KEY_HUD_X).ifPresent(value -> hudX = value);
        nbt.method_10550(KEY_HUD_Y).ifPresent(value -> hudY = value);
        nbt.method_10577(KEY_HUD_CUSTOMIZED).ifPresent(value -> hudPositionCustomized = value);
        nbt.method_10577(KEY_TUTORIAL_SEEN).ifPresent(value -> tutorialSeen = value);

        nbt.method_10562(KEY_MOD_SETTINGS).ifPresent(settingsNbt -> settings.readNbt(settingsNbt));

        // A missing checksum reads as empty and skips the comparison.
        String savedChecksum = nbt.method_10558(KEY_CHECKSUM).orElse("");
        String expectedChecksum = generateChecksum(stored);
        // Saves written before the checksum covered only the stored entries summed every
        // registered skill, zeros included.
        String earlierChecksum = generateChecksum(skillAllocations);

        // It is compared against a checksum computed from the values just read, so any edit to XP
        // or allocations causes a full reset.
        if (!savedChecksum.isEmpty() && !savedChecksum.equals(expectedChecksum)
                && !savedChecksum.equals(earlierChecksum)) {
            PBSkillsMod.LOGGER.warn(
                    "Checksum inválido detectado! Dados do jogador foram alterados manualmente. Resetando...");
            resetToDefaults();
            return;
        }

        // Only reached when the checksum matches. It pushes the loaded settings into the global
        // configs.
        settings.setMaxPinnedSkills(maxPinnedSkills);
        XPConfig.setSettings(settings);
        BonusConfig.setSettings(settings);
    }

    public PlayerSkillData copy() {
        // The constructor fills allocations for every registered id, and putAll then overwrites
        // them with this object's values.
        PlayerSkillData copy = new PlayerSkillData();
        copy.globalXP = this.globalXP;
        copy.globalLevel = this.globalLevel;
        copy.skillAllocations.putAll(this.skillAllocations);
        copy.pinnedSkills.addAll(this.pinnedSkills);
        copy.maxPinnedSkills = this.maxPinnedSkills;
        copy.hudVisible = this.hudVisible;
        copy.hasManuallyPinned = this.hasManuallyPinned;
        copy.hudX = this.hudX;
        copy.hudY = this.hudY;
        copy.hudPositionCustomized = this.hudPositionCustomized;
        copy.tutorialSeen = this.tutorialSeen;

        ModSettings settingsCopy = this.settings.copy();
        // The settings field is final, so values are copied into the new instance's settings
        // rather than assigned.
        copy.settings.setCurrentProfile(settingsCopy.getCurrentProfile());
        copy.settings.setMaxPinnedSkills(settingsCopy.getMaxPinnedSkills());
        copy.settings.setBonusProfile(settingsCopy.getBonusProfile());
        copy.settings.setCustomBonusMap(settingsCopy.getCustomBonusMap());

        return copy;
    }
}
