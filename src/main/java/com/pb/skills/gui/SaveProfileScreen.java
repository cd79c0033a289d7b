/*
 * Collects a profile name and an optional description in a centred modal panel, then stores the
 * current settings as a new mob, ore or skill profile. Each edit of the name field re-runs a check
 * that enables Save and asks the matching profile manager whether the trimmed name is already
 * taken. The render pass reads that result to show a warning. Saving builds the profile from the
 * settings passed in and hands it to the same manager. The screen returns to the parent only when
 * the manager reports success.
 */
package com.pb.skills.gui;

import com.pb.skills.data.MobXPProfileManager;
import com.pb.skills.data.ModSettings;
import com.pb.skills.data.OreXPProfileManager;
import com.pb.skills.data.SkillBonusProfileManager;
import com.pb.skills.gui.settings.BaseProfileSettingsScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Dialog screen for saving a configuration as a new profile.
 * Prompts for profile name and optional description.
 * Warns before overwriting existing profiles.
 */
@Environment(EnvType.CLIENT)
public class SaveProfileScreen extends class_437 {
    
    private static final int BACKGROUND_COLOR = 0xCC000000;
    private static final int PANEL_COLOR = 0xDD1A1A1A;
    private static final int BORDER_COLOR = 0xFF444444;
    /**
     * Layout and drawing both centre the panel with (screenSize - size) / 2, so a 400 px wide
     * screen gives panelX = 50.
     */
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 160;
    
    private final class_437 parent;
    private final ModSettings settings;
    private final BaseProfileSettingsScreen.ProfileType profileType;
    
    private class_342 nameField;
    private class_342 descriptionField;
    private class_4185 saveButton;
    /**
     * Only the name listener sets these two fields, and render reads them; existingProfileName
     * holds the trimmed name that the warning quotes.
     */
    private boolean profileExists = false;
    private String existingProfileName = "";
    
    /**
     * Creates a save profile dialog.
     * @param parent The parent screen to return to
     * @param settings The current settings to save
     * @param profileType The type of profile to save
     */
    public SaveProfileScreen(class_437 parent, ModSettings settings, 
                            BaseProfileSettingsScreen.ProfileType profileType) {
        // This generic title doubles as the fallback for the type-specific heading that render
        // tries first.
        super(class_2561.method_43471("gui.pbskills.save_profile.title"));
        this.parent = parent;
        this.settings = settings;
        this.profileType = profileType;
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Recomputed on each init, so the widgets follow the current screen size; render repeats
        // the same formula.
        int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        
        // Name field
        this.nameField = new class_342(
            this.field_22793,
            panelX + 110, panelY + 40,
            170, 18,
            class_2561.method_43471("gui.pbskills.save_profile.name")
        );
        // The listener registered next fires on every text change, which keeps Save's enabled
        // state and the overwrite warning in step with the name.
        this.nameField.method_1880(64);
        this.nameField.method_1863(this::onNameChanged);
        this.method_37063(this.nameField);
        
        // Description field
        this.descriptionField = new class_342(
            this.field_22793,
            panelX + 110, panelY + 70,
            170, 18,
            class_2561.method_43471("gui.pbskills.save_profile.description")
        );
        // The description has no listener because it may be left empty.
        this.descriptionField.method_1880(128);
        this.method_37063(this.descriptionField);
        
        // Buttons at bottom
        int buttonY = panelY + PANEL_HEIGHT - 35;
        int buttonWidth = 80;
        int buttonSpacing = 10;
        // Two 80 px buttons and a 10 px gap make 170 px, so centring them in the 300 px panel puts
        // Save at panelX + 65 and Cancel at panelX + 155.
        int totalButtonWidth = buttonWidth * 2 + buttonSpacing;
        int buttonStartX = panelX + (PANEL_WIDTH - totalButtonWidth) / 2;
        
        // Save button
        this.saveButton = this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.pbskills.save_profile.save"),
            button -> saveProfile()
        ).method_46434(buttonStartX, buttonY, buttonWidth, 20).method_46431());
        // Starts disabled because the field starts empty and the listener only runs once the text
        // changes.
        this.saveButton.field_22763 = false; // Disabled until name is entered
        
        // Cancel button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.pbskills.settings.cancel"),
            button -> method_25419()
        ).method_46434(buttonStartX + buttonWidth + buttonSpacing, buttonY, buttonWidth, 20).method_46431());
        
        // Set initial focus on name field
        this.method_48265(this.nameField);
    }
    
    private void onNameChanged(String name) {
        // A name made only of spaces counts as empty, the same trim that saveProfile applies.
        boolean valid = name != null && !name.trim().isEmpty();
        this.saveButton.field_22763 = valid;
        
        // Check if profile exists
        if (valid) {
            String trimmedName = name.trim();
            // Each manager is queried with the trimmed name, so " a " and "a" count as the same
            // profile.
            this.profileExists = switch (this.profileType) {
                case MOB -> MobXPProfileManager.profileExists(trimmedName);
                case ORE -> OreXPProfileManager.profileExists(trimmedName);
                case SKILL -> SkillBonusProfileManager.profileExists(trimmedName);
            };
            this.existingProfileName = trimmedName;
        } else {
            this.profileExists = false;
            this.existingProfileName = "";
        }
    }
    
    private void saveProfile() {
        // Emptiness is checked again here because saving trims the text on its own; an empty name
        // returns without calling any manager.
        String name = this.nameField.method_1882().trim();
        String description = this.descriptionField.method_1882().trim();
        
        if (name.isEmpty()) {
            return;
        }
        
        // Each branch snapshots the settings into its kind of profile and yields the manager's
        // result. No confirmation is asked when profileExists is true; the drawn warning is the
        // only notice.
        boolean success = switch (this.profileType) {
            case MOB -> {
                MobXPProfileManager.MobXPProfile profile = 
                    MobXPProfileManager.MobXPProfile.fromSettings(name, description, settings);
                yield MobXPProfileManager.saveProfile(profile);
            }
            case ORE -> {
                OreXPProfileManager.OreXPProfile profile = 
                    OreXPProfileManager.OreXPProfile.fromSettings(name, description, settings);
                yield OreXPProfileManager.saveProfile(profile);
            }
            case SKILL -> {
                SkillBonusProfileManager.SkillBonusProfile profile = 
                    SkillBonusProfileManager.SkillBonusProfile.fromSettings(name, description, settings);
                yield SkillBonusProfileManager.saveProfile(profile);
            }
        };
        
        // On failure the dialog stays open with its input kept.
        if (success) {
            method_25419();
        }
    }
    
    @Override
    public void method_25419() {
        // Closing switches back to the parent screen, so both Cancel and a successful save return
        // there.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw semi-transparent background overlay
        context.method_25294(0, 0, this.field_22789, this.field_22790, BACKGROUND_COLOR);
        
        // Draw dialog panel
        int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, PANEL_COLOR);
        
        // Draw border
        drawBorder(context, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, BORDER_COLOR);
        
        // Title based on profile type
        String titleKey = switch (this.profileType) {
            case MOB -> "gui.pbskills.save_profile.title_mob";
            case ORE -> "gui.pbskills.save_profile.title_ore";
            case SKILL -> "gui.pbskills.save_profile.title_skill";
        };
        class_2561 title = class_2561.method_43471(titleKey);
        // A missing translation resolves to its own key, so comparing the resolved text with the
        // key detects it.
        if (title.getString().equals(titleKey)) {
            // Fallback if specific title not found
            title = class_2561.method_43471("gui.pbskills.save_profile.title");
        }
        context.method_27534(
            this.field_22793,
            title.method_27661().method_27695(class_124.field_1065, class_124.field_1067),
            this.field_22789 / 2, panelY + 12, 0xFFFFFFFF
        );
        
        // Labels
        context.method_27535(
            this.field_22793,
            class_2561.method_43471("gui.pbskills.save_profile.name").method_27692(class_124.field_1068),
            panelX + 15, panelY + 44, 0xFFFFFFFF
        );
        
        // Labels sit 4 px below the top of their fields (44 vs 40, 74 vs 70), to the left of the
        // fields, which start at panelX + 110.
        context.method_27535(
            this.field_22793,
            class_2561.method_43471("gui.pbskills.save_profile.description").method_27692(class_124.field_1068),
            panelX + 15, panelY + 74, 0xFFFFFFFF
        );
        
        // Warning if profile exists
        if (this.profileExists) {
            // Shows the name captured by the listener, not the live field text.
            class_2561 warning = class_2561.method_43469("gui.pbskills.save_profile.exists", this.existingProfileName)
                .method_27692(class_124.field_1054);
            context.method_27534(
                this.field_22793,
                warning,
                this.field_22789 / 2, panelY + 100, 0xFFFFAA00
            );
        }
        
        // Render child widgets
        super.method_25394(context, mouseX, mouseY, delta);
    }
    
    /**
     * The four 1 px fills lie inside the given rectangle, so the border covers the panel's outer
     * pixels.
     */
    private void drawBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color); // Top
        context.method_25294(x, y + height - 1, x + width, y + height, color); // Bottom
        context.method_25294(x, y, x + 1, y + height, color); // Left
        context.method_25294(x + width - 1, y, x + width, y + height, color); // Right
    }
    
    @Override
    public boolean method_25421() {
        // Returning true marks this screen as one that pauses the game while open.
        return true;
    }
}
