package com.pb.skills.gui.settings;

import com.pb.skills.data.MobXPProfileManager;
import com.pb.skills.data.OreXPProfileManager;
import com.pb.skills.data.SkillBonusProfileManager;
import com.pb.skills.gui.widgets.ActiveProfileCardWidget;
import com.pb.skills.gui.widgets.ProfileDropdownWidget;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Base class for profile-based settings screens.
 * A profile groups values together (mobs, ores, skills) with preset and custom profiles.
 * 
 * Supports editing existing profiles and creating new custom profiles.
 */
@Environment(EnvType.CLIENT)
public abstract class BaseProfileSettingsScreen extends class_437 {
    
    // Shared layout constants
    protected static final int PANEL_WIDTH = 380;
    /**
     * The height is fixed, so on a window shorter than 380 pixels the panel extends past the top
     * and bottom edges.
     */
    protected static final int PANEL_HEIGHT = 380;
    protected static final int LIST_HEIGHT = 140;
    protected static final int BUTTON_WIDTH = 100;
    protected static final int PROFILE_BUTTON_WIDTH = 80;
    
    protected final class_437 parent;
    protected int panelX, panelY;
    protected int contentX, contentWidth;
    
    // Profile widgets
    protected ActiveProfileCardWidget activeProfileCard;
    /**
     * Both widgets are rebuilt in init, so they follow the current window size after a resize.
     */
    protected ProfileDropdownWidget profileDropdown;
    
    /** Kind of values a profile holds, with its category name */
    @Environment(EnvType.CLIENT)
    public enum ProfileType {
        MOB("mobs"),
        ORE("ores"),
        SKILL("skills");
        
        private final String category;
        
        ProfileType(String category) {
            this.category = category;
        }
        
        public String getCategory() {
            return category;
        }
    }
    
    // Currently selected profile name (for UI display and potential modifications)
    protected String selectedProfile = "EASY";
    
    // Track loaded custom profile
    protected String loadedProfileName = null;
    
    // Track if current values have been modified from last load
    protected boolean profileModified = false;
    
    // Layout positions
    protected int activeCardY;
    protected int dropdownY;
    protected int listY;
    protected int listAreaHeight;
    protected int actionButtonsY;
    
    /**
     * An empty title is passed because renderTitle draws the visible heading from the category.
     */
    protected BaseProfileSettingsScreen(class_437 parent) {
        super(class_2561.method_43473());
        this.parent = parent;
    }
    
    // ==================== Abstract Methods ====================
    
    /** Get the screen title text */
    protected abstract String getCategoryTitle();
    
    /** Get the category icon */
    protected abstract String getCategoryIcon();
    
    /** Get the profile type (MOB, ORE, SKILL) for creating custom profiles */
    protected abstract ProfileType getProfileType();
    
    /** Load preset profiles for the dropdown */
    protected abstract List<ProfileDropdownWidget.ProfileOption> loadPresets();
    
    /** Load custom profiles for the dropdown */
    protected abstract List<ProfileDropdownWidget.ProfileOption> loadCustomProfiles();
    
    /** Get the currently active profile name */
    protected abstract String getActiveProfileName();
    
    /** Get the description of the currently active profile */
    protected abstract String getActiveProfileDescription();
    
    /** Apply a profile to the active configuration */
    protected abstract void applySelectedProfile(ProfileDropdownWidget.ProfileOption profile);
    
    /** Initialize entries for the scrollable list */
    protected abstract void initializeEntries();
    
    /** Render the list content */
    protected abstract void renderValueList(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY);
    
    /** Handle mouse click in the list area */
    protected abstract boolean handleListClick(double mouseX, double mouseY, int button);
    
    /** Handle mouse scroll on the list */
    protected abstract boolean handleListScroll(double mouseX, double mouseY, double amount);
    
    /** Handle mouse drag on the list */
    protected abstract boolean handleListDrag(double mouseX, double mouseY, int button, double dx, double dy);
    
    /** Save entries back to config and close */
    protected abstract void saveAndClose();
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Centers the panel; with an odd leftover width the extra pixel falls on the right.
        panelX = (field_22789 - PANEL_WIDTH) / 2;
        panelY = (field_22790 - PANEL_HEIGHT) / 2;
        contentX = panelX + 16;
        contentWidth = PANEL_WIDTH - 32;
        
        // Calculate layout positions
        calculateLayoutPositions();
        
        // Initialize widgets
        initWidgets();
        
        // Initialize buttons
        initButtons();
        
        // Initialize list entries - subclass fills these
        initializeEntries();
    }
    
    /**
     * Calculate all layout positions for the panel.
     * Called at init and before rendering.
     */
    protected void calculateLayoutPositions() {
        // Each Y offset here matches the label drawn in render; changing one shifts everything
        // below it.
        int currentY = panelY + 40;
        
        activeCardY = currentY;
        currentY += 64;
        
        // Profile label (Y position matches label drawing in render())
        currentY += field_22793.field_2000 + 2;
        dropdownY = currentY;
        currentY += 40;
        
        // List label
        currentY += field_22793.field_2000 + 4;
        listY = currentY;
        
        // Calculate remaining height for action buttons
        int bottomMargin = 45;
        actionButtonsY = panelY + PANEL_HEIGHT - bottomMargin;
        
        // List fills remaining space
        listAreaHeight = actionButtonsY - listY - 8;
    }
    
    /** Check if the current selection is a custom profile */
    protected boolean isCustomProfile() {
        return "CUSTOM".equalsIgnoreCase(selectedProfile);
    }
    
    /**
     * Initialize profile widgets (active card and dropdown).
     */
    protected void initWidgets() {
        activeProfileCard = new ActiveProfileCardWidget(contentX, activeCardY, contentWidth);
        updateActiveProfileCard();
        
        profileDropdown = new ProfileDropdownWidget(contentX, dropdownY, contentWidth);
        refreshProfileDropdown();
        
        // Callbacks are attached after the dropdown is filled, so filling it cannot invoke a
        // handler.
        profileDropdown.setOnSelect(this::onProfileSelected);
        profileDropdown.setOnEdit(this::onProfileEdit);
        profileDropdown.setOnDelete(this::onProfileDelete);
        profileDropdown.setOnCreateNew(this::onCreateNewProfile);
    }
    
    /**
     * Initialize action buttons (Back).
     */
    protected void initButtons() {
        int backButtonX = panelX + PANEL_WIDTH / 2 - BUTTON_WIDTH / 2;
        int backButtonY = actionButtonsY;
        
        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.pbskills.back"),
            button -> method_25419()
        ).method_46434(backButtonX, backButtonY, BUTTON_WIDTH, 20).method_46431());
    }
    
    /**
     * Update the active profile card with current data.
     */
    protected void updateActiveProfileCard() {
        String activeName = getActiveProfileName();
        String description = getActiveProfileDescription();
        
        String displayName;
        // A custom profile shows under its own name; a blank or null name falls back to the
        // formatted "Custom".
        if ("CUSTOM".equalsIgnoreCase(activeName) && loadedProfileName != null && !loadedProfileName.isEmpty()) {
            displayName = loadedProfileName;
        } else {
            displayName = formatProfileDisplayName(activeName);
        }
        
        activeProfileCard.setProfileName(displayName);
        activeProfileCard.setDescription(description);
        activeProfileCard.setModified(profileModified);
    }
    
    /**
     * Refresh the dropdown with current presets and custom profiles.
     */
    protected void refreshProfileDropdown() {
        List<ProfileDropdownWidget.ProfileOption> presets = loadPresets();
        List<ProfileDropdownWidget.ProfileOption> custom = loadCustomProfiles();
        
        profileDropdown.setPresets(presets);
        profileDropdown.setCustomProfiles(custom);
        
        // Set active profile indicator
        String activeToShow = getActiveProfileName();
        // The same "CUSTOM" substitution is applied to both the active and selected names so the
        // dropdown can match them to its custom entries.
        if ("CUSTOM".equalsIgnoreCase(activeToShow) && loadedProfileName != null && !loadedProfileName.isEmpty()) {
            activeToShow = loadedProfileName;
        }
        profileDropdown.setActiveProfile(activeToShow);
        
        // Set selected profile for UI display
        String selectedToShow = selectedProfile;
        if ("CUSTOM".equalsIgnoreCase(selectedToShow) && loadedProfileName != null && !loadedProfileName.isEmpty()) {
            selectedToShow = loadedProfileName;
        }
        profileDropdown.setSelectedProfile(selectedToShow);
    }
    
    /**
     * Format a profile name for display.
     */
    protected String formatProfileDisplayName(String profileName) {
        // Null maps to "Easy", matching the initial selectedProfile default.
        if (profileName == null) return "Easy";
        return switch (profileName.toUpperCase()) {
            case "EASY" -> "Easy";
            case "MEDIUM" -> "Medium";
            case "HARD" -> "Hard";
            case "CUSTOM" -> "Custom";
            // Any other name, such as a custom profile's, is shown as given, with its case kept.
            default -> profileName;
        };
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Recalculate layout positions
        calculateLayoutPositions();
        
        // Draw main background
        context.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        
        // Draw panel
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xDD1A1A1A);
        drawBorderRect(context, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF444444);
        
        // Title
        renderTitle(context);
        
        // Active profile card
        updateActiveProfileCard();
        activeProfileCard.render(context, contentX, activeCardY, contentWidth);
        
        // Profile label and dropdown
        context.method_51439(field_22793, 
            class_2561.method_43471("gui.pbskills.settings.profile.select"), 
            contentX, dropdownY - field_22793.field_2000 - 2, 0xFFCCCCCC, false);
        
        // List area
        renderListArea(context, mouseX, mouseY);
        
        // Render dropdown overlay before buttons, after the list area so it draws on top
        if (profileDropdown.isOpen()) {
            // Solid background for modal behavior (list clipping looks bad when it overlaps).
            context.method_25294(contentX, listY - field_22793.field_2000 - 4, contentX + contentWidth, listY + listAreaHeight, 0xCC000000);
        }

        // Drawn after the list and its cover so the popup lies over them; the buttons still draw
        // above it.
        profileDropdown.render(context, mouseX, mouseY, delta); // Dropdown popup will cover list area
        
        // Render buttons LAST so they're always on top
        super.method_25394(context, mouseX, mouseY, delta);
    }
    
    /**
     * Render the panel title.
     */
    protected void renderTitle(class_332 context) {
        String icon = getCategoryIcon();
        String title = getCategoryTitle();
        class_2561 fullTitle = class_2561.method_43470(icon + " " + title);
        int titleX = panelX + (PANEL_WIDTH - field_22793.method_27525(fullTitle)) / 2;
        int titleY = panelY + 16;
        context.method_51439(field_22793, fullTitle, titleX, titleY, 0xFFFFD700, false);
    }
    
    /**
     * Render the value list area.
     */
    protected void renderListArea(class_332 context, int mouseX, int mouseY) {
        // Background
        context.method_25294(contentX, listY, contentX + contentWidth, listY + listAreaHeight, 0xFF2A2A2A);
        drawBorderRect(context, contentX, listY, contentWidth, listAreaHeight, 0xFF444444);
        
        // Get list title key
        String listTitleKey = getListTitleKey();
        context.method_51439(field_22793, 
            class_2561.method_43471(listTitleKey), 
            contentX + 8, listY - field_22793.field_2000 - 2, 0xFF55FFFF, false);
        
        // Let subclass render the actual list
        int innerX = contentX + 4;
        int innerY = listY + 4;
        int innerWidth = contentWidth - 8;
        int innerHeight = listAreaHeight - 8;
        
        renderValueList(context, innerX, innerY, innerWidth, innerHeight, mouseX, mouseY);
    }
    
    /**
     * Get the translation key for the list title.
     */
    protected String getListTitleKey() {
        return switch (getProfileType()) {
            case MOB -> "gui.pbskills.settings.list_title.mobs";
            case ORE -> "gui.pbskills.settings.list_title.ores";
            case SKILL -> "gui.pbskills.settings.list_title.skills";
        };
    }
    
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        
        // Only the left button is routed to the dropdown and list; other buttons go straight to
        // the default handling.
        if (button != 0) return super.method_25402(click, doubled);
        
        // Check dropdown first
        if (profileDropdown.mouseClicked(mouseX, mouseY, button)) return true;
        
        // Check list area - let subclass handle
        if (isInBounds(mouseX, mouseY, contentX, listY, contentWidth, listAreaHeight)) {
            if (handleListClick(mouseX, mouseY, button)) return true;
        }
        
        return super.method_25402(click, doubled);
    }
    
    @Override
    public boolean method_25406(class_11909 click) {
        return super.method_25406(click);
    }
    
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        
        if (isInBounds(mouseX, mouseY, contentX, listY, contentWidth, listAreaHeight)) {
            if (handleListDrag(mouseX, mouseY, button, deltaX, deltaY)) {
                return true;
            }
        }
        return super.method_25403(click, deltaX, deltaY);
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Check dropdown first - only scroll if actually over the dropdown popup
        if (profileDropdown.isOpen() && profileDropdown.isMouseOver(mouseX, mouseY)) {
            if (profileDropdown.mouseScrolled(mouseX, mouseY, verticalAmount)) {
                return true;
            }
        }
        
        // Check list
        if (isInBounds(mouseX, mouseY, contentX, listY, contentWidth, listAreaHeight)) {
            if (handleListScroll(mouseX, mouseY, verticalAmount)) return true;
        }
        
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
    
    // ==================== Profile Handlers ====================
    
    /**
     * Handle profile selection from dropdown.
     */
    protected void onProfileSelected(ProfileDropdownWidget.ProfileOption profile) {
        // Clears the modified flag for both presets and custom profiles because a fresh load has
        // no pending edits.
        selectedProfile = profile.isPreset() ? profile.name() : "CUSTOM";
        
        if (profile.isPreset()) {
            loadedProfileName = null;
            profileModified = false;
        } else {
            loadedProfileName = profile.name();
            profileModified = false;
        }
        
        applySelectedProfile(profile);
        
        // Apply and save immediately
        applyAndSave();
        
        // The refresh comes after saving so the active indicator shows the saved state.
        refreshProfileDropdown();
        updateActiveProfileCard();
    }
    
    /**
     * Apply and save changes, then update UI.
     * Must be implemented by subclasses.
     */
    protected abstract void applyAndSave();
    
    /**
     * Handle editing a custom profile.
     */
    protected void onProfileEdit(ProfileDropdownWidget.ProfileOption profile) {
        if (this.field_22787 != null) {
            // This screen is passed as the parent so the editor can return here.
            this.field_22787.method_1507(new ProfileEditorScreen(this, getProfileType(), profile.name()));
        }
    }
    
    /**
     * Handle deleting a custom profile.
     */
    protected void onProfileDelete(ProfileDropdownWidget.ProfileOption profile) {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new DeleteConfirmScreen(this, profile.name(), this::deleteProfileConfirmed));
        }
    }
    
    /**
     * Actually delete the profile after confirmation.
     */
    protected void deleteProfileConfirmed(String profileName) {
        boolean success = switch (getProfileType()) {
            case MOB -> MobXPProfileManager.deleteProfile(profileName);
            case ORE -> OreXPProfileManager.deleteProfile(profileName);
            case SKILL -> SkillBonusProfileManager.deleteProfile(profileName);
        };
        
        if (success) {
            System.out.println("[PB-Skills] Profile deleted: " + profileName);
            // Forgets the loaded profile only when the deleted one is the one currently loaded.
            if (profileName.equals(loadedProfileName)) {
                loadedProfileName = null;
                profileModified = false;
            }
            refreshProfileDropdown();
        } else {
            System.err.println("[PB-Skills] Failed to delete profile: " + profileName);
        }
    }
    
    /**
     * Handle creating a new custom profile.
     * Opens the ProfileEditorScreen without a profile name (create mode).
     */
    protected void onCreateNewProfile() {
        if (this.field_22787 != null) {
            // A null name puts the editor in create mode.
            this.field_22787.method_1507(new ProfileEditorScreen(this, getProfileType(), null));
        }
    }
    
    /**
     * Mark the current values as modified (for display purposes).
     * Call this when the user changes any value in the list.
     */
    protected void markAsModified() {
        // Edits made while a preset is active do not set the flag.
        if (loadedProfileName != null) {
            profileModified = true;
        }
    }
    
    // ==================== Utility Methods ====================
    
    protected boolean isInBounds(double x, double y, int boxX, int boxY, int boxW, int boxH) {
        // Left and top edges are inclusive and right and bottom exclusive, matching how the fill
        // calls draw.
        return x >= boxX && x < boxX + boxW && y >= boxY && y < boxY + boxH;
    }
    
    protected void drawBorderRect(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }
    
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            // Returns to the parent screen rather than closing all screens; a null parent closes
            // the GUI entirely.
            this.field_22787.method_1507(parent);
        }
    }
    
    @Override
    public boolean method_25421() {
        return true;
    }
}
