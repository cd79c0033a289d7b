/*
 * Draws a two-group profile dropdown (presets, then custom profiles, then a create-new row) and
 * turns mouse clicks, hovers and scrolls into the registered callbacks. Callers set x, y and
 * width, then supply the lists, the selected and active names and the callbacks, and forward
 * mouseClicked, mouseScrolled and render each frame. render first recomputes hoveredIndex and
 * hoveredAction from the mouse, and the row painters then read those fields. Three routines lay
 * out rows in the same order with the same heights (renderContent, handleContentClick and
 * updateHoverState), so a change to one must be made in all three. Selecting a row or using one of
 * its actions closes the list.
 */
package com.pb.skills.gui.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.pb.skills.gui.util.SettingsColors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Profile dropdown widget for the settings screen.
 *
 * A custom dropdown widget that shows profiles in two groups:
 * - Presets at top - no edit/delete
 * - Custom profiles at bottom - with edit/delete buttons
 *
 * Usage:
 * <pre>
 * ProfileDropdownWidget dropdown = new ProfileDropdownWidget(x, y, width);
 * dropdown.setPresets(presetList);
 * dropdown.setCustomProfiles(customList);
 * dropdown.setOnSelect(profile -> applyProfile(profile));
 * dropdown.setOnEdit(profile -> openProfileEditor(profile));
 * dropdown.setOnDelete(profile -> confirmDelete(profile));
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class ProfileDropdownWidget {

    // ═══════════════════════════════════════════════════════════════════════════
    // CONSTANTS
    // ═══════════════════════════════════════════════════════════════════════════

    private static final int ITEM_HEIGHT = 24;
    /**
     * The closed widget is exactly this tall, and both the content area and hit tests start this
     * far below y (plus a 4 px gap).
     */
    private static final int HEADER_HEIGHT = 24;
    /**
     * Added once, between the two groups, and only when both are non-empty.
     */
    private static final int SEPARATOR_HEIGHT = 8;
    /**
     * Height of the trailing create-new row, which is always laid out after the last custom
     * profile.
     */
    private static final int CREATE_NEW_HEIGHT = 24;
    /**
     * Each edit and delete slot is this wide, but the drawn button and its hit area are 2 px
     * narrower (34), which leaves a 2 px gap between them.
     */
    private static final int ACTION_BTN_WIDTH = 36;
    /**
     * Caps the height reserved by getExpandedHeight and sets the scroll range. Rows beyond this
     * count are reached by scrolling.
     */
    private static final int MAX_VISIBLE_ITEMS = 6;

    // ═══════════════════════════════════════════════════════════════════════════
    // DATA MODEL
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * Profile option data class.
     *
     * @param name Internal profile name (key)
     * @param displayName Display name
     * @param description Profile description
     * @param isPreset Whether this is a built-in preset
     * @param isActive Whether this is the currently active profile
     */
    @Environment(EnvType.CLIENT)
    public record ProfileOption(
        String name,
        String displayName,
        String description,
        boolean isPreset,
        boolean isActive
    ) {
        /**
         * Builds an option with isPreset set to true.
         */
        public static ProfileOption preset(String name, String displayName, String description, boolean isActive) {
            return new ProfileOption(name, displayName, description, true, isActive);
        }

        /**
         * Builds an option with isPreset set to false.
         */
        public static ProfileOption custom(String name, String displayName, String description, boolean isActive) {
            return new ProfileOption(name, displayName, description, false, isActive);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // STATE
    // ═══════════════════════════════════════════════════════════════════════════

    private int x;
    private int y;
    private int width;
    /**
     * Holds a copy of the list passed in, so later changes to the caller's list do not show here.
     * A null argument gives an empty list.
     */
    private List<ProfileOption> presets = new ArrayList<>();
    private List<ProfileOption> customProfiles = new ArrayList<>();
    /**
     * Compared with ProfileOption.name(), not displayName(). Empty means nothing is selected, and
     * the header then shows its placeholder text.
     */
    private String selectedProfile = "";
    /**
     * The row whose name equals this value gets a star prefix, in the header and in the open list.
     */
    private String activeProfile = "";
    private boolean open = false;
    private boolean enabled = true;
    /**
     * Counted in whole rows, not pixels. The hit tests multiply it by ITEM_HEIGHT, and so does the
     * drawing offset.
     */
    private int scrollOffset = 0;
    /**
     * A combined index: presets use 0..presets.size()-1, and custom profile i uses
     * presets.size()+i. -1 means no row is hovered.
     */
    private int hoveredIndex = -1;
    private String hoveredAction = null; // "edit", "delete", "create"

    // Callbacks
    private Consumer<ProfileOption> onSelect;
    /**
     * Each callback may be null. Every call site checks for null, and the dropdown still closes
     * when a callback is missing.
     */
    private Consumer<ProfileOption> onEdit;
    private Consumer<ProfileOption> onDelete;
    private Runnable onCreateNew;

    // ═══════════════════════════════════════════════════════════════════════════
    // CONSTRUCTION
    // ═══════════════════════════════════════════════════════════════════════════

    public ProfileDropdownWidget(int x, int y, int width) {
        // Only position and width are set here. The lists start empty until setPresets and
        // setCustomProfiles are called.
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void setPresets(List<ProfileOption> presets) {
        this.presets = presets != null ? new ArrayList<>(presets) : new ArrayList<>();
    }

    public void setCustomProfiles(List<ProfileOption> custom) {
        this.customProfiles = custom != null ? new ArrayList<>(custom) : new ArrayList<>();
    }

    public void setActiveProfile(String name) {
        // Null is stored as an empty string, so the equals checks during rendering never receive
        // null.
        this.activeProfile = name != null ? name : "";
    }

    public void setSelectedProfile(String name) {
        this.selectedProfile = name != null ? name : "";
    }

    public String getSelectedProfile() {
        return selectedProfile;
    }

    // Callback setters
    public void setOnSelect(Consumer<ProfileOption> callback) {
        this.onSelect = callback;
    }

    public void setOnEdit(Consumer<ProfileOption> callback) {
        this.onEdit = callback;
    }

    public void setOnDelete(Consumer<ProfileOption> callback) {
        this.onDelete = callback;
    }

    public void setOnCreateNew(Runnable callback) {
        this.onCreateNew = callback;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // STATE MANAGEMENT
    // ═══════════════════════════════════════════════════════════════════════════

    public boolean isOpen() {
        return open;
    }

    public void toggle() {
        // Scroll and hover are reset only when opening, so the list always opens at the top.
        // Closing keeps the old offset until the next open.
        open = !open;
        if (open) {
            scrollOffset = 0;
            hoveredIndex = -1;
            hoveredAction = null;
        }
    }

    public void close() {
        // Does not reset scrollOffset. toggle does that on the next open.
        open = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also closes the list, and mouseClicked then ignores every click until the
        // widget is re-enabled.
        if (!enabled) open = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // DIMENSIONS
    // ═══════════════════════════════════════════════════════════════════════════

    private int getExpandedHeight() {
        // The row count is capped at MAX_VISIBLE_ITEMS. For example, 3 presets and 2 custom give 5
        // rows: 5*24 + 8 separator + 24 create = 152, so the height is 24 + 152 + 4 = 180. With 10
        // profiles only 6 rows count, giving 24 + 144 + 8 + 24 + 4 = 204.
        int totalItems = presets.size() + customProfiles.size();
        int visibleItems = Math.min(totalItems, MAX_VISIBLE_ITEMS);

        int contentHeight = visibleItems * ITEM_HEIGHT;
        if (!presets.isEmpty() && !customProfiles.isEmpty()) {
            contentHeight += SEPARATOR_HEIGHT;
        }
        contentHeight += CREATE_NEW_HEIGHT;

        // The trailing 4 matches the gap that renderContent and the hit tests leave between the
        // header and the first row.
        return HEADER_HEIGHT + contentHeight + 4;
    }

    public int getHeight() {
        // Mouse bounds depend on this, so while the list is open, clicks and scrolls over it count
        // as over the widget.
        return open ? getExpandedHeight() : HEADER_HEIGHT;
    }

    /**
     * Builds a new list each call, with presets ahead of custom profiles.
     */
    private List<ProfileOption> getAllProfiles() {
        List<ProfileOption> all = new ArrayList<>();
        all.addAll(presets);
        all.addAll(customProfiles);
        return all;
    }

    /**
     * Presets are searched first, so a name present in both lists resolves to the preset. Returns
     * null when no option has that name, including for the empty string.
     */
    private ProfileOption findProfile(String name) {
        for (ProfileOption p : presets) {
            if (p.name().equals(name)) return p;
        }
        for (ProfileOption p : customProfiles) {
            if (p.name().equals(name)) return p;
        }
        return null;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // INPUT HANDLING
    // ═══════════════════════════════════════════════════════════════════════════

    public boolean isMouseOverHeader(double mouseX, double mouseY) {
        // The bounds are half-open, so the pixel at x + width or y + HEADER_HEIGHT falls outside.
        return mouseX >= x && mouseX < x + width &&
               mouseY >= y && mouseY < y + HEADER_HEIGHT;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width &&
               mouseY >= y && mouseY < y + getHeight();
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 is handled. Any other button, or any click while disabled, returns false
        // so the screen can pass the event to other widgets.
        if (button != 0 || !enabled) return false;

        // Click on header - toggle
        if (isMouseOverHeader(mouseX, mouseY)) {
            // The header is tested before the content area, so a header click toggles the list
            // even while it is open.
            toggle();
            return true;
        }

        // Click in dropdown content area
        if (open && isMouseOver(mouseX, mouseY)) {
            return handleContentClick(mouseX, mouseY);
        }

        return false;
    }

    private boolean handleContentClick(double mouseX, double mouseY) {
        // Layout must walk rows in the same order and with the same heights as renderContent and
        // updateHoverState, or clicks land on the wrong row. A click above the content area
        // matches no row.
        int contentY = y + HEADER_HEIGHT + 4;
        // The cast truncates the fractional mouse position before subtracting, matching the
        // integer positions used when drawing.
        int relativeY = (int) mouseY - contentY;
        if (relativeY < 0) return false;
        // Rows scrolled out above the list still count in the layout below.
        relativeY += scrollOffset * ITEM_HEIGHT;

        int currentY = 0;

        // Presets section
        for (int i = 0; i < presets.size(); i++) {
            if (relativeY >= currentY && relativeY < currentY + ITEM_HEIGHT) {
                // With scrollOffset 2, a click 10 px below the content top gives relativeY 10 + 48
                // = 58. That falls in 48..72, the third preset row.
                selectProfile(presets.get(i));
                return true;
            }
            currentY += ITEM_HEIGHT;
        }

        // Separator
        if (!presets.isEmpty() && !customProfiles.isEmpty()) {
            // Must match the condition in renderContent and getExpandedHeight, or every custom row
            // would be offset by 8 px.
            currentY += SEPARATOR_HEIGHT;
        }

        // Custom profiles section
        for (int i = 0; i < customProfiles.size(); i++) {
            if (relativeY >= currentY && relativeY < currentY + ITEM_HEIGHT) {
                ProfileOption profile = customProfiles.get(i);

                // Check if clicked on action buttons (same geometry as renderCustomItem)
                int itemX = x + SettingsColors.SPACE_MD;
                // With width 200: itemWidth is 184 and deleteX is x+156, so delete hits
                // x+156..x+189. editX is x+118, so edit hits x+118..x+151. Anything else on the
                // row selects it.
                int itemWidth = width - SettingsColors.SPACE_MD * 2;
                int deleteX = itemX + itemWidth - ACTION_BTN_WIDTH;
                int editX = deleteX - ACTION_BTN_WIDTH - 2;

                if (mouseX >= editX && mouseX < editX + ACTION_BTN_WIDTH - 2) {
                    // Edit button
                    if (onEdit != null) {
                        onEdit.accept(profile);
                    }
                    // The dropdown closes after edit whether or not onEdit is set. The selection
                    // is left unchanged.
                    close();
                    return true;
                } else if (mouseX >= deleteX && mouseX < deleteX + ACTION_BTN_WIDTH - 2) {
                    // Delete button
                    if (onDelete != null) {
                        onDelete.accept(profile);
                    }
                    close();
                    return true;
                }

                // Click on item itself - select
                selectProfile(profile);
                return true;
            }
            currentY += ITEM_HEIGHT;
        }

        // Create new button
        if (relativeY >= currentY && relativeY < currentY + CREATE_NEW_HEIGHT) {
            // The create-new row is reached after every custom row, and it sits 8 px lower when
            // the separator is present.
            if (onCreateNew != null) {
                onCreateNew.run();
            }
            close();
            return true;
        }

        // Reached for clicks in the top 4 px gap or below the create row. The area is still inside
        // isMouseOver, but false is returned.
        return false;
    }

    private void selectProfile(ProfileOption profile) {
        // The selection is stored before onSelect runs, so the callback sees the new value through
        // getSelectedProfile. The list closes afterwards.
        selectedProfile = profile.name();
        if (onSelect != null) {
            onSelect.accept(profile);
        }
        close();
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // Scrolling is consumed only while the list is open and the mouse is over the widget,
        // header included.
        if (!open || !isMouseOver(mouseX, mouseY)) return false;

        // The +1 counts the create-new row. For example, 10 profiles give 11 rows and a maximum
        // offset of 5. With 6 or fewer rows the offset stays at 0.
        int totalItems = presets.size() + customProfiles.size() + 1;
        int maxScroll = Math.max(0, totalItems - MAX_VISIBLE_ITEMS);

        // A positive amount lowers the offset, moving toward the top. The cast truncates, so an
        // amount of 0.5 changes nothing.
        int newOffset = scrollOffset - (int) amount;
        newOffset = Math.max(0, Math.min(newOffset, maxScroll));

        // Returns true only when the offset actually moved, so a scroll past either end is
        // reported as not handled.
        if (newOffset != scrollOffset) {
            scrollOffset = newOffset;
            return true;
        }
        return false;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // RENDERING
    // ═══════════════════════════════════════════════════════════════════════════

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // The text renderer is fetched from the client each frame and passed down to every
        // painter.
        class_327 textRenderer = class_310.method_1551().field_1772;

        // Update hover state
        updateHoverState(mouseX, mouseY);

        // Draw header
        renderHeader(context, textRenderer, mouseX, mouseY);

        // Draw dropdown content when open
        if (open) {
            // Content is painted after the header, so within this widget the list layers over what
            // was drawn before it.
            renderContent(context, textRenderer, mouseX, mouseY);
        }
    }

    private void updateHoverState(int mouseX, int mouseY) {
        // Hover is cleared first, so a frame with the mouse off every row leaves no stale
        // highlight.
        hoveredIndex = -1;
        hoveredAction = null;

        // A closed or disabled list never reports a hovered row, so no row highlight can show.
        if (!open || !enabled) return;

        int contentY = y + HEADER_HEIGHT + 4;
        int relativeY = mouseY - contentY;

        if (relativeY < 0) return;
        // Scrolled-out rows still count, so the row under the mouse matches what renderContent
        // draws.
        relativeY += scrollOffset * ITEM_HEIGHT;

        int currentY = 0;

        // Check presets
        for (int i = 0; i < presets.size(); i++) {
            if (relativeY >= currentY && relativeY < currentY + ITEM_HEIGHT) {
                hoveredIndex = i;
                return;
            }
            currentY += ITEM_HEIGHT;
        }

        // Separator
        if (!presets.isEmpty() && !customProfiles.isEmpty()) {
            currentY += SEPARATOR_HEIGHT;
        }

        // Check custom profiles
        for (int i = 0; i < customProfiles.size(); i++) {
            if (relativeY >= currentY && relativeY < currentY + ITEM_HEIGHT) {
                // Custom rows continue the combined index after the presets, which is how
                // renderContent tells them apart.
                hoveredIndex = presets.size() + i;

                // Check for action button hover (same geometry as renderCustomItem)
                int itemWidth = width - SettingsColors.SPACE_MD * 2;
                int deleteX = x + SettingsColors.SPACE_MD + itemWidth - ACTION_BTN_WIDTH;
                int editX = deleteX - ACTION_BTN_WIDTH - 2;

                // Uses the same 34 px slots as the click test, so the highlighted button is the
                // one a click would trigger.
                if (mouseX >= editX && mouseX < editX + ACTION_BTN_WIDTH - 2) {
                    hoveredAction = "edit";
                } else if (mouseX >= deleteX && mouseX < deleteX + ACTION_BTN_WIDTH - 2) {
                    hoveredAction = "delete";
                }
                return;
            }
            currentY += ITEM_HEIGHT;
        }

        // Check create button
        if (relativeY >= currentY && relativeY < currentY + CREATE_NEW_HEIGHT) {
            // The create-new row uses hoveredAction alone and leaves hoveredIndex at -1.
            hoveredAction = "create";
        }
    }

    private void renderHeader(class_332 context, class_327 textRenderer, int mouseX, int mouseY) {
        // A disabled header never shows as hovered.
        boolean hovered = enabled && isMouseOverHeader(mouseX, mouseY);

        // Background
        int bgColor = hovered ? SettingsColors.BG_CARD_HOVER : SettingsColors.BG_CARD;
        // The disabled color overrides the hover color.
        if (!enabled) bgColor = SettingsColors.DISABLED;
        context.method_25294(x, y, x + width, y + HEADER_HEIGHT, bgColor);

        // Border
        int borderColor = hovered ? SettingsColors.BORDER_FOCUS : SettingsColors.BORDER_DEFAULT;
        // The accent border while open overrides both the hover and default colors.
        if (open) borderColor = SettingsColors.BORDER_ACCENT;
        drawBorderRect(context, x, y, width, HEADER_HEIGHT, borderColor);

        // Selected profile name
        int padding = SettingsColors.SPACE_MD;
        // Vertically centres the text. With a 9 px font height the text sits at y + 7.
        int textY = y + (HEADER_HEIGHT - textRenderer.field_2000) / 2;

        ProfileOption selected = findProfile(selectedProfile);
        // If the selected name is not in either list, the raw name is shown. If it is empty, the
        // placeholder is shown.
        String displayText = selected != null ? selected.displayName() : selectedProfile;
        if (displayText.isEmpty()) displayText = "Select Profile...";

        // Add star if active
        if (selected != null && selected.name().equals(activeProfile)) {
            // The star is added only when the selected name resolves to a known option that is
            // also the active one.
            displayText = "\u2605 " + displayText;
        }

        int textColor = enabled ? SettingsColors.TEXT_PRIMARY : SettingsColors.TEXT_MUTED;
        context.method_51433(textRenderer, displayText, x + padding, textY, textColor, false);

        // Dropdown arrow
        String arrow = open ? "\u25B2" : "\u25BC";
        // Right-aligned by measuring the arrow's width and subtracting it, with the same padding
        // as the left text.
        int arrowX = x + width - padding - textRenderer.method_1727(arrow);
        int arrowColor = enabled ? SettingsColors.TEXT_SECONDARY : SettingsColors.TEXT_MUTED;
        context.method_51433(textRenderer, arrow, arrowX, textY, arrowColor, false);
    }

    private void renderContent(class_332 context, class_327 textRenderer, int mouseX, int mouseY) {
        int contentY = y + HEADER_HEIGHT;
        // Same height that getHeight reports when open, so the painted panel and the mouse bounds
        // agree.
        int contentHeight = getExpandedHeight() - HEADER_HEIGHT;

        // Background
        context.method_25294(x, contentY, x + width, contentY + contentHeight, SettingsColors.BG_SECTION);
        // Left, right and bottom edges only. The header's own border closes off the top.
        context.method_25294(x, contentY, x + 1, contentY + contentHeight, SettingsColors.BORDER_DEFAULT);
        context.method_25294(x + width - 1, contentY, x + width, contentY + contentHeight, SettingsColors.BORDER_DEFAULT);
        context.method_25294(x, contentY + contentHeight - 1, x + width, contentY + contentHeight, SettingsColors.BORDER_DEFAULT);

        // This 4 px offset matches the +4 in getExpandedHeight and the hit tests. Rows are shifted up
        // by the scrolled rows and clipped to the content area.
        int itemY = contentY + 4 - scrollOffset * ITEM_HEIGHT;
        // The band starts below the 4 px gap and stops 1 px above the bottom edge, so scrolled
        // rows cannot cover the border. method_44380 below closes it.
        context.method_44379(x, contentY + 4, x + width, contentY + contentHeight - 1);
        int itemX = x + SettingsColors.SPACE_MD;
        int itemWidth = width - SettingsColors.SPACE_MD * 2;

        // Presets section
        for (int i = 0; i < presets.size(); i++) {
            ProfileOption profile = presets.get(i);
            boolean isHovered = hoveredIndex == i;
            boolean isSelected = profile.name().equals(selectedProfile);
            boolean isActive = profile.name().equals(activeProfile);

            // Every row is painted, including rows shifted outside the visible band by scrolling.
            renderPresetItem(context, textRenderer, profile, itemX, itemY, itemWidth, isHovered, isSelected, isActive);
            itemY += ITEM_HEIGHT;
        }

        // Separator (if both presets and custom exist)
        if (!presets.isEmpty() && !customProfiles.isEmpty()) {
            // The 1 px line sits in the middle of the 8 px gap.
            int sepY = itemY + SEPARATOR_HEIGHT / 2;
            context.method_25294(itemX, sepY, itemX + itemWidth, sepY + 1, SettingsColors.BORDER_DEFAULT);
            itemY += SEPARATOR_HEIGHT;
        }

        // Custom profiles section
        for (int i = 0; i < customProfiles.size(); i++) {
            ProfileOption profile = customProfiles.get(i);
            boolean isHovered = hoveredIndex == presets.size() + i;
            boolean isSelected = profile.name().equals(selectedProfile);
            boolean isActive = profile.name().equals(activeProfile);

            renderCustomItem(context, textRenderer, profile, itemX, itemY, itemWidth, isHovered, isSelected, isActive);
            itemY += ITEM_HEIGHT;
        }

        // Create new profile button
        renderCreateNewItem(context, textRenderer, itemX, itemY, itemWidth);
        // Ends the band opened above. It must follow the last row painted.
        context.method_44380();
    }

    private void renderPresetItem(class_332 context, class_327 textRenderer,
                                  ProfileOption profile, int x, int y, int width,
                                  boolean hovered, boolean selected, boolean active) {
        // Background
        if (hovered || selected) {
            // Hover wins over selection. A selected row without hover gets the plain card
            // background, and other rows get none.
            int bgColor = hovered ? SettingsColors.BG_CARD_HOVER : SettingsColors.BG_CARD;
            context.method_25294(x, y, x + width, y + ITEM_HEIGHT, bgColor);
        }

        int textY = y + (ITEM_HEIGHT - textRenderer.field_2000) / 2;
        int textColor = selected ? SettingsColors.ACCENT_GOLD : SettingsColors.TEXT_PRIMARY;

        // Name
        String text = profile.displayName();
        if (active) text = "\u2605 " + text;
        context.method_51433(textRenderer, text, x + 4, textY, textColor, false);

        // "Preset" label on right
        String presetLabel = class_2561.method_43471("gui.pbskills.settings.profile.preset").getString();
        // The label is right-aligned with 4 px of margin, so a long display name can run under it.
        int labelX = x + width - textRenderer.method_1727(presetLabel) - 4;
        context.method_51433(textRenderer, presetLabel, labelX, textY, SettingsColors.TEXT_MUTED, false);
    }

    private void renderCustomItem(class_332 context, class_327 textRenderer,
                                  ProfileOption profile, int x, int y, int width,
                                  boolean hovered, boolean selected, boolean active) {
        // Background
        if (hovered || selected) {
            int bgColor = hovered ? SettingsColors.BG_CARD_HOVER : SettingsColors.BG_CARD;
            context.method_25294(x, y, x + width, y + ITEM_HEIGHT, bgColor);
        }

        int textY = y + (ITEM_HEIGHT - textRenderer.field_2000) / 2;
        int textColor = selected ? SettingsColors.ACCENT_GOLD : SettingsColors.TEXT_PRIMARY;

        // Name (left side)
        String text = profile.displayName();
        if (active) text = "\u2605 " + text;
        context.method_51433(textRenderer, text, x + 4, textY, textColor, false);

        // Action buttons (right side)
        int btnY = y + (ITEM_HEIGHT - 16) / 2;
        // Must stay identical to the math in handleContentClick and updateHoverState, or the drawn
        // buttons and their hit areas drift apart.
        int deleteX = x + width - ACTION_BTN_WIDTH;
        int editX = deleteX - ACTION_BTN_WIDTH - 2;

        // Edit button
        boolean editHovered = hovered && "edit".equals(hoveredAction);
        // Edit shows as hovered only when this row is the hovered row and the action is "edit".
        int editBg = editHovered ? SettingsColors.BG_CARD_HOVER : SettingsColors.BG_CARD;
        int editBorder = editHovered ? SettingsColors.BORDER_FOCUS : SettingsColors.BORDER_DEFAULT;

        context.method_25294(editX, btnY, editX + ACTION_BTN_WIDTH - 2, btnY + 16, editBg);
        drawBorderRect(context, editX, btnY, ACTION_BTN_WIDTH - 2, 16, editBorder);

        String editLabel = class_2561.method_43471("gui.pbskills.settings.profile.edit").getString();
        int editTextX = editX + (ACTION_BTN_WIDTH - 2 - textRenderer.method_1727(editLabel)) / 2;
        int editTextY = btnY + (16 - textRenderer.field_2000) / 2;
        context.method_51433(textRenderer, editLabel, editTextX, editTextY, SettingsColors.TEXT_SECONDARY, false);

        // Delete button
        boolean deleteHovered = hovered && "delete".equals(hoveredAction);
        // On hover, delete switches to error colors with white text. Otherwise the text itself
        // carries the error color.
        int deleteBg = deleteHovered ? SettingsColors.ERROR_HOVER : SettingsColors.BG_CARD;
        int deleteBorder = deleteHovered ? SettingsColors.ERROR : SettingsColors.BORDER_DEFAULT;
        int deleteTextColor = deleteHovered ? SettingsColors.TEXT_PRIMARY : SettingsColors.ERROR;

        context.method_25294(deleteX, btnY, deleteX + ACTION_BTN_WIDTH - 2, btnY + 16, deleteBg);
        drawBorderRect(context, deleteX, btnY, ACTION_BTN_WIDTH - 2, 16, deleteBorder);

        String delText = class_2561.method_43471("gui.pbskills.settings.profile.del").getString();
        int delTextX = deleteX + (ACTION_BTN_WIDTH - 2 - textRenderer.method_1727(delText)) / 2;
        int delTextY = btnY + (16 - textRenderer.field_2000) / 2;
        context.method_51433(textRenderer, delText, delTextX, delTextY, deleteTextColor, false);
    }

    private void renderCreateNewItem(class_332 context, class_327 textRenderer,
                                     int x, int y, int width) {
        // Depends only on hoveredAction, since no row index is recorded for the create row.
        boolean hovered = "create".equals(hoveredAction);

        // Background
        if (hovered) {
            context.method_25294(x, y, x + width, y + CREATE_NEW_HEIGHT, SettingsColors.BG_CARD_HOVER);
        }

        int textY = y + (CREATE_NEW_HEIGHT - textRenderer.field_2000) / 2;
        // The label is always green, and brighter while hovered.
        int textColor = hovered ? SettingsColors.SUCCESS_HOVER : SettingsColors.SUCCESS;

        String createNewLabel = class_2561.method_43471("gui.pbskills.settings.profile.create_new").getString();
        context.method_51433(textRenderer, createNewLabel, x + 4, textY, textColor, false);
    }

    private void drawBorderRect(class_332 context, int x, int y, int w, int h, int color) {
        // Four 1 px strips drawn inside the w x h box, so the outline never adds to the
        // rectangle's size.
        context.method_25294(x, y, x + w, y + 1, color); // Top
        context.method_25294(x, y + h - 1, x + w, y + h, color); // Bottom
        context.method_25294(x, y, x + 1, y + h, color); // Left
        context.method_25294(x + w - 1, y, x + w, y + h, color); // Right
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // ACCESSORS
    // ═══════════════════════════════════════════════════════════════════════════

    public int getX() { return x; }
    /**
     * Moving the widget does not close it. The next render and hit tests use the new position
     * straight away.
     */
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
}
