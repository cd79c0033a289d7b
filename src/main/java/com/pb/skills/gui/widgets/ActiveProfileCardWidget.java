package com.pb.skills.gui.widgets;

import com.pb.skills.gui.util.SettingsColors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Card at the top of a profile settings screen showing the active profile.
 *
 * Shows a small label, the profile name (with a marker when its values were changed since it was
 * loaded) and the profile description. It is display only.
 *
 * Usage:
 * <pre>
 * ActiveProfileCardWidget card = new ActiveProfileCardWidget(x, y, width);
 * card.setProfileName(name);
 * card.setDescription(description);
 * card.setModified(modified);
 * card.render(context, x, y, width);
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class ActiveProfileCardWidget {

    /**
     * The settings screens reserve 64 px for the card, so this height leaves an 8 px gap before
     * the profile label below it.
     */
    private static final int HEIGHT = 56;
    /** Vertical distance between the three text lines */
    private static final int LINE_SPACING = 14;

    /**
     * Empty defaults let the card draw before any setter is called.
     */
    private String profileName = "";
    private String description = "";
    private boolean modified = false;

    /**
     * The card takes its position and width from each {@link #render} call, so the layout can
     * change after a resize.
     */
    public ActiveProfileCardWidget(int x, int y, int width) {
    }

    public void setProfileName(String profileName) {
        // Null is stored as "" so drawing never hits null.
        this.profileName = profileName != null ? profileName : "";
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void render(class_332 context, int x, int y, int width) {
        class_327 textRenderer = class_310.method_1551().field_1772;

        SettingsCardWidget.drawFrame(context, x, y, width, HEIGHT, SettingsColors.BG_CARD, SettingsColors.BORDER_DEFAULT);

        // Text starts past the accent bar plus medium spacing.
        int textX = x + SettingsColors.SPACE_MD + SettingsColors.ACCENT_BAR_WIDTH;
        // Centres the three lines. With a 9 px font, (56 - 9 - 28) / 2 = 9, so the lines sit at y
        // + 9, y + 23 and y + 37.
        int textY = y + (HEIGHT - textRenderer.field_2000 - LINE_SPACING * 2) / 2;

        // Label
        String label = class_2561.method_43471("gui.pbskills.settings.profile.active").getString();
        context.method_51433(textRenderer, label, textX, textY, SettingsColors.TEXT_MUTED, false);

        // Profile name, with the modified marker after it
        String name = "\u2605 " + profileName;
        context.method_51433(textRenderer, name, textX, textY + LINE_SPACING, SettingsColors.ACCENT_GOLD, false);
        if (modified) {
            String marker = class_2561.method_43471("gui.pbskills.settings.profile.modified").getString();
            // Measured on the full drawn name, star included, so the marker follows it after a
            // small gap.
            int markerX = textX + textRenderer.method_1727(name) + SettingsColors.SPACE_SM;
            context.method_51433(textRenderer, marker, markerX, textY + LINE_SPACING, SettingsColors.WARNING, false);
        }

        // Description
        context.method_51433(textRenderer, description, textX, textY + LINE_SPACING * 2, SettingsColors.TEXT_TERTIARY, false);
    }
}
