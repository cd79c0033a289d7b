package com.pb.skills.gui.widgets;

import com.pb.skills.gui.util.SettingsColors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Clickable category card for the settings hub.
 *
 * Shows an icon and title, a one-line description and a status line (such as the active
 * profile). Clicking anywhere on the card runs its click action.
 *
 * Usage:
 * <pre>
 * SettingsCardWidget card = new SettingsCardWidget(x, y, width);
 * card.setIcon("⚔");
 * card.setTitle(title);
 * card.setDescription(description);
 * card.setStatus(status);
 * card.setOnClick(() -> openScreen());
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class SettingsCardWidget {

    /**
     * The hub places cards 56 px apart, so this height leaves an 8 px gap between them.
     */
    private static final int HEIGHT = SettingsColors.ENTRY_HEIGHT_LARGE;
    /** Vertical distance between the three text lines */
    private static final int LINE_SPACING = 13;

    /**
     * Position is fixed at construction, unlike ActiveProfileCardWidget, so a new layout needs new
     * cards.
     */
    private final int x;
    private final int y;
    private final int width;

    /**
     * These defaults let a card draw with no setters called. An empty icon also removes the
     * title's indent.
     */
    private String icon = "";
    private class_2561 title = class_2561.method_43473();
    private class_2561 description = class_2561.method_43473();
    private class_2561 status = class_2561.method_43473();
    /**
     * May stay null; a click on the card is then still consumed.
     */
    private Runnable onClick;

    public SettingsCardWidget(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(class_2561 title) {
        this.title = title;
    }

    public void setDescription(class_2561 description) {
        this.description = description;
    }

    public void setStatus(class_2561 status) {
        this.status = status;
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        // Half-open bounds: the right and bottom edges belong to whatever lies next to the card.
        return mouseX >= x && mouseX < x + width &&
               mouseY >= y && mouseY < y + HEIGHT;
    }

    /**
     * Only the primary button (0) counts. A click inside the card runs the action and is consumed.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returning false for other buttons and for clicks outside lets the caller offer them to
        // other widgets.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        if (onClick != null) {
            onClick.run();
        }
        return true;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        boolean hovered = isMouseOver(mouseX, mouseY);

        drawFrame(context, x, y, width, HEIGHT,
                hovered ? SettingsColors.BG_CARD_HOVER : SettingsColors.BG_CARD,
                hovered ? SettingsColors.BORDER_ACCENT : SettingsColors.BORDER_DEFAULT);

        int textX = x + SettingsColors.SPACE_MD + SettingsColors.ACCENT_BAR_WIDTH;
        // Same centring as the active profile card. A 48 px card with a 9 px font gives (48 - 9 -
        // 26) / 2 = 6, so the lines sit at y + 6, y + 19 and y + 32.
        int textY = y + (HEIGHT - textRenderer.field_2000 - LINE_SPACING * 2) / 2;

        // Icon and title
        int titleX = textX;
        if (!icon.isEmpty()) {
            context.method_51433(textRenderer, icon, textX, textY, SettingsColors.ACCENT_GOLD, false);
            // The title moves right by the icon's width plus a small gap.
            titleX += textRenderer.method_1727(icon) + SettingsColors.SPACE_SM;
        }
        context.method_51439(textRenderer, title, titleX, textY, SettingsColors.TEXT_PRIMARY, false);

        // Arrow on the right
        String arrow = "\u25B6";
        // Right-aligned with the same medium padding as the text on the left.
        int arrowX = x + width - SettingsColors.SPACE_MD - textRenderer.method_1727(arrow);
        // Centred on the whole card, not on a text line.
        int arrowY = y + (HEIGHT - textRenderer.field_2000) / 2;
        int arrowColor = hovered ? SettingsColors.ACCENT_GOLD : SettingsColors.TEXT_MUTED;
        context.method_51433(textRenderer, arrow, arrowX, arrowY, arrowColor, false);

        // Description
        context.method_51439(textRenderer, description, textX, textY + LINE_SPACING, SettingsColors.TEXT_TERTIARY, false);

        // Status
        context.method_51439(textRenderer, status, textX, textY + LINE_SPACING * 2, SettingsColors.ACCENT_CYAN, false);
    }

    /**
     * A card's background, its border and the accent bar on its left edge, inside the border;
     * shared with {@link ActiveProfileCardWidget}.
     */
    static void drawFrame(class_332 context, int x, int y, int width, int height, int bgColor, int borderColor) {
        // Fill, then border, then bar: each later rectangle draws over the earlier ones.
        context.method_25294(x, y, x + width, y + height, bgColor);
        drawBorderRect(context, x, y, width, height, borderColor);
        // Starts 1 px in and stops 1 px short of the bottom, so the bar never covers the border.
        context.method_25294(x + 1, y + 1, x + 1 + SettingsColors.ACCENT_BAR_WIDTH, y + height - 1, SettingsColors.ACCENT_GOLD);
    }

    /**
     * Every edge is 1 px and drawn inside the w×h box, so the border does not enlarge the
     * rectangle.
     */
    private static void drawBorderRect(class_332 context, int x, int y, int w, int h, int color) {
        // Corners are painted twice; with one color this makes no difference.
        context.method_25294(x, y, x + w, y + 1, color); // Top
        context.method_25294(x, y + h - 1, x + w, y + h, color); // Bottom
        context.method_25294(x, y, x + 1, y + h, color); // Left
        context.method_25294(x + w - 1, y, x + w, y + h, color); // Right
    }
}
