/*
 * Holds one entry per mob in the base XP config, showing the XP it would award under the chosen
 * profile, as a read-only scrollable list inside the profile-selection layout inherited from
 * BaseProfileSettingsScreen. initializeEntries builds the entries from the base map, either scaled
 * by a preset multiplier or replaced by the client's custom values. Picking another profile in the
 * dropdown rewrites xpValue in place through applySelectedProfile. applyAndSave writes every entry
 * into ClientSkillData and sends it to the server along with the other current settings. The
 * scroll offset and visible-row count are shared by the render, scroll and profile-change paths.
 */
package com.pb.skills.gui.settings;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.MobXPProfileManager;
import com.pb.skills.data.XPConfig;
import com.pb.skills.gui.widgets.ProfileDropdownWidget;
import com.pb.skills.network.ModNetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * The screen for viewing mob XP values.
 * Extends BaseProfileSettingsScreen to provide a consistent experience with profile selection.
 */
@Environment(EnvType.CLIENT)
public class MobXPSettingsScreen extends BaseProfileSettingsScreen {

    /**
     * Represents a single entry for a mob type.
     */
    @Environment(EnvType.CLIENT)
    private static class MobXPEntry {
        final class_1299<?> entityType;
        final String entityId;
        final String displayName;
        /**
         * This is the only mutable field, and profile selection overwrites it; the other fields
         * are fixed at construction.
         */
        long xpValue;

        MobXPEntry(class_1299<?> entityType, String entityId, long xpValue) {
            this.entityType = entityType;
            this.entityId = entityId;
            this.displayName = formatMobName(entityType);
            this.xpValue = xpValue;
        }

        private static String formatMobName(class_1299<?> type) {
            // Use the translation-aware name
            return type.method_5897().getString();
        }
    }

    // Data
    private final List<MobXPEntry> mobEntries = new ArrayList<>();

    // Scroll state
    private int scrollOffset = 0;
    private static final int ENTRY_HEIGHT = 22;
    /**
     * Recomputed from listAreaHeight at the end of initializeEntries and before each render. The
     * scroll handler clamps against whatever value the last recompute left.
     */
    private int maxVisibleEntries = 5;

    /**
     * Creates a new Mob XP settings screen.
     *
     * @param parent The parent screen (settings hub)
     */
    public MobXPSettingsScreen(class_437 parent) {
        super(parent);

        // Initialize from the client's current settings
        this.selectedProfile = ClientSkillData.getMobProfile();
        // loadedProfileName is only set here for CUSTOM and is otherwise left unchanged. In
        // applyAndSave a non-null name forces the profile sent to CUSTOM.
        if ("CUSTOM".equalsIgnoreCase(selectedProfile)) {
            this.loadedProfileName = ClientSkillData.getLoadedMobProfileName();
        }
    }

    // ==================== Abstract Method Implementations ====================

    @Override
    protected String getCategoryTitle() {
        return class_2561.method_43471("gui.pbskills.settings.hub.mob_xp").getString();
    }

    @Override
    protected String getCategoryIcon() {
        return "⚔";
    }

    @Override
    protected ProfileType getProfileType() {
        return ProfileType.MOB;
    }

    @Override
    protected List<ProfileDropdownWidget.ProfileOption> loadPresets() {
        List<ProfileDropdownWidget.ProfileOption> presets = new ArrayList<>();
        // A preset is flagged active by a case-insensitive match with the client's current mob
        // profile, so "easy" marks EASY.
        String activeProfile = getActiveProfileName();

        presets.add(ProfileDropdownWidget.ProfileOption.preset(
            "EASY",
            class_2561.method_43471("gui.pbskills.settings.preset.easy").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.easy.desc").getString(),
            "EASY".equalsIgnoreCase(activeProfile)
        ));

        presets.add(ProfileDropdownWidget.ProfileOption.preset(
            "MEDIUM",
            class_2561.method_43471("gui.pbskills.settings.preset.medium").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.medium.desc").getString(),
            "MEDIUM".equalsIgnoreCase(activeProfile)
        ));

        presets.add(ProfileDropdownWidget.ProfileOption.preset(
            "HARD",
            class_2561.method_43471("gui.pbskills.settings.preset.hard").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.hard.desc").getString(),
            "HARD".equalsIgnoreCase(activeProfile)
        ));

        return presets;
    }

    @Override
    protected List<ProfileDropdownWidget.ProfileOption> loadCustomProfiles() {
        List<ProfileDropdownWidget.ProfileOption> custom = new ArrayList<>();
        String activeProfile = getActiveProfileName();

        // A listed name whose profile fails to load gives an empty Optional and is left out of the
        // dropdown. A null description is shown as an empty string.
        for (String name : MobXPProfileManager.listProfiles()) {
            MobXPProfileManager.loadProfile(name).ifPresent(profile -> {
                custom.add(ProfileDropdownWidget.ProfileOption.custom(
                    name,
                    name,
                    profile.description() != null ? profile.description() : "",
                    name.equalsIgnoreCase(activeProfile)
                ));
            });
        }

        return custom;
    }

    @Override
    protected String getActiveProfileName() {
        return ClientSkillData.getMobProfile();
    }

    @Override
    protected String getActiveProfileDescription() {
        String profile = getActiveProfileName();
        // Any name other than the three presets or CUSTOM, such as a saved custom profile's name,
        // falls to the default text.
        return switch (profile.toUpperCase()) {
            case "EASY" -> class_2561.method_43471("gui.pbskills.settings.preset.easy.desc").getString();
            case "MEDIUM" -> class_2561.method_43471("gui.pbskills.settings.preset.medium.desc").getString();
            case "HARD" -> class_2561.method_43471("gui.pbskills.settings.preset.hard.desc").getString();
            case "CUSTOM" -> "Custom XP values";
            default -> "Custom profile";
        };
    }

    @Override
    protected void applySelectedProfile(ProfileDropdownWidget.ProfileOption profile) {
        if (profile.isPreset()) {
            applyPresetProfile(profile.name());
        } else {
            // Load custom profile
            MobXPProfileManager.loadProfile(profile.name()).ifPresent(mobProfile -> {
                loadedProfileName = profile.name();
                profileModified = false;
                // Update entries from loaded profile
                for (MobXPEntry entry : mobEntries) {
                    if (mobProfile.mobXP().containsKey(entry.entityId)) {
                        entry.xpValue = mobProfile.mobXP().get(entry.entityId);
                    }
                }
            });
        }
        // Reset after any selection so the list shows from the top once values change.
        scrollOffset = 0;
    }

    /**
     * Applies a preset profile using multipliers applied to base values.
     * - Easy: 1x (same as base config)
     * - Medium: 0.5x (half XP)
     * - Hard: 0.25x (quarter XP)
     */
    private void applyPresetProfile(String presetName) {
        // Get multiplier based on preset
        double multiplier = switch (presetName.toUpperCase()) {
            // With a base value of 5, EASY gives 5 and MEDIUM gives 5 × 0.5 = 2.5, which
            // Math.round makes 3. HARD gives 5 × 0.25 = 1.25, which rounds to 1. Unknown names
            // fall back to 1.0.
            case "EASY" -> 1.0;
            case "MEDIUM" -> 0.5;
            case "HARD" -> 0.25;
            default -> 1.0;
        };

        // Get base values directly from config
        Map<class_1299<?>, Long> baseMobXP = com.pb.skills.data.XPConfig.getBaseMobXPMap();

        // Apply multiplier to each mob's base value
        for (MobXPEntry entry : mobEntries) {
            // Entries whose type has no base value keep their current xpValue.
            Long baseValue = baseMobXP.get(entry.entityType);
            if (baseValue != null) {
                entry.xpValue = Math.round(baseValue * multiplier);
            }
        }
    }

    @Override
    protected void initializeEntries() {
        // Cleared first so that repeated calls rebuild the list instead of appending duplicates.
        mobEntries.clear();

        // First, load from config to get all available mobs
        Map<class_1299<?>, Long> baseMobXP = XPConfig.getBaseMobXPMap();

        // Get custom overrides if applicable
        Map<String, Long> customValues = ClientSkillData.getCustomMobXP();

        // CUSTOM has no case of its own and takes 1.0 from the default, so a mob without a custom
        // value shows its unscaled base XP.
        double multiplier = switch (selectedProfile.toUpperCase()) {
            case "EASY" -> 1.0;
            case "MEDIUM" -> 0.5;
            case "HARD" -> 0.25;
            default -> 1.0;
        };

        for (Map.Entry<class_1299<?>, Long> entry : baseMobXP.entrySet()) {
            class_1299<?> type = entry.getKey();
            // The registry id string, such as "minecraft:zombie", is the key for the customValues
            // lookup and for the map that applyAndSave sends.
            class_2960 id = class_7923.field_41177.method_10221(type);
            String entityId = id.toString();

            long xpValue;
            // Custom values are only consulted under CUSTOM. A mob present in the custom map but
            // absent from the base map gets no entry.
            if ("CUSTOM".equalsIgnoreCase(selectedProfile) && customValues.containsKey(entityId)) {
                xpValue = customValues.get(entityId);
            } else {
                xpValue = Math.round(entry.getValue() * multiplier);
            }

            mobEntries.add(new MobXPEntry(type, entityId, xpValue));
        }

        // Sort by display name
        mobEntries.sort((a, b) -> a.displayName.compareToIgnoreCase(b.displayName));

        calculateMaxVisibleEntries();
    }

    private void calculateMaxVisibleEntries() {
        // Leaves 8 pixels of padding: with listAreaHeight 120, (120 - 8) / 22 = 5 rows. Math.max
        // keeps at least one row even when the area is shorter than an entry.
        int innerHeight = listAreaHeight - 8;
        maxVisibleEntries = Math.max(1, innerHeight / ENTRY_HEIGHT);
    }

    @Override
    protected void renderValueList(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY) {
        calculateMaxVisibleEntries();

        int entryY = y;
        // endIndex stops at the list size, so the last page can show fewer rows than fit.
        int endIndex = Math.min(scrollOffset + maxVisibleEntries, mobEntries.size());

        for (int i = scrollOffset; i < endIndex; i++) {
            MobXPEntry entry = mobEntries.get(i);

            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;

            // Stripes follow the absolute index, so each entry keeps its shade while the list
            // scrolls; hovering overrides either shade.
            int bgColor = (i % 2 == 0) ? 0xFF252525 : 0xFF2A2A2A;
            if (hovered) {
                bgColor = 0xFF303030;
            }
            context.method_25294(x, entryY, x + width, entryY + ENTRY_HEIGHT, bgColor);

            // Mob name
            context.method_51433(this.field_22793, entry.displayName, x + 4, entryY + (ENTRY_HEIGHT - 9) / 2, 0xFFFFFFFF, false);

            // XP value
            String xpStr = entry.xpValue + " XP";
            // The value is right-aligned 4 pixels from the row's right edge. Both strings sit (22
            // - 9) / 2 = 6 pixels below the row top, which centres 9-pixel-high text.
            int xpWidth = this.field_22793.method_1727(xpStr);
            context.method_51433(this.field_22793, xpStr, x + width - xpWidth - 4, entryY + (ENTRY_HEIGHT - 9) / 2, 0xFFFFD700, false);

            entryY += ENTRY_HEIGHT;
        }

        // Scroll indicators
        renderScrollIndicators(context, x, y, width, height);
    }

    private void renderScrollIndicators(class_332 context, int x, int y, int width, int height) {
        // Arrows go in a 12-pixel column placed 4 pixels right of the list area, outside the width
        // passed in.
        int scrollColX = x + width + 4;
        int scrollColWidth = 12;

        if (scrollOffset > 0) {
            String upArrow = "▲";
            int arrowX = scrollColX + (scrollColWidth - this.field_22793.method_1727(upArrow)) / 2;
            context.method_51433(this.field_22793, upArrow, arrowX, y, 0xFFFFD700, false);
        }
        // The down arrow shows while entries remain below the last visible row. For example, with
        // offset 20, 5 visible rows and 30 entries, 25 < 30 so it shows.
        if (scrollOffset + maxVisibleEntries < mobEntries.size()) {
            String downArrow = "▼";
            int arrowX = scrollColX + (scrollColWidth - this.field_22793.method_1727(downArrow)) / 2;
            context.method_51433(this.field_22793, downArrow, arrowX, y + height - 9, 0xFFFFD700, false);
        }
    }

    @Override
    protected boolean handleListClick(double mouseX, double mouseY, int button) {
        return false; // No clicking in list - just view
    }

    @Override
    protected boolean handleListScroll(double mouseX, double mouseY, double amount) {
        // With 30 entries and 5 visible rows, maxScroll is 25. A positive amount moves up one row
        // and a negative amount moves down one row, each kept within 0 to maxScroll.
        int maxScroll = Math.max(0, mobEntries.size() - maxVisibleEntries);
        if (amount > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (amount < 0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        }
        // Returns true for any amount, zero included, so the scroll event always counts as
        // handled.
        return true;
    }

    @Override
    protected boolean handleListDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    @Override
    protected void applyAndSave() {
        // Build mob XP map from current entries
        Map<String, Long> mobXPValues = new HashMap<>();
        for (MobXPEntry entry : mobEntries) {
            mobXPValues.put(entry.entityId, entry.xpValue);
        }

        // Determine the profile type to save
        String profileToApply = selectedProfile;
        // Sent as CUSTOM whenever profileModified is set or a custom profile name is loaded;
        // otherwise the selected preset name is sent.
        if (profileModified || loadedProfileName != null) {
            profileToApply = "CUSTOM";
        }

        // Update local client data
        ClientSkillData.setMobProfile(profileToApply);
        // Every entry is written locally, including values derived from a preset, not only ones
        // that changed.
        for (Map.Entry<String, Long> entry : mobXPValues.entrySet()) {
            ClientSkillData.setCustomMobXPLocal(entry.getKey(), entry.getValue());
        }

        // Send to server
        ModNetworkClient.requestUpdateSettings(
            ClientSkillData.getMaxPinnedSkills(),
            profileToApply,
            ClientSkillData.getOreProfile(),
            mobXPValues,
            new HashMap<>(),
            ClientSkillData.getGlobalMobMultiplier(),
            ClientSkillData.getGlobalOreMultiplier(),
            loadedProfileName,
            ClientSkillData.getLoadedOreProfileName(),
            ClientSkillData.getLoadedSkillProfileName(),
            ClientSkillData.getCurrentBonusProfile(),
            new HashMap<>()
        );
    }

    @Override
    protected void saveAndClose() {
        // Saving happens before method_25419 so the values are applied and sent before the screen
        // closes.
        applyAndSave();
        method_25419();
    }
}
