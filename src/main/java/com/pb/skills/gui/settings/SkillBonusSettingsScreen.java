/*
 * Client screen for viewing and editing each skill's level-20 bonus value under a bonus profile.
 * Entries are rebuilt from every registered skill: each skill's default is multiplied by a preset
 * factor (EASY 1.0, MEDIUM 0.75, HARD 0.5) or by a saved custom multiplier. The entries are then
 * sorted by display name and drawn as a scrollable window of rows. Picking a dropdown option
 * rewrites the entry values. Applying turns each value back into a multiplier of its default,
 * stores it in client data and sends it with the current mob and ore settings in one network
 * request.
 */
package com.pb.skills.gui.settings;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.SkillBonusProfileManager;
import com.pb.skills.gui.widgets.ProfileDropdownWidget;
import com.pb.skills.network.ModNetworkClient;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillBonus;
import com.pb.skills.skill.SkillRegistry;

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
 * Skill Bonus Settings Screen - displays and edits skill bonus profile configuration.
 */
@Environment(EnvType.CLIENT)
public class SkillBonusSettingsScreen extends BaseProfileSettingsScreen {
    
    /**
     * One editable row. It keeps the skill's default beside the current value, so the value can be
     * colored and later turned back into a multiplier. Bounds are 0–10 when the bonus scale is
     * FIXED and 0–3 in 0.05 steps for any other scale.
     */
    @Environment(EnvType.CLIENT)
    private static class SkillBonusEntry {
        final Skill skill;
        final String skillId;
        final String displayName;
        final double defaultLv20Value;
        double lv20Value;
        
        private static final double PERCENTAGE_MIN = 0.0;
        private static final double PERCENTAGE_MAX = 3.0;
        private static final double PERCENTAGE_INCREMENT = 0.05;
        
        private static final double FIXED_MIN = 0.0;
        private static final double FIXED_MAX = 10.0;
        private static final double FIXED_INCREMENT_LARGE = 0.5;
        private static final double FIXED_INCREMENT_SMALL = 0.1;
        
        SkillBonusEntry(Skill skill, double lv20Value) {
            this.skill = skill;
            this.skillId = skill.getId();
            this.displayName = skill.getDisplayName().getString();
            this.defaultLv20Value = skill.getDefaultLv20Value();
            this.lv20Value = lv20Value;
        }
        
        String getBonusDescription() {
            // The skill formats its own text from level 20, the current value and 1.0, so the row
            // shows whatever the skill reports.
            return skill.getBonusDescription(20, lv20Value, 1.0);
        }
        
        boolean isFixedValue() {
            return skill.getBonusScale() == SkillBonus.BonusScale.FIXED;
        }
        
        double getIncrement() {
            if (isFixedValue()) {
                // FIXED values step by 0.1 below 1.0 and by 0.5 from 1.0 up. For example, 0.9 goes
                // to 1.0, then 1.5 and 2.0.
                return lv20Value < 1.0 ? FIXED_INCREMENT_SMALL : FIXED_INCREMENT_LARGE;
            } else {
                return PERCENTAGE_INCREMENT;
            }
        }
        
        double getMinValue() {
            return isFixedValue() ? FIXED_MIN : PERCENTAGE_MIN;
        }
        
        double getMaxValue() {
            return isFixedValue() ? FIXED_MAX : PERCENTAGE_MAX;
        }
        
        void increment() {
            if (canIncrement()) {
                lv20Value = Math.min(getMaxValue(), lv20Value + getIncrement());
                // Rounding to two decimals removes drift from repeated fractional steps; 0.1 + 0.2
                // gives 0.30000000000000004, which rounds to 0.3.
                lv20Value = Math.round(lv20Value * 100.0) / 100.0;
            }
        }
        
        void decrement() {
            if (canDecrement()) {
                // The step comes from the current value, so a FIXED value of 1.0 drops to 0.5 and
                // then moves in 0.1 steps.
                lv20Value = Math.max(getMinValue(), lv20Value - getIncrement());
                lv20Value = Math.round(lv20Value * 100.0) / 100.0;
            }
        }
        
        boolean canIncrement() {
            // Values are not clamped when entries are built. An entry that starts above the max
            // cannot increment, and decrementing lowers it one step at a time from where it is.
            return lv20Value < getMaxValue();
        }
        
        boolean canDecrement() {
            return lv20Value > getMinValue();
        }
        
        int getValueColor() {
            // A default of zero or below counts as ratio 1.0. Otherwise the value is bucketed
            // against its default: a default of 2.0 with a value of 1.4 gives 0.7, which falls in
            // the 0.5–0.75 tier.
            double ratio = defaultLv20Value > 0 ? lv20Value / defaultLv20Value : 1.0;
            if (ratio >= 1.0) {
                return 0xFF22AA22;
            } else if (ratio >= 0.75) {
                return 0xFFFFD700;
            } else if (ratio >= 0.5) {
                return 0xFFFFAA00;
            } else {
                return 0xFFAA2222;
            }
        }
    }
    
    /**
     * Sorted by display name; scrollOffset and every row index refer to this order.
     */
    private final List<SkillBonusEntry> skillEntries = new ArrayList<>();
    /**
     * Index of the first visible entry. Scrolling keeps it between 0 and entries minus visible
     * rows.
     */
    private int scrollOffset = 0;
    private static final int ENTRY_HEIGHT = 26;
    /**
     * Recomputed from the base screen's listAreaHeight at init and on every render.
     */
    private int maxVisibleEntries = 5;
    
    public SkillBonusSettingsScreen(class_437 parent) {
        super(parent);
        this.selectedProfile = ClientSkillData.getCurrentBonusProfile();
        // A loaded profile name only matters for CUSTOM, so other profiles leave it unset.
        if ("CUSTOM".equalsIgnoreCase(selectedProfile)) {
            this.loadedProfileName = ClientSkillData.getLoadedSkillProfileName();
        }
    }
    
    @Override
    protected void method_25426() {
        // Sync with latest data before initializing
        this.selectedProfile = ClientSkillData.getCurrentBonusProfile();
        // Cleared for non-CUSTOM profiles so a name from an earlier custom session is not carried
        // into applyAndSave, where it would force CUSTOM.
        if ("CUSTOM".equalsIgnoreCase(selectedProfile)) {
            this.loadedProfileName = ClientSkillData.getLoadedSkillProfileName();
        } else {
            this.loadedProfileName = null;
        }
        // The profile fields are refreshed before the base init runs, so anything it calls sees
        // current values.
        super.method_25426();
    }
    
    @Override
    protected String getCategoryTitle() {
        return class_2561.method_43471("gui.pbskills.settings.hub.skill_bonus").getString();
    }
    
    @Override
    protected String getCategoryIcon() {
        return "✨";
    }
    
    @Override
    protected ProfileType getProfileType() {
        return ProfileType.SKILL;
    }
    
    @Override
    protected List<ProfileDropdownWidget.ProfileOption> loadPresets() {
        List<ProfileDropdownWidget.ProfileOption> presets = new ArrayList<>();
        // Used to flag the preset that matches the active profile, compared case-insensitively.
        String activeProfile = getActiveProfileName();
        
        presets.add(ProfileDropdownWidget.ProfileOption.preset("EASY", 
            class_2561.method_43471("gui.pbskills.settings.preset.easy").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.skill.easy.desc").getString(),
            "EASY".equalsIgnoreCase(activeProfile)));
        
        presets.add(ProfileDropdownWidget.ProfileOption.preset("MEDIUM", 
            class_2561.method_43471("gui.pbskills.settings.preset.medium").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.skill.medium.desc").getString(),
            "MEDIUM".equalsIgnoreCase(activeProfile)));
        
        presets.add(ProfileDropdownWidget.ProfileOption.preset("HARD", 
            class_2561.method_43471("gui.pbskills.settings.preset.hard").getString(),
            class_2561.method_43471("gui.pbskills.settings.preset.skill.hard.desc").getString(),
            "HARD".equalsIgnoreCase(activeProfile)));
        
        return presets;
    }
    
    @Override
    protected List<ProfileDropdownWidget.ProfileOption> loadCustomProfiles() {
        List<ProfileDropdownWidget.ProfileOption> custom = new ArrayList<>();
        String activeProfile = getActiveProfileName();
        
        List<String> profileNames = SkillBonusProfileManager.listProfiles();
        for (String name : profileNames) {
            // Profiles that fail to load give an empty Optional and are left out of the list. A
            // null description is shown as empty text.
            SkillBonusProfileManager.loadProfile(name).ifPresent(profile -> {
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
        return ClientSkillData.getCurrentBonusProfile();
    }
    
    @Override
    protected String getActiveProfileDescription() {
        String profile = getActiveProfileName();
        // Matched case-insensitively. Any user-named profile falls to the default branch.
        return switch (profile.toUpperCase()) {
            case "EASY" -> class_2561.method_43471("gui.pbskills.settings.preset.skill.easy.desc").getString();
            case "MEDIUM" -> class_2561.method_43471("gui.pbskills.settings.preset.skill.medium.desc").getString();
            case "HARD" -> class_2561.method_43471("gui.pbskills.settings.preset.skill.hard.desc").getString();
            case "CUSTOM" -> "Custom bonus values";
            default -> "Custom profile";
        };
    }
    
    @Override
    protected void applySelectedProfile(ProfileDropdownWidget.ProfileOption profile) {
        // A preset rewrites every entry. A custom profile only changes entries whose skill id is
        // in its saved map, and the others keep their current values. A default of 4.0 with a
        // saved multiplier of 1.25 becomes 5.0.
        if (profile.isPreset()) {
            applyPresetProfile(profile.name());
        } else {
            // Load custom profile and apply multipliers
            SkillBonusProfileManager.loadProfile(profile.name()).ifPresent(skillProfile -> {
                // Recording the name makes applyAndSave send CUSTOM even though profileModified is
                // reset here.
                this.loadedProfileName = profile.name();
                this.profileModified = false;
                
                for (SkillBonusEntry entry : skillEntries) {
                    if (skillProfile.bonusMultipliers().containsKey(entry.skillId)) {
                        double savedMultiplier = skillProfile.bonusMultipliers().get(entry.skillId);
                        entry.lv20Value = entry.defaultLv20Value * savedMultiplier;
                    }
                }
            });
        }
        
        // Reset so a shorter or reordered view never starts past its end.
        scrollOffset = 0;
    }
    
    private void applyPresetProfile(String presetName) {
        // Unknown names fall back to 1.0, the same factor as EASY.
        double presetMultiplier = switch (presetName.toUpperCase()) {
            case "EASY" -> 1.0;
            case "MEDIUM" -> 0.75;
            case "HARD" -> 0.5;
            default -> 1.0;
        };
        
        for (SkillBonusEntry entry : skillEntries) {
            entry.lv20Value = entry.defaultLv20Value * presetMultiplier;
        }
    }
    
    @Override
    protected void initializeEntries() {
        skillEntries.clear();
        
        // Saved per-skill multipliers. They are read only when the selected profile is CUSTOM.
        Map<String, Double> customBonusMultipliers = ClientSkillData.getCustomBonusMultipliers();
        
        // For CUSTOM this switch yields 1.0. A CUSTOM skill missing from the saved map therefore
        // gets its plain default. Under HARD, a default of 3.0 becomes 1.5.
        double presetMultiplier = switch (selectedProfile.toUpperCase()) {
            case "EASY" -> 1.0;
            case "MEDIUM" -> 0.75;
            case "HARD" -> 0.5;
            default -> 1.0;
        };
        
        for (Skill skill : SkillRegistry.getAll()) {
            double defaultLv20 = skill.getDefaultLv20Value();
            double lv20Value;
            
            if ("CUSTOM".equalsIgnoreCase(selectedProfile) && customBonusMultipliers.containsKey(skill.getId())) {
                double savedMultiplier = customBonusMultipliers.get(skill.getId());
                lv20Value = defaultLv20 * savedMultiplier;
            } else {
                lv20Value = defaultLv20 * presetMultiplier;
            }
            
            skillEntries.add(new SkillBonusEntry(skill, lv20Value));
        }
        
        // Case-insensitive sort so row order does not depend on registry order.
        skillEntries.sort((a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
        calculateMaxVisibleEntries();
    }

    private void calculateMaxVisibleEntries() {
        // 8 pixels of padding are taken off before dividing. A height of 150 gives 142 / 26 = 5
        // rows, and at least one row is always shown.
        int innerHeight = listAreaHeight - 8;
        maxVisibleEntries = Math.max(1, innerHeight / ENTRY_HEIGHT);
    }
     
    @Override
    protected void renderValueList(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY) {
        // Recalculate entries per page based on current container height
        calculateMaxVisibleEntries();
        
        int entryY = y;
        // Clamped so the last page may show fewer rows than fit.
        int endIndex = Math.min(scrollOffset + maxVisibleEntries, skillEntries.size());
        
        for (int i = scrollOffset; i < endIndex; i++) {
            SkillBonusEntry entry = skillEntries.get(i);
            // Half-open bounds on both axes, so the pixel shared by two rows belongs to the lower
            // one only.
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;
            
            // Stripes follow the absolute index, so a row keeps its shade while the list scrolls.
            int bgColor = i % 2 == 0 ? 0xFF252525 : 0xFF2A2A2A;
            if (hovered) {
                bgColor = 0xFF303030;
            }
            context.method_25294(x, entryY, x + width, entryY + ENTRY_HEIGHT, bgColor);
            
            // Centers the text vertically: with a font height of 9, (26 − 9) / 2 = 8 pixels down.
            context.method_51433(this.field_22793, entry.displayName, x + 4, entryY + (ENTRY_HEIGHT - this.field_22793.field_2000) / 2, 0xFFFFFFFF, false);
            
            String bonusDesc = entry.getBonusDescription();
            int descWidth = this.field_22793.method_1727(bonusDesc);
            int descColor = entry.getValueColor();
            // Right-aligned by subtracting the measured text width plus a 4-pixel margin from the
            // row's right edge.
            context.method_51433(this.field_22793, bonusDesc, x + width - descWidth - 4, entryY + (ENTRY_HEIGHT - this.field_22793.field_2000) / 2, descColor, false);
            
            entryY += ENTRY_HEIGHT;
        }
        
        renderScrollIndicators(context, x, y, width, height);
    }

    private void renderScrollIndicators(class_332 context, int x, int y, int width, int height) {
        // Arrows sit in a 12-pixel column just past the list's right edge, outside the rows.
        int scrollColX = x + width + 4;
        int scrollColWidth = 12;
        
        if (scrollOffset > 0) {
            String upArrow = "▲";
            int arrowX = scrollColX + (scrollColWidth - this.field_22793.method_1727(upArrow)) / 2;
            context.method_51433(this.field_22793, upArrow, arrowX, y, 0xFFFFD700, false);
        }

        // The down arrow shows only while entries remain below the last visible row.
        if (scrollOffset + maxVisibleEntries < skillEntries.size()) {
            String downArrow = "▼";
            int arrowX = scrollColX + (scrollColWidth - this.field_22793.method_1727(downArrow)) / 2;
            context.method_51433(this.field_22793, downArrow, arrowX, y + height - this.field_22793.field_2000, 0xFFFFD700, false);
        }  
    }
    
    @Override
    protected boolean handleListClick(double mouseX, double mouseY, int button) {
        // Clicks are not consumed, and rows offer no click editing here.
        return false;
    }
    
    @Override
    protected boolean handleListScroll(double mouseX, double mouseY, double amount) {
        // With 12 entries and 5 visible rows, maxScroll is 7. Positive amounts move up one row and
        // negative amounts move down one row.
        int maxScroll = Math.max(0, skillEntries.size() - maxVisibleEntries);
        if (amount > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (amount < 0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        }
        // The scroll is reported as handled even at either end, so it does not pass on.
        return true;
    }
    
    @Override
    protected boolean handleListDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }
    
    @Override
    protected void applyAndSave() {
        Map<String, Double> bonusMultipliers = new HashMap<>();
        for (SkillBonusEntry entry : skillEntries) {
            // The reverse of how values were built: a default of 2.0 with a value of 1.5 gives
            // 0.75. A default of zero or below saves 1.0.
            double multiplier = entry.defaultLv20Value > 0 ? entry.lv20Value / entry.defaultLv20Value : 1.0;
            bonusMultipliers.put(entry.skillId, multiplier);
        }
        
        String profileToApply = selectedProfile;
        // Any edit or loaded custom profile is sent as CUSTOM. Otherwise the selected preset name
        // is kept.
        if (profileModified || loadedProfileName != null) {
            profileToApply = "CUSTOM";
        }
        
        // Client data is updated locally before the request, so reads of ClientSkillData return
        // the new profile and multipliers before any server reply.
        ClientSkillData.setCurrentBonusProfile(profileToApply);
        for (Map.Entry<String, Double> entry : bonusMultipliers.entrySet()) {
            ClientSkillData.setBonusMultiplierLocal(entry.getKey(), entry.getValue());
        }
        
        // Mob and ore fields are read back from client data, so this request resends them as they
        // stand alongside the bonus changes. The two fresh empty maps fill their argument
        // positions.
        ModNetworkClient.requestUpdateSettings(
            ClientSkillData.getMaxPinnedSkills(),
            ClientSkillData.getMobProfile(),
            ClientSkillData.getOreProfile(),
            new HashMap<>(),
            new HashMap<>(),
            ClientSkillData.getGlobalMobMultiplier(),
            ClientSkillData.getGlobalOreMultiplier(),
            ClientSkillData.getLoadedMobProfileName(),
            ClientSkillData.getLoadedOreProfileName(),
            loadedProfileName,
            profileToApply,
            bonusMultipliers
        );
    }
    
    @Override
    protected void saveAndClose() {
        // Applying and saving runs first, so values are stored and sent before the screen-level
        // call that follows.
        applyAndSave();
        this.method_25419();
    }
}
