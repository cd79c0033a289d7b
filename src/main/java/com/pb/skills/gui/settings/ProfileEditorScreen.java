/*
 * Client-side editor that builds a list of mob XP, ore XP or skill Lv20 bonus rows for one
 * profile. The user adjusts each row with +/- buttons or scales every row with a 0.1x–2.0x slider,
 * and the result is saved through the matching profile manager. Init lays out a fixed 380x400
 * panel, creates the name field, loads the entries once and snapshots them in originalValues, then
 * adds the Save, Discard and Cancel buttons. Rendering and click handling each recompute the same
 * row and button geometry from the shared layout fields and scrollOffset, so the two must change
 * together. Saving a skill profile also updates ClientSkillData and sends the derived multipliers
 * to the server.
 */
package com.pb.skills.gui.settings;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.MobXPProfileManager;
import com.pb.skills.data.OreXPProfileManager;
import com.pb.skills.data.SkillBonusProfileManager;
import com.pb.skills.data.XPConfig;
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
import net.minecraft.class_11909;
import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Profile editor screen for creating and editing profiles.
 * Shows the profile name and a dynamic list of mobs/ores/skills.
 * Each entry has +/- buttons and a value display.
 *
 * For skills: displays effective bonuses for Lv20, 1.00x quality, no workstation.
 * Tracks unsaved changes.
 */
@Environment(EnvType.CLIENT)
public class ProfileEditorScreen extends class_437 {
    
    /**
     * Panel size is fixed and centred in method_25426; content is inset 16 on each side, so
     * contentWidth is 348 and every other position is derived from these constants.
     */
    private static final int PANEL_WIDTH = 380;
    private static final int PANEL_HEIGHT = 400;
    /**
     * Row pitch shared by rendering, hit-testing and the visible-row count; changing it moves the
     * drawn rows and their click areas together.
     */
    private static final int ENTRY_HEIGHT = 24;
    private static final int BUTTON_WIDTH = 90;
    
    private final class_437 parent;
    private final BaseProfileSettingsScreen.ProfileType profileType;
    /**
     * Read on every load and save path while editing; the editor never renames an existing
     * profile.
     */
    private final String existingProfileName;  // null or empty for new profile
    /**
     * Chooses the title key and whether the name field can be edited. It also decides whether a
     * stored profile is read at all and whether merely typing a name counts as a change.
     */
    private final boolean isNewProfile;
    
    // Panel position
    private int panelX, panelY;
    /**
     * Set on each init from the current screen size; every render and click computation reads
     * them, so they are only valid after init has run.
     */
    private int contentX, contentWidth;
    
    // Component positions
    private int listY, listHeight;
    /**
     * Top of the slider section; the click handler recomputes the track's Y from this plus the
     * font height, mirroring renderGlobalMultiplier.
     */
    private int globalMultiplierY;
    private int buttonsY;
    private int sliderX, sliderWidth;
    /**
     * Left edge of the custom apply button: contentX + 278 + 8 with the default panel, leaving 62
     * pixels to the content's right edge for the 50-wide button.
     */
    private int applyButtonX;
    
    // Text fields
    private class_342 nameField;
    
    // The entries list
    private final List<EditableEntry> entries = new ArrayList<>();
    /**
     * Mirrors the name field through onNameChanged; it is trimmed only when a profile is built for
     * saving.
     */
    private String profileName;
    /**
     * Copied from the loaded profile and written back unchanged on save, so an edit keeps the
     * stored description; new profiles save an empty one.
     */
    private String profileDescription = "";
    
    // Change tracking
    private boolean hasUnsavedChanges = false;
    /**
     * Index of the first row drawn; kept in 0..entries.size() - maxVisibleEntries by the scroll
     * handler.
     */
    private int scrollOffset = 0;
    /**
     * Placeholder until calculateLayoutPositions overwrites it; with the default panel it becomes
     * 8.
     */
    private int maxVisibleEntries = 6;
    
    // Global multiplier state
    private double globalMultiplier = 1.0;
    /**
     * Set by a left click on the track and cleared on the next release; while set, drag events
     * move the slider even when the pointer leaves the track.
     */
    private boolean isDraggingGlobalMultiplier = false;
    /**
     * Recomputed on every frame by renderGlobalMultiplier and only true when applying is possible.
     */
    private boolean applyButtonHovered = false;
    
    // Original values for change detection
    private final Map<String, Object> originalValues = new HashMap<>();
    
    /**
     * Base class for editable entries.
     */
    @Environment(EnvType.CLIENT)
    private static abstract class EditableEntry {
        /**
         * Key into originalValues and into the maps that are saved: a registry id string for mobs,
         * the config key for ores, the skill id for skills.
         */
        final String id;
        final String displayName;
        
        EditableEntry(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }
        
        /**
         * Each subclass keeps its own value field and range; callers ask canIncrement/canDecrement
         * first, and the click handler consumes the click even when the step is refused.
         */
        abstract String getValueDisplay();
        abstract void increment();
        abstract void decrement();
        abstract boolean canIncrement();
        abstract boolean canDecrement();
    }
    
    /**
     * Entry for XP-based values (mobs and ores).
     */
    @Environment(EnvType.CLIENT)
    private static class XPEntry extends EditableEntry {
        /**
         * Whole XP points kept within 0..9999 by the +/- steps and by applyGlobalMultiplier.
         */
        long xpValue;
        /**
         * Config default captured when the entry is built, for reference next to the editable
         * xpValue.
         */
        final long baseValue;
        
        XPEntry(String id, String displayName, long xpValue, long baseValue) {
            super(id, displayName);
            this.xpValue = xpValue;
            this.baseValue = baseValue;
        }
        
        @Override
        String getValueDisplay() {
            return xpValue + " XP";
        }
        
        @Override
        void increment() {
            if (canIncrement()) {
                // Steps by exactly 1; the clamp repeats the canIncrement bound, so 9998 goes to
                // 9999 and then stops.
                xpValue = Math.min(9999, xpValue + 1);
            }
        }
        
        @Override
        void decrement() {
            if (canDecrement()) {
                xpValue = Math.max(0, xpValue - 1);
            }
        }
        
        @Override
        boolean canIncrement() {
            return xpValue < 9999;
        }
        
        @Override
        boolean canDecrement() {
            return xpValue > 0;
        }
    }
    
    /**
     * Entry for skill bonus values (Lv20 values).
     */
    @Environment(EnvType.CLIENT)
    private static class SkillEntry extends EditableEntry {
        final Skill skill;
        final double defaultLv20Value;
        /**
         * The raw bonus value at level 20 that is saved to the profile; the display and the colour
         * are derived from it.
         */
        double lv20Value;
        
        // Percentage-based skills: 0 to 3.0 (300%), increment 0.05
        private static final double PERCENTAGE_MIN = 0.0;
        private static final double PERCENTAGE_MAX = 3.0;
        private static final double PERCENTAGE_INCREMENT = 0.05;
        
        // Fixed format skills: 0 to 10.0, increment 0.1 (< 1.0), 0.5 (>= 1.0)
        private static final double FIXED_MIN = 0.0;
        private static final double FIXED_MAX = 10.0;
        private static final double FIXED_INCREMENT_LARGE = 0.5;
        private static final double FIXED_INCREMENT_SMALL = 0.1;
        
        /**
         * The starting value is passed in by loadSkillEntries, which may already have scaled the
         * default by a custom multiplier, so it can hold more than two decimals until the first
         * step rounds it.
         */
        SkillEntry(Skill skill, double lv20Value) {
            super(skill.getId(), skill.getDisplayName().getString());
            this.skill = skill;
            this.defaultLv20Value = skill.getDefaultLv20Value();
            this.lv20Value = lv20Value;
        }
        
        @Override
        String getValueDisplay() {
            // Show effective bonus at Lv20, 1.00x quality, no workstation
            return skill.getBonusDescription(20, lv20Value, 1.0);
        }
        
        boolean isFixedValue() {
            return skill.getBonusScale() == SkillBonus.BonusScale.FIXED;
        }
        
        double getIncrement() {
            if (isFixedValue()) {
                // The step size depends on the current value. Up from 0.9 goes to 1.0 and then
                // 1.5, but down from 1.0 goes to 0.5 and then 0.4, because 1.0 already uses the
                // large step.
                return lv20Value < 1.0 ? FIXED_INCREMENT_SMALL : FIXED_INCREMENT_LARGE;
            }
            return PERCENTAGE_INCREMENT;
        }
        
        double getMinValue() {
            return isFixedValue() ? FIXED_MIN : PERCENTAGE_MIN;
        }
        
        double getMaxValue() {
            return isFixedValue() ? FIXED_MAX : PERCENTAGE_MAX;
        }
        
        @Override
        void increment() {
            if (canIncrement()) {
                // The result is clamped to the scale's maximum before rounding, so with
                // percentages 2.98 + 0.05 becomes 3.0, not 3.03.
                lv20Value = Math.min(getMaxValue(), lv20Value + getIncrement());
                // Round to avoid floating point issues
                lv20Value = Math.round(lv20Value * 100.0) / 100.0;
            }
        }
        
        @Override
        void decrement() {
            if (canDecrement()) {
                // The mirror of increment: the result is clamped to 0 and rounded to hundredths,
                // so a value such as 0.03 drops straight to 0.0.
                lv20Value = Math.max(getMinValue(), lv20Value - getIncrement());
                // Round to avoid floating point issues
                lv20Value = Math.round(lv20Value * 100.0) / 100.0;
            }
        }
        
        @Override
        boolean canIncrement() {
            return lv20Value < getMaxValue();
        }
        
        @Override
        boolean canDecrement() {
            return lv20Value > getMinValue();
        }
        
        /**
         * Get the color based on how the value compares to default.
         * Green at or above default, then yellow, orange and red the further below it.
         */
        int getValueColor() {
            // The ratio compares against the skill default. With default 0.2 and value 0.16 the
            // ratio is 0.8, which is yellow; 0.09 gives 0.45, which is red. A non-positive default
            // counts as ratio 1.0 and always shows green.
            double ratio = defaultLv20Value > 0 ? lv20Value / defaultLv20Value : 1.0;
            if (ratio >= 1.0) {
                return 0xFF22AA22;  // Green - at or above default
            } else if (ratio >= 0.75) {
                return 0xFFFFD700;  // Yellow - slightly below default
            } else if (ratio >= 0.5) {
                return 0xFFFFAA00;  // Orange - moderately below default
            } else {
                return 0xFFAA2222;  // Red - significantly below default
            }
        }
    }
    
    /**
     * Only stores state; layout, widgets and entries all wait for method_25426, so no field other
     * than these is usable before the first init.
     */
    public ProfileEditorScreen(class_437 parent, BaseProfileSettingsScreen.ProfileType profileType, String existingProfileName) {
        super(class_2561.method_43473());
        this.parent = parent;
        this.profileType = profileType;
        this.existingProfileName = existingProfileName;
        // Both null and "" select new-profile mode, and profileName then starts empty.
        this.isNewProfile = (existingProfileName == null || existingProfileName.isEmpty());
        this.profileName = isNewProfile ? "" : existingProfileName;
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Calculate panel position
        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        
        // The 16-pixel inset here is matched by contentWidth on the next line, 380 - 32 = 348.
        contentX = panelX + 16;
        contentWidth = PANEL_WIDTH - 32;
        
        // Layout sections
        calculateLayoutPositions();
        
        // Create name text field
        initNameField();
        
        // Load entries and save their original values for change tracking, once: init runs again
        // on a resize, and the edits made so far stay
        if (entries.isEmpty()) {
            // Loading and snapshotting run together so that a fresh load never compares against
            // stale originals.
            loadEntries();
            saveOriginalValues();
        }
        
        // Create buttons
        initButtons();
    }
    
    private void calculateLayoutPositions() {
        // panelY + 40 leaves room for the title at panelY + 16; the name row sits at panelY + 50,
        // which initNameField and renderNameLabel use directly.
        int currentY = panelY + 40;
        
        // Profile name field (created in initNameField)
        currentY += 38;  // 20 (label) + 18 spacing
        
        // Global multiplier section
        globalMultiplierY = currentY;
        // 58 covers the section label, the 8-pixel track and the labels drawn under it; the list
        // begins at panelY + 136.
        currentY += 58;  // Section height
        
        // List area
        listY = currentY;
        
        // Buttons at bottom
        buttonsY = panelY + PANEL_HEIGHT - 45;
        
        // Calculate available height for list
        int availableListHeight = buttonsY - listY - 12;
        // With the default panel, 355 - 136 - 12 = 207 and 207 / 24 = 8 rows. The floor of 1 keeps
        // scrolling and drawing sane if the layout constants shrink.
        maxVisibleEntries = Math.max(1, availableListHeight / ENTRY_HEIGHT);
        listHeight = availableListHeight;
        
        // Global multiplier slider and apply button
        sliderWidth = contentWidth - 70;
        sliderX = contentX;
        applyButtonX = contentX + sliderWidth + 8;
    }
    
    private void initNameField() {
        // Must match the Y used by renderNameLabel, which centres the label text on this 20-high
        // field.
        int nameFieldY = panelY + 50;
        // The field starts 100 pixels right of the label column and fills the rest of the content
        // width, 248 pixels by default.
        int nameFieldWidth = contentWidth - 100;
        
        nameField = new class_342(
                this.field_22793,
                contentX + 100, nameFieldY,
                nameFieldWidth, 20,
                class_2561.method_43473()
        );
        nameField.method_1880(32);
        nameField.method_1852(profileName);
        nameField.method_1888(isNewProfile);  // Name only editable for new profiles
        // Every text change goes through onNameChanged, which keeps profileName in step and
        // re-runs change detection.
        nameField.method_1863(this::onNameChanged);
        
        this.method_37063(nameField);
    }
    
    private void loadEntries() {
        // Clearing lets onDiscard call this again without duplicating rows; exactly one loader
        // runs for the profile type.
        entries.clear();
        
        switch (profileType) {
            case MOB -> loadMobEntries();
            case ORE -> loadOreEntries();
            case SKILL -> loadSkillEntries();
        }
    }
    
    private void loadMobEntries() {
        // Only entity types present in the base config become rows, so a mob that appears only in
        // a profile or in the custom map is not shown.
        Map<class_1299<?>, Long> baseMobXP = XPConfig.getBaseMobXPMap();
        Map<String, Long> customMobXP = ClientSkillData.getCustomMobXP();
        Map<String, Long> profileValues = new HashMap<>();
        
        // Load from existing profile if editing
        if (!isNewProfile) {
            // If the profile cannot be loaded the Optional is empty, and every row falls back to
            // the custom or the base value as if the profile were new.
            MobXPProfileManager.loadProfile(existingProfileName).ifPresent(profile -> {
                profileValues.putAll(profile.mobXP());
                profileDescription = profile.description() != null ? profile.description() : "";
            });
        }
        
        // Build entries from base config
        for (var entry : baseMobXP.entrySet()) {
            class_1299<?> entityType = entry.getKey();
            // The identifier's string form keys both the profile and custom maps, so those maps
            // must use the same spelling for a match.
            class_2960 id = class_7923.field_41177.method_10221(entityType);
            String entityId = id.toString();
            String displayName = entityType.method_5897().getString();
            long baseValue = entry.getValue();
            
            // Determine current value
            long xpValue;
            // Priority is profile value, then the client's custom value, then the config base. A
            // new profile starts from the current custom values, not only the defaults.
            if (!isNewProfile && profileValues.containsKey(entityId)) {
                xpValue = profileValues.get(entityId);
            } else if (customMobXP.containsKey(entityId)) {
                xpValue = customMobXP.get(entityId);
            } else {
                xpValue = baseValue;
            }
            
            entries.add(new XPEntry(entityId, displayName, xpValue, baseValue));
        }
        
        // Sort alphabetically
        entries.sort((a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
    }
    
    private void loadOreEntries() {
        // As with mobs, only keys in the base ore map become rows.
        Map<String, Long> baseOreXP = XPConfig.getBaseOreXPMap();
        Map<String, Long> customOreXP = ClientSkillData.getCustomOreXP();
        Map<String, Long> profileValues = new HashMap<>();
        
        // Load from existing profile if editing
        if (!isNewProfile) {
            OreXPProfileManager.loadProfile(existingProfileName).ifPresent(profile -> {
                profileValues.putAll(profile.oreXP());
                profileDescription = profile.description() != null ? profile.description() : "";
            });
        }
        
        // Build entries from base config
        for (var entry : baseOreXP.entrySet()) {
            String oreId = entry.getKey();
            // Display text comes from XPConfig; the key itself is what gets saved.
            String displayName = XPConfig.getOreDisplayName(oreId);
            long baseValue = entry.getValue();
            
            // Determine current value
            long xpValue;
            // Same priority as mobs: the profile wins, then custom, then base.
            if (!isNewProfile && profileValues.containsKey(oreId)) {
                xpValue = profileValues.get(oreId);
            } else if (customOreXP.containsKey(oreId)) {
                xpValue = customOreXP.get(oreId);
            } else {
                xpValue = baseValue;
            }
            
            entries.add(new XPEntry(oreId, displayName, xpValue, baseValue));
        }
        
        // Sort alphabetically
        entries.sort((a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
    }
    
    private void loadSkillEntries() {
        // Get current custom bonus values from ClientSkillData
        Map<String, Double> customBonusMultipliers = ClientSkillData.getCustomBonusMultipliers();
        Map<String, Double> profileLv20Values = new HashMap<>();
        
        // Load from existing profile if editing
        if (!isNewProfile) {
            SkillBonusProfileManager.loadProfile(existingProfileName).ifPresent(profile -> {
                profileDescription = profile.description() != null ? profile.description() : "";
                // Load raw Lv20 values
                profileLv20Values.putAll(profile.bonusLv20Values());
            });
        }
        
        // Build entries for all skills
        for (Skill skill : SkillRegistry.getAll()) {
            String skillId = skill.getId();
            double defaultLv20 = skill.getDefaultLv20Value();
            double lv20Value;
            
            if (!isNewProfile && profileLv20Values.containsKey(skillId)) {
                // Directly use the profile's Lv20 value
                lv20Value = profileLv20Values.get(skillId);
            } else if (customBonusMultipliers.containsKey(skillId)) {
                // Multiply the default by the custom multiplier
                double multiplier = customBonusMultipliers.get(skillId);
                // For example, a default of 0.2 with a custom multiplier of 1.5 starts the row at
                // 0.3. The product is not clamped or rounded here.
                lv20Value = defaultLv20 * multiplier;
            } else {
                // Use default
                lv20Value = defaultLv20;
            }
            
            // Every registered skill gets a row, whether or not any map mentions it.
            entries.add(new SkillEntry(skill, lv20Value));
        }
        
        // Sort alphabetically
        entries.sort((a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
    }
    
    private void initButtons() {
        int buttonY = buttonsY;
        int buttonSpacing = 10;
        // Three 90-wide buttons with two 10-pixel gaps make 290 pixels, centred at contentX + 29
        // in the 348-wide content.
        int totalButtonsWidth = BUTTON_WIDTH * 3 + buttonSpacing * 2;
        int startX = contentX + (contentWidth - totalButtonsWidth) / 2;
        
        // Save button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.settings.editor.save"),
                button -> onSaveChanges()
        ).method_46434(startX, buttonY, BUTTON_WIDTH, 20).method_46431());
        
        // Discard button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.settings.editor.discard"),
                button -> onDiscard()
        ).method_46434(startX + BUTTON_WIDTH + buttonSpacing, buttonY, BUTTON_WIDTH, 20).method_46431());
        
        // Cancel button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.settings.editor.cancel"),
                button -> method_25419()
        ).method_46434(startX + (BUTTON_WIDTH + buttonSpacing) * 2, buttonY, BUTTON_WIDTH, 20).method_46431());
    }
    
    /**
     * Values are boxed on insert: Long for XP rows and Double for skill rows, which is the type
     * checkForChanges compares against.
     */
    private void saveOriginalValues() {
        originalValues.clear();
        for (EditableEntry entry : entries) {
            if (entry instanceof XPEntry xpEntry) {
                originalValues.put(entry.id, xpEntry.xpValue);
            } else if (entry instanceof SkillEntry skillEntry) {
                originalValues.put(entry.id, skillEntry.lv20Value);
            }
        }
    }
    
    /**
     * Rows are compared with the snapshot one at a time, and the method returns at the first
     * difference.
     */
    private void checkForChanges() {
        // A new profile with a name counts as changed
        if (isNewProfile && !profileName.isEmpty()) {
            hasUnsavedChanges = true;
            return;
        }
        
        // Check if any values have changed
        for (EditableEntry entry : entries) {
            Object original = originalValues.get(entry.id);
            if (entry instanceof XPEntry xpEntry) {
                // Long.equals against the auto-boxed current value gives an exact integer
                // comparison. A row with no snapshot entry (original null) is never treated as
                // changed.
                if (original != null && !original.equals(xpEntry.xpValue)) {
                    hasUnsavedChanges = true;
                    return;
                }
            } else if (entry instanceof SkillEntry skillEntry) {
                // A tolerance of 0.001 absorbs the rounding done by increment, so stepping up and
                // back down again clears the flag.
                if (original != null && Math.abs((double) original - skillEntry.lv20Value) > 0.001) {
                    hasUnsavedChanges = true;
                    return;
                }
            }
        }
        // Reached only when every row matches; a later Apply sets the flag again without any
        // comparison.
        hasUnsavedChanges = false;
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Dim background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);
        
        // Panel background
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xDD1A1A1A);
        // The border is drawn after the fill so its 1-pixel edges sit on top of the panel colour.
        drawBorderRect(context, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF444444);
        
        // Draw title
        renderTitle(context);
        
        // Name label
        renderNameLabel(context);
        
        // Unsaved changes indicator
        if (hasUnsavedChanges) {
            // Placed at the same Y as the title and right-aligned 16 pixels from the panel edge;
            // it shows while checkForChanges last found a difference or Apply was used.
            renderUnsavedIndicator(context);
        }
        
        // Global multiplier
        renderGlobalMultiplier(context, mouseX, mouseY);
        
        // List title
        renderListTitle(context);
        
        // Value list
        renderValueList(context, mouseX, mouseY);
        
        // Render widgets
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }
    
    private void renderTitle(class_332 context) {
        // Build title key based on mode
        String titleKey = isNewProfile 
                ? "gui.pbskills.settings.editor.title.new"
                : "gui.pbskills.settings.editor.title.edit";
        
        class_2561 title;
        if (isNewProfile) {
            title = class_2561.method_43471(titleKey);
        } else {
            // Edit mode passes the profile name along with the key, while new mode uses the key
            // alone.
            title = class_2561.method_43469(titleKey, existingProfileName);
        }
        
        // Centred on the panel by measured text width; a title wider than 380 gets a negative
        // offset and spills past the left edge.
        int titleX = panelX + (PANEL_WIDTH - this.field_22793.method_27525(title)) / 2;
        int titleY = panelY + 16;
        
        context.method_51439(this.field_22793, title, titleX, titleY, 0xFFFFD700, false);
    }
    
    private void renderNameLabel(class_332 context) {
        class_2561 label = class_2561.method_43471("gui.pbskills.settings.editor.name");
        // Vertically centres the label on the 20-high name field at panelY + 50.
        int labelY = panelY + 50 + (20 - this.field_22793.field_2000) / 2;
        context.method_51439(this.field_22793, label, contentX, labelY, 0xFFCCCCCC, false);
    }
    
    private void renderUnsavedIndicator(class_332 context) {
        class_2561 indicator = class_2561.method_43471("gui.pbskills.settings.editor.unsaved");
        int indicatorX = panelX + PANEL_WIDTH - this.field_22793.method_27525(indicator) - 16;
        int indicatorY = panelY + 16;
        context.method_51439(this.field_22793, indicator, indicatorX, indicatorY, 0xFFFFAA00, false);
    }
    
    private void renderGlobalMultiplier(class_332 context, int mouseX, int mouseY) {
        int y = globalMultiplierY;
        
        // Section title
        class_2561 title = class_2561.method_43471("gui.pbskills.settings.editor.global_multiplier");
        context.method_51439(this.field_22793, title, contentX, y, 0xFF55FFFF, false);
        // The track sits one font height plus 4 below the section top; method_25402 repeats this
        // exact formula for its hit box.
        y += this.field_22793.field_2000 + 4;
        
        // Slider track
        int sliderY = y;
        int sliderHeight = 8;
        
        // Track background
        context.method_25294(sliderX, sliderY, sliderX + sliderWidth, sliderY + sliderHeight, 0xFF2A2A2A);
        drawBorderRect(context, sliderX, sliderY, sliderWidth, sliderHeight, 0xFF444444);
        
        // Slider handle position (0.1 to 2.0 range)
        double normalizedValue = (globalMultiplier - 0.1) / 1.9;
        int handleX = sliderX + (int)(normalizedValue * (sliderWidth - 12));
        
        // Fill up to handle
        int fillColor = globalMultiplier < 1.0 ? 0xFFFFAA00 : 0xFF22AA22;
        // The fill runs to the handle's centre, 6 pixels into the 12-wide handle, and turns orange
        // below 1.0x.
        context.method_25294(sliderX + 1, sliderY + 1, handleX + 6, sliderY + sliderHeight - 1, fillColor);
        
        // Center marker (1.0x)
        double centerNormalized = (1.0 - 0.1) / 1.9;
        // Scaled by the full sliderWidth rather than sliderWidth - 12, so at 1.0x the marker sits
        // at +131 while the handle starts at +126.
        int centerX = sliderX + (int)(centerNormalized * sliderWidth);
        context.method_25294(centerX, sliderY - 2, centerX + 1, sliderY + sliderHeight + 2, 0xFF888888);
        
        // Handle
        context.method_25294(handleX, sliderY - 2, handleX + 12, sliderY + sliderHeight + 2, 0xFFFFD700);
        drawBorderRect(context, handleX, sliderY - 2, 12, sliderHeight + 4, 0xFFFFD700);
        
        // Labels
        context.method_51433(this.field_22793, "0.1x", sliderX, sliderY + sliderHeight + 4, 0xFF888888, false);
        // The current value is printed in the middle of the track rather than at the handle, for
        // example "1.05x".
        String centerLabel = String.format("%.2fx", globalMultiplier);
        int centerLabelX = sliderX + sliderWidth / 2 - this.field_22793.method_1727(centerLabel) / 2;
        context.method_51433(this.field_22793, centerLabel, centerLabelX, sliderY + sliderHeight + 4, 0xFFFFFFFF, false);
        context.method_51433(this.field_22793, "2.0x", sliderX + sliderWidth - this.field_22793.method_1727("2.0x"), sliderY + sliderHeight + 4, 0xFF888888, false);
        
        // Apply button
        int applyBtnY = sliderY - 4;
        int applyBtnWidth = 50;
        int applyBtnHeight = 20;
        
        // Apply button is only enabled if multiplier != 1.0
        boolean canApply = Math.abs(globalMultiplier - 1.0) > 0.01;
        // The hover colour is only offered while applying is possible.
        applyButtonHovered = canApply && isInBounds(mouseX, mouseY, applyButtonX, applyBtnY, applyBtnWidth, applyBtnHeight);
        
        int applyBgColor = !canApply ? 0xFF444444 : (applyButtonHovered ? 0xFF33CC33 : 0xFF22AA22);
        context.method_25294(applyButtonX, applyBtnY, applyButtonX + applyBtnWidth, applyBtnY + applyBtnHeight, applyBgColor);
        drawBorderRect(context, applyButtonX, applyBtnY, applyBtnWidth, applyBtnHeight, 0xFF444444);
        
        class_2561 applyText = class_2561.method_43471("gui.pbskills.settings.editor.apply_multiplier");
        int applyTextX = applyButtonX + (applyBtnWidth - this.field_22793.method_27525(applyText)) / 2;
        int applyTextY = applyBtnY + (applyBtnHeight - this.field_22793.field_2000) / 2;
        int applyTextColor = canApply ? 0xFFFFFFFF : 0xFF888888;
        context.method_51439(this.field_22793, applyText, applyTextX, applyTextY, applyTextColor, false);
    }
    
    private void renderListTitle(class_332 context) {
        String titleKey = switch (profileType) {
            case MOB -> "gui.pbskills.settings.list_title.mobs";
            case ORE -> "gui.pbskills.settings.list_title.ores";
            case SKILL -> "gui.pbskills.settings.list_title.skills";
        };
        
        class_2561 listTitle = class_2561.method_43471(titleKey);
        // Drawn just above the list box: one font height plus 2 above listY.
        context.method_51439(this.field_22793, listTitle, contentX + 8, listY - this.field_22793.field_2000 - 2, 0xFF55FFFF, false);
    }
    
    private void renderValueList(class_332 context, int mouseX, int mouseY) {
        // List background
        context.method_25294(contentX, listY, contentX + contentWidth, listY + listHeight, 0xFF2A2A2A);
        drawBorderRect(context, contentX, listY, contentWidth, listHeight, 0xFF444444);
        
        int entryX = contentX + 4;
        int entryY = listY + 4;
        // The remaining width is not used to clip names, so a long display name can run under the
        // value text.
        int entryWidth = contentWidth - 8 - 50; // Leave room for value
        int entryHeight = listHeight - 8;
        
        // Only rows scrollOffset..endIndex-1 are drawn. For example, 20 entries with offset 12 and
        // 8 visible draw rows 12 to 19.
        int endIndex = Math.min(scrollOffset + maxVisibleEntries, entries.size());
        
        for (int i = scrollOffset; i < endIndex; i++) {
            EditableEntry entry = entries.get(i);
            
            // The hover test spans the full content width and one row's height, independent of the
            // buttons.
            boolean hovered = mouseX >= contentX && mouseX < contentX + contentWidth &&
                    mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;
            
            // Entry background
            int bgColor = i % 2 == 0 ? 0xFF252525 : 0xFF2A2A2A;
            if (hovered) {
                bgColor = 0xFF303030;
            }
            context.method_25294(contentX + 2, entryY, contentX + contentWidth - 2, entryY + ENTRY_HEIGHT, bgColor);
            
            // Entry name
            context.method_51433(this.field_22793, entry.displayName, entryX, entryY + (ENTRY_HEIGHT - this.field_22793.field_2000) / 2, 0xFFFFFFFF, false);
            
            // Value display
            String valueDisplay = entry.getValueDisplay();
            int valueColor = 0xFFFFD700;
            
            // Special coloring for skills based on comparison to default
            if (entry instanceof SkillEntry skillEntry) {
                valueColor = skillEntry.getValueColor();
            }
            
            int valueWidth = this.field_22793.method_1727(valueDisplay);
            // Right-aligns the value so it ends 10 pixels left of the minus button at contentWidth
            // - 50.
            int valueX = contentX + contentWidth - 60 - valueWidth;
            context.method_51433(this.field_22793, valueDisplay, valueX, entryY + (ENTRY_HEIGHT - this.field_22793.field_2000) / 2, valueColor, false);
            
            // +/- buttons
            renderEntryButtons(context, entry, i, entryY, mouseX, mouseY);
            
            entryY += ENTRY_HEIGHT;
        }
        
        // Scroll indicators
        renderScrollIndicators(context);
    }
    
    private void renderEntryButtons(class_332 context, EditableEntry entry, int index, int entryY, int mouseX, int mouseY) {
        int btnSize = 16;
        int btnY = entryY + (ENTRY_HEIGHT - btnSize) / 2;
        
        // Minus button
        int minusBtnX = contentX + contentWidth - 50;
        boolean minusHovered = isInBounds(mouseX, mouseY, minusBtnX, btnY, btnSize, btnSize);
        // Disabled buttons are drawn grey and never show the hover colour.
        boolean minusEnabled = entry.canDecrement();
        int minusBgColor = !minusEnabled ? 0xFF444444 : (minusHovered ? 0xFFCC3333 : 0xFFAA2222);
        context.method_25294(minusBtnX, btnY, minusBtnX + btnSize, btnY + btnSize, minusBgColor);
        
        String minusText = "−";
        int minusTextX = minusBtnX + (btnSize - this.field_22793.method_1727(minusText)) / 2;
        int minusTextY = btnY + (btnSize - this.field_22793.field_2000) / 2;
        int minusTextColor = minusEnabled ? 0xFFFFFFFF : 0xFF888888;
        context.method_51433(this.field_22793, minusText, minusTextX, minusTextY, minusTextColor, false);
        
        // Plus button
        int plusBtnX = minusBtnX + btnSize + 4;
        boolean plusHovered = isInBounds(mouseX, mouseY, plusBtnX, btnY, btnSize, btnSize);
        boolean plusEnabled = entry.canIncrement();
        int plusBgColor = !plusEnabled ? 0xFF444444 : (plusHovered ? 0xFF33CC33 : 0xFF22AA22);
        context.method_25294(plusBtnX, btnY, plusBtnX + btnSize, btnY + btnSize, plusBgColor);
        
        String plusText = "+";
        int plusTextX = plusBtnX + (btnSize - this.field_22793.method_1727(plusText)) / 2;
        int plusTextY = btnY + (btnSize - this.field_22793.field_2000) / 2;
        int plusTextColor = plusEnabled ? 0xFFFFFFFF : 0xFF888888;
        context.method_51433(this.field_22793, plusText, plusTextX, plusTextY, plusTextColor, false);
    }
    
    private void renderScrollIndicators(class_332 context) {
        if (scrollOffset > 0) {
            String upArrow = "▲";
            // Both arrows are right-aligned 8 pixels in from the list edge, over the area where
            // the row buttons are drawn.
            int arrowX = contentX + contentWidth - this.field_22793.method_1727(upArrow) - 8;
            context.method_51433(this.field_22793, upArrow, arrowX, listY + 4, 0xFF888888, false);
        }
        
        // The down arrow shows while rows remain past the visible window.
        if (scrollOffset + maxVisibleEntries < entries.size()) {
            String downArrow = "▼";
            int arrowX = contentX + contentWidth - this.field_22793.method_1727(downArrow) - 8;
            context.method_51433(this.field_22793, downArrow, arrowX, listY + listHeight - this.field_22793.field_2000 - 4, 0xFF888888, false);
        }
    }
    
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        
        // Only the left button is handled here; other buttons go straight to the superclass and
        // its widgets.
        if (button != 0) {
            return super.method_25402(click, doubled);
        }
        
        // Check global multiplier slider
        int sliderY = globalMultiplierY + this.field_22793.field_2000 + 4;
        int sliderHeight = 12;
        if (isInBounds(mouseX, mouseY, sliderX, sliderY - 2, sliderWidth, sliderHeight)) {
            isDraggingGlobalMultiplier = true;
            // Pressing jumps the value to the pointer immediately, before any drag event arrives.
            updateGlobalMultiplierFromMouse(mouseX);
            return true;
        }
        
        // Check apply button
        int applyBtnY = sliderY - 4;
        int applyBtnWidth = 50;
        int applyBtnHeight = 20;
        // The apply box is checked after the slider but overlaps it vertically. Its X range starts
        // 8 pixels past the track, so the two never both contain a click.
        if (isInBounds(mouseX, mouseY, applyButtonX, applyBtnY, applyBtnWidth, applyBtnHeight)) {
            if (Math.abs(globalMultiplier - 1.0) > 0.01) {
                applyGlobalMultiplier();
            }
            // A click on a disabled Apply button is still consumed and does nothing.
            return true;
        }
        
        // Check list entry buttons
        if (isInBounds(mouseX, mouseY, contentX, listY, contentWidth, listHeight)) {
            // The loop mirrors renderValueList's row and button geometry so that hits land on the
            // drawn buttons. A hit consumes the click even when the step is refused.
            int entryY = listY + 4;
            int endIndex = Math.min(scrollOffset + maxVisibleEntries, entries.size());
            for (int i = scrollOffset; i < endIndex; i++) {
                EditableEntry entry = entries.get(i);
                
                int btnSize = 16;
                int btnY = entryY + (ENTRY_HEIGHT - btnSize) / 2;
                
                // Check minus button
                int minusBtnX = contentX + contentWidth - 50;
                if (isInBounds(mouseX, mouseY, minusBtnX, btnY, btnSize, btnSize)) {
                    if (entry.canDecrement()) {
                        entry.decrement();
                        // Change detection runs only after a value actually moved.
                        checkForChanges();
                    }
                    return true;
                }
                
                // Check plus button
                int plusBtnX = minusBtnX + btnSize + 4;
                if (isInBounds(mouseX, mouseY, plusBtnX, btnY, btnSize, btnSize)) {
                    if (entry.canIncrement()) {
                        entry.increment();
                        checkForChanges();
                    }
                    return true;
                }
                
                entryY += ENTRY_HEIGHT;
            }
        }
        
        // Clicks that miss every custom area fall through, which reaches the name field and the
        // Save, Discard and Cancel buttons.
        return super.method_25402(click, doubled);
    }
    
    @Override
    public boolean method_25406(class_11909 click) {
        if (isDraggingGlobalMultiplier) {
            // Any release ends a drag, whatever the button and wherever the pointer is; the
            // release is then consumed.
            isDraggingGlobalMultiplier = false;
            return true;
        }
        return super.method_25406(click);
    }
    
    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (isDraggingGlobalMultiplier) {
            // Only the X coordinate matters; vertical drift while dragging is ignored.
            updateGlobalMultiplierFromMouse(click.comp_4798());
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (isInBounds(mouseX, mouseY, contentX, listY, contentWidth, listHeight)) {
            // For example, 20 entries and 8 visible rows give maxScroll 12. With fewer entries
            // than rows it is 0 and scrolling has no effect.
            int maxScroll = Math.max(0, entries.size() - maxVisibleEntries);
            // Each wheel notch moves one row regardless of its size; a positive amount scrolls up
            // toward index 0.
            if (verticalAmount > 0) {
                scrollOffset = Math.max(0, scrollOffset - 1);
            } else if (verticalAmount < 0) {
                scrollOffset = Math.min(maxScroll, scrollOffset + 1);
            }
            // Scroll events inside the list are consumed even at either end.
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
    
    private void updateGlobalMultiplierFromMouse(double mouseX) {
        // Map mouseX to 0.1 - 2.0 range
        double normalized = (mouseX - sliderX) / sliderWidth;
        normalized = Math.max(0, Math.min(1, normalized));
        globalMultiplier = 0.1 + normalized * 1.9;
        
        // Round to steps of 0.05 for cleaner values
        globalMultiplier = Math.round(globalMultiplier * 20) / 20.0;
    }
    
    /**
     * The current multiplier is folded into every row, then reset to 1.0, so applying twice
     * multiplies twice.
     */
    private void applyGlobalMultiplier() {
        for (EditableEntry entry : entries) {
            if (entry instanceof XPEntry xpEntry) {
                // Apply multiplier to XP entries
                xpEntry.xpValue = Math.max(0, Math.min(9999, Math.round(xpEntry.xpValue * globalMultiplier)));
            } else if (entry instanceof SkillEntry skillEntry) {
                // Apply multiplier to skill entries
                skillEntry.lv20Value = Math.max(skillEntry.getMinValue(), 
                        Math.min(skillEntry.getMaxValue(), skillEntry.lv20Value * globalMultiplier));
                // Round to avoid floating point issues
                skillEntry.lv20Value = Math.round(skillEntry.lv20Value * 100.0) / 100.0;
            }
        }
        // Reset multiplier after applying
        globalMultiplier = 1.0;
        // Set directly instead of through checkForChanges, so the flag is raised even if every row
        // already sat at a limit and did not move.
        hasUnsavedChanges = true;
    }
    
    private void onNameChanged(String newName) {
        profileName = newName;
        checkForChanges();
    }
    
    private void onSaveChanges() {
        // Validate name
        if (profileName == null || profileName.trim().isEmpty()) {
            return;
        }
        
        boolean success = switch (profileType) {
            case MOB -> saveMobProfile();
            case ORE -> saveOreProfile();
            case SKILL -> saveSkillProfile();
        };
        
        // The screen stays open when the manager reports a failed save.
        if (success) {
            method_25419();
        }
    }
    
    private boolean saveMobProfile() {
        // Every row is written, including rows still equal to their base values, so the profile
        // holds a full snapshot.
        Map<String, Long> mobXP = new HashMap<>();
        for (EditableEntry entry : entries) {
            if (entry instanceof XPEntry xpEntry) {
                mobXP.put(entry.id, xpEntry.xpValue);
            }
        }
        
        // The name is trimmed here, so leading and trailing spaces typed in the field are not
        // kept; the timestamp is the save time in milliseconds.
        MobXPProfileManager.MobXPProfile profile = new MobXPProfileManager.MobXPProfile(
                profileName.trim(),
                profileDescription,
                mobXP,
                System.currentTimeMillis()
        );
        
        return MobXPProfileManager.saveProfile(profile);
    }
    
    /**
     * Same structure as saveMobProfile, but built against OreXPProfileManager.
     */
    private boolean saveOreProfile() {
        Map<String, Long> oreXP = new HashMap<>();
        for (EditableEntry entry : entries) {
            if (entry instanceof XPEntry xpEntry) {
                oreXP.put(entry.id, xpEntry.xpValue);
            }
        }
        
        OreXPProfileManager.OreXPProfile profile = new OreXPProfileManager.OreXPProfile(
                profileName.trim(),
                profileDescription,
                oreXP,
                System.currentTimeMillis()
        );
        
        return OreXPProfileManager.saveProfile(profile);
    }
    
    private boolean saveSkillProfile() {
        // Build Lv20 values and also calculate the equivalent multipliers
        Map<String, Double> bonusLv20Values = new HashMap<>();
        Map<String, Double> bonusMultipliers = new HashMap<>();
        for (EditableEntry entry : entries) {
            if (entry instanceof SkillEntry skillEntry) {
                bonusLv20Values.put(entry.id, skillEntry.lv20Value);
                // Multiplier relative to the default Lv20 value
                double multiplier = skillEntry.defaultLv20Value > 0 ? 
                        skillEntry.lv20Value / skillEntry.defaultLv20Value : 1.0;
                bonusMultipliers.put(entry.id, multiplier);
            }
        }
        
        // Only the Lv20 values go into the stored profile; the multipliers are used only for
        // client state and the server update below.
        SkillBonusProfileManager.SkillBonusProfile profile = new SkillBonusProfileManager.SkillBonusProfile(
                profileName.trim(),
                profileDescription,
                bonusLv20Values,
                System.currentTimeMillis()
        );
        
        boolean saved = SkillBonusProfileManager.saveProfile(profile);
        
        // Client state changes and the server request are sent only after a successful save.
        if (saved) {
            // Update local client state
            ClientSkillData.setCurrentBonusProfile("CUSTOM");
            ClientSkillData.setLoadedSkillProfileName(profileName.trim());
            
            // Update bonus multipliers
            for (var entry : bonusMultipliers.entrySet()) {
                // Each skill's multiplier is set locally one at a time before the request is sent.
                ClientSkillData.setBonusMultiplierLocal(entry.getKey(), entry.getValue());
            }
            
            // Send to server (with the bonus multipliers)
            ModNetworkClient.requestUpdateSettings(
                    ClientSkillData.getMaxPinnedSkills(),
                    ClientSkillData.getMobProfile(),
                    ClientSkillData.getOreProfile(),
                    new HashMap<>(), // mobMultipliers - not used for skill profiles
                    new HashMap<>(), // oreMultipliers - not used for skill profiles
                    ClientSkillData.getGlobalMobMultiplier(),
                    ClientSkillData.getGlobalOreMultiplier(),
                    ClientSkillData.getLoadedMobProfileName(),
                    ClientSkillData.getLoadedOreProfileName(),
                    profileName.trim(),
                    "CUSTOM",
                    bonusMultipliers
            );
        }
        
        return saved;
    }
    
    private void onDiscard() {
        // Reload entries from original source
        loadEntries();
        hasUnsavedChanges = false;
        // The slider returns to neutral so that a pending scale is dropped along with the edits.
        globalMultiplier = 1.0;
        
        // Reset name field
        nameField.method_1852(isNewProfile ? "" : existingProfileName);
    }
    
    private boolean isInBounds(double x, double y, int boxX, int boxY, int boxW, int boxH) {
        // Half-open bounds: a 16-wide box at x = 100 covers x = 100 through 115.999, so adjacent
        // boxes never share an edge pixel.
        return x >= boxX && x < boxX + boxW && y >= boxY && y < boxY + boxH;
    }
    
    private void drawBorderRect(class_332 context, int x, int y, int w, int h, int color) {
        // Each edge is 1 pixel drawn inside the rectangle, so the border never grows the area a
        // fill of the same size covers.
        context.method_25294(x, y, x + w, y + 1, color);           // Top
        context.method_25294(x, y + h - 1, x + w, y + h, color);   // Bottom
        context.method_25294(x, y, x + 1, y + h, color);           // Left
        context.method_25294(x + w - 1, y, x + w, y + h, color);   // Right
    }
    
    @Override
    public void method_25419() {
        // Always return to parent when closed
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
    
    @Override
    public boolean method_25421() {
        return true;
    }
}
