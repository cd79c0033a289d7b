/*
 * Builds the editable ore XP list for a profile settings sub-screen. initializeEntries makes one
 * row per ore in the base ore XP map. Each row takes the selected preset's multiplier times the
 * base value, or the client's custom value when the profile is CUSTOM, and the rows are then
 * sorted by display name. The overridden hooks fill the profile dropdown, rewrite row values when
 * an option is applied, and send every row in one settings request in applyAndSave. The row list,
 * scroll offset and visible-row count are shared by rendering and scrolling. Clicks and drags on
 * the list are not handled.
 */
package com.pb.skills.gui.settings;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.OreXPProfileManager;
import com.pb.skills.data.XPConfig;
import com.pb.skills.gui.widgets.ProfileDropdownWidget;
import com.pb.skills.network.ModNetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Ore XP Settings sub-screen with Easy, Medium and Hard presets
 * plus saved custom profiles.
 */
@Environment(EnvType.CLIENT)
public class OreXPSettingsScreen extends BaseProfileSettingsScreen {

    /**
     * Ore entry data class
     */
    @Environment(EnvType.CLIENT)
    private static class OreXPEntry {
        /**
         * Key into both the base and the custom ore XP maps; displayName only sets the row label
         * and the sort order.
         */
        final String oreId;
        final String displayName;
        /**
         * Mutable so that preset and profile changes can rewrite it in place; applyAndSave sends
         * whatever value it holds at that moment.
         */
        long xpValue;

        OreXPEntry(String oreId, String displayName, long xpValue) {
            this.oreId = oreId;
            this.displayName = displayName;
            this.xpValue = xpValue;
        }
    }

    // Ore entries
    private final List<OreXPEntry> oreEntries = new ArrayList<>();

    // Scroll
    private int scrollOffset = 0;

    // Entry dimensions
    private static final int ENTRY_HEIGHT = 22;
    /**
     * Starting value only: it is recalculated from listAreaHeight after initializeEntries and
     * before each render, and scrolling clamps against it.
     */
    private int maxVisibleEntries = 5;

    public OreXPSettingsScreen(class_437 parent) {
        super(parent);
        this.selectedProfile = ClientSkillData.getOreProfile();
        // The loaded profile name is restored only under CUSTOM, and a non-null name makes
        // applyAndSave report the profile as CUSTOM.
        if ("CUSTOM".equalsIgnoreCase(selectedProfile)) {
            this.loadedProfileName = ClientSkillData.getLoadedOreProfileName();
        }
    }

    @Override
    protected String getCategoryTitle() {
        return class_2561.method_43471("gui.pbskills.settings.hub.ore_xp").getString();
    }

    @Override
    protected String getCategoryIcon() {
        return "⛏";
    }

    @Override
    protected ProfileType getProfileType() {
        return ProfileType.ORE;
    }

    @Override
    protected List<ProfileDropdownWidget.ProfileOption> loadPresets() {
        // Each of the three presets is marked active when its key matches the active ore profile,
        // ignoring case; labels and descriptions come from translation keys.
        List<ProfileDropdownWidget.ProfileOption> presets = new ArrayList<>();
        String activeProfile = getActiveProfileName();
        presets.add(ProfileDropdownWidget.ProfileOption.preset("EASY",
            class_2561.method_43471("gui.pbskills.settings.preset.easy").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.easy.desc").getString(),
            "EASY".equalsIgnoreCase(activeProfile)));
        presets.add(ProfileDropdownWidget.ProfileOption.preset("MEDIUM",
            class_2561.method_43471("gui.pbskills.settings.preset.medium").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.medium.desc").getString(),
            "MEDIUM".equalsIgnoreCase(activeProfile)));
        presets.add(ProfileDropdownWidget.ProfileOption.preset("HARD",
            class_2561.method_43471("gui.pbskills.settings.preset.hard").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.hard.desc").getString(),
            "HARD".equalsIgnoreCase(activeProfile)));
        return presets;
    }

    @Override
    protected List<ProfileDropdownWidget.ProfileOption> loadCustomProfiles() {
        // Gives one option per saved profile name. A name whose profile fails to load yields an
        // empty Optional and is skipped without notice, and a null description becomes an empty
        // string.
        List<ProfileDropdownWidget.ProfileOption> custom = new ArrayList<>();
        String activeProfile = getActiveProfileName();
        List<String> profileNames = OreXPProfileManager.listProfiles();
        for (String name : profileNames) {
            OreXPProfileManager.loadProfile(name).ifPresent(profile -> {
                custom.add(ProfileDropdownWidget.ProfileOption.custom(name, name,
                    profile.description() != null ? profile.description() : "",
                    name.equalsIgnoreCase(activeProfile)));
            });
        }
        return custom;
    }

    @Override
    protected String getActiveProfileName() {
        return ClientSkillData.getOreProfile();
    }

    @Override
    protected String getActiveProfileDescription() {
        // The profile name is upper-cased before matching, so "medium" gets the Medium
        // description; any name other than the four listed, such as a saved profile's, gets the
        // generic text.
        String profile = getActiveProfileName();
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
        // A preset recomputes every row from base values. A saved profile overwrites only the rows
        // whose ore id it contains, leaves the others at their current values, records its name
        // and clears the modified flag. Both paths reset scrolling to the top.
        if (profile.isPreset()) {
            applyPresetProfile(profile.name());
        } else {
            OreXPProfileManager.loadProfile(profile.name()).ifPresent(oreProfile -> {
                this.loadedProfileName = profile.name();
                this.profileModified = false;
                for (OreXPEntry entry : oreEntries) {
                    if (oreProfile.oreXP().containsKey(entry.oreId)) {
                        entry.xpValue = oreProfile.oreXP().get(entry.oreId);
                    }
                }
            });
        }
        scrollOffset = 0;
    }

    /**
     * Uses the same multipliers as initializeEntries. For a base of 25 XP, MEDIUM gives
     * Math.round(12.5) = 13 and HARD gives Math.round(6.25) = 6. Ores with no base value keep
     * their current XP.
     */
    private void applyPresetProfile(String presetName) {
        double multiplier = switch (presetName.toUpperCase()) {
            case "EASY" -> 1.0;
            case "MEDIUM" -> 0.5;
            case "HARD" -> 0.25;
            default -> 1.0;
        };
        Map<String, Long> baseOreXP = XPConfig.getBaseOreXPMap();
        for (OreXPEntry entry : oreEntries) {
            Long baseValue = baseOreXP.get(entry.oreId);
            if (baseValue != null) {
                entry.xpValue = Math.round(baseValue * multiplier);
            }
        }
    }

    @Override
    protected void initializeEntries() {
        // Rebuilds the rows from scratch, so selectedProfile must already be set. Under CUSTOM,
        // ores with a saved custom value use it and the rest fall back to base times 1.0, as any
        // unrecognised profile name does.
        oreEntries.clear();
        Map<String, Long> baseOreXP = XPConfig.getBaseOreXPMap();
        Map<String, Long> customOreXP = ClientSkillData.getCustomOreXP();

        double multiplier = switch (selectedProfile.toUpperCase()) {
            case "EASY" -> 1.0;
            case "MEDIUM" -> 0.5;
            case "HARD" -> 0.25;
            default -> 1.0;
        };

        for (Map.Entry<String, Long> entry : baseOreXP.entrySet()) {
            String oreId = entry.getKey();
            String displayName = XPConfig.getOreDisplayName(oreId);
            long xpValue;
            if ("CUSTOM".equalsIgnoreCase(selectedProfile) && customOreXP.containsKey(oreId)) {
                xpValue = customOreXP.get(oreId);
            } else {
                xpValue = Math.round(entry.getValue() * multiplier);
            }
            oreEntries.add(new OreXPEntry(oreId, displayName, xpValue));
        }
        // Sorting ignores case, so the list has a fixed alphabetical order whatever order the map
        // iterates in.
        oreEntries.sort((a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
        calculateMaxVisibleEntries();
    }

    private void calculateMaxVisibleEntries() {
        // Eight pixels are kept as padding. A 118 px area gives 110 / 22 = 5 rows, and the floor
        // of 1 keeps one row visible on very short areas.
        int innerHeight = listAreaHeight - 8;
        maxVisibleEntries = Math.max(1, innerHeight / ENTRY_HEIGHT);
    }

    @Override
    protected void renderValueList(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY) {
        // The list area may change size between frames, so the count is recomputed first. Rows are
        // drawn from scrollOffset up to the visible count or the end of the list. Background
        // shades alternate by absolute index, with a lighter shade under the mouse, and the name
        // and the right-aligned XP text are both centred vertically in the 22 px row.
        calculateMaxVisibleEntries();

        int entryY = y;
        int endIndex = Math.min(scrollOffset + maxVisibleEntries, oreEntries.size());

        for (int i = scrollOffset; i < endIndex; i++) {
            OreXPEntry entry = oreEntries.get(i);
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;

            int bgColor = (i % 2 == 0) ? 0xFF252525 : 0xFF2A2A2A;
            if (hovered) bgColor = 0xFF303030;

            context.method_25294(x, entryY, x + width, entryY + ENTRY_HEIGHT, bgColor);
            context.method_51433(this.field_22793, entry.displayName, x + 4, entryY + (ENTRY_HEIGHT - this.field_22793.field_2000) / 2, 0xFFFFFFFF, false);

            String xpText = entry.xpValue + " XP";
            int xpWidth = this.field_22793.method_1727(xpText);
            context.method_51433(this.field_22793, xpText, x + width - xpWidth - 4, entryY + (ENTRY_HEIGHT - this.field_22793.field_2000) / 2, 0xFFFFD700, false);

            entryY += ENTRY_HEIGHT;
        }

        renderScrollIndicators(context, x, y, width, height);
    }

    private void renderScrollIndicators(class_332 context, int x, int y, int width, int height) {
        // The arrows sit in a 12 px column just right of the list. With 12 rows, 5 visible and
        // offset 7, only the up arrow shows, because 7 + 5 is not below 12.
        int scrollColX = x + width + 4;
        int scrollColWidth = 12;

        if (scrollOffset > 0) {
            String upArrow = "▲";
            int arrowX = scrollColX + (scrollColWidth - this.field_22793.method_1727(upArrow)) / 2;
            context.method_51433(this.field_22793, upArrow, arrowX, y, 0xFFFFD700, false);
        }

        if (scrollOffset + maxVisibleEntries < oreEntries.size()) {
            String downArrow = "▼";
            int arrowX = scrollColX + (scrollColWidth - this.field_22793.method_1727(downArrow)) / 2;
            context.method_51433(this.field_22793, downArrow, arrowX, y + height - this.field_22793.field_2000, 0xFFFFD700, false);
        }
    }

    @Override
    protected boolean handleListClick(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    protected boolean handleListScroll(double mouseX, double mouseY, double amount) {
        // Moves one row per wheel event whatever the amount's size; a positive amount scrolls up.
        // The offset stays within 0..size - visible, so 12 rows with 5 visible allow offsets 0 to
        // 7. Returning true consumes every scroll event.
        int maxScroll = Math.max(0, oreEntries.size() - maxVisibleEntries);
        if (amount > 0) scrollOffset = Math.max(0, scrollOffset - 1);
        else if (amount < 0) scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        return true;
    }

    @Override
    protected boolean handleListDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    @Override
    protected void applyAndSave() {
        // Every row is sent, not only the changed ones. The profile is reported as CUSTOM whenever
        // values were modified or came from a saved profile; otherwise the selected preset name is
        // used. Values are stored locally first, and the remaining request arguments are two new
        // empty maps plus settings read back from the client data.
        Map<String, Long> oreXPValues = new HashMap<>();
        for (OreXPEntry entry : oreEntries) {
            oreXPValues.put(entry.oreId, entry.xpValue);
        }
        String profileToApply = selectedProfile;
        if (profileModified || loadedProfileName != null) {
            profileToApply = "CUSTOM";
        }
        ClientSkillData.setOreProfile(profileToApply);
        for (Map.Entry<String, Long> entry : oreXPValues.entrySet()) {
            ClientSkillData.setCustomOreXPLocal(entry.getKey(), entry.getValue());
        }
        ModNetworkClient.requestUpdateSettings(
            ClientSkillData.getMaxPinnedSkills(),
            ClientSkillData.getMobProfile(),
            profileToApply,
            new HashMap<>(),
            oreXPValues,
            ClientSkillData.getGlobalMobMultiplier(),
            ClientSkillData.getGlobalOreMultiplier(),
            ClientSkillData.getLoadedMobProfileName(),
            loadedProfileName,
            ClientSkillData.getLoadedSkillProfileName(),
            ClientSkillData.getCurrentBonusProfile(),
            new HashMap<>()
        );
    }

    @Override
    protected void saveAndClose() {
        // Applies and sends the row values before closing.
        applyAndSave();
        this.method_25419();
    }
}
