package com.pb.skills.gui.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Centralized color and dimension constants for the settings screen.
 *
 * All colors are in ARGB format: (alpha << 24) | (red << 16) | (green << 8) | blue
 */
@Environment(EnvType.CLIENT)
public final class SettingsColors {

    /**
     * Not instantiable; every member is a static constant. Colors are packed ARGB ints with alpha
     * in the top byte. For example, BG_OVERLAY 0xCC000000 has alpha 0xCC (204 of 255, about 80%
     * opaque) over pure black. Any value whose top byte is 0xFF is fully opaque. A value whose top
     * byte is 0x00 would draw nothing. Literals with the top bit set are negative ints in Java;
     * that is expected and does not affect drawing. Some entries share a value: BORDER_ACCENT
     * equals ACCENT_GOLD, and DISABLED equals BORDER_DEFAULT. Changing one of a pair does not
     * change the other. Dimension and spacing values are in GUI pixels. Callers also use SPACE_MD
     * (8) as the horizontal inset of dropdown items on each side, so an item is the panel width
     * minus 16.
     */
    private SettingsColors() {}

    // ═══════════════════════════════════════════════════════════════════════════
    // BACKGROUND COLORS
    // ═══════════════════════════════════════════════════════════════════════════

    /** Main overlay background - semi-transparent black */
    public static final int BG_OVERLAY = 0xCC000000;

    /** Settings panel background - dark gray with transparency */
    public static final int BG_PANEL = 0xDD1A1A1A;

    /** Section background - slightly lighter */
    public static final int BG_SECTION = 0xFF2A2A2A;

    /** Card background for settings entries */
    public static final int BG_CARD = 0xFF252525;

    /** Card background on hover */
    public static final int BG_CARD_HOVER = 0xFF303030;

    // ═══════════════════════════════════════════════════════════════════════════
    // BORDER COLORS
    // ═══════════════════════════════════════════════════════════════════════════

    /** Default border */
    public static final int BORDER_DEFAULT = 0xFF444444;

    /** Focused/selected border */
    public static final int BORDER_FOCUS = 0xFF666666;

    /** Accent border (gold) for emphasis */
    public static final int BORDER_ACCENT = 0xFFFFD700;

    // ═══════════════════════════════════════════════════════════════════════════
    // ACCENT COLORS
    // ═══════════════════════════════════════════════════════════════════════════

    /** Primary accent - gold */
    public static final int ACCENT_GOLD = 0xFFFFD700;

    /** Accent - cyan for info/highlights */
    public static final int ACCENT_CYAN = 0xFF55FFFF;

    /** Success indicator - green */
    public static final int SUCCESS = 0xFF22AA22;

    /** Success hover */
    public static final int SUCCESS_HOVER = 0xFF33CC33;

    /** Error/danger indicator - red */
    public static final int ERROR = 0xFFAA2222;

    /** Error hover */
    public static final int ERROR_HOVER = 0xFFCC3333;

    /** Warning indicator - orange */
    public static final int WARNING = 0xFFFFAA00;

    /** Disabled indicator */
    public static final int DISABLED = 0xFF444444;

    // ═══════════════════════════════════════════════════════════════════════════
    // TEXT COLORS
    // ═══════════════════════════════════════════════════════════════════════════

    /** Primary text - white */
    public static final int TEXT_PRIMARY = 0xFFFFFFFF;

    /** Secondary text - light gray */
    public static final int TEXT_SECONDARY = 0xFFCCCCCC;

    /** Tertiary text - darker gray */
    public static final int TEXT_TERTIARY = 0xFFAAAAAA;

    /** Muted/disabled text */
    public static final int TEXT_MUTED = 0xFF888888;

    // ═══════════════════════════════════════════════════════════════════════════
    // DIMENSIONS
    // ═══════════════════════════════════════════════════════════════════════════

    /** Standard settings panel width */
    public static final int PANEL_WIDTH_STANDARD = 380;

    /** Compact settings entry height */
    public static final int ENTRY_HEIGHT_COMPACT = 22;

    /** Large settings entry height */
    public static final int ENTRY_HEIGHT_LARGE = 48;

    /** Small button height */
    public static final int BTN_HEIGHT_SM = 16;

    /** Medium button height */
    public static final int BTN_HEIGHT_MD = 20;

    // ═══════════════════════════════════════════════════════════════════════════
    // SPACING
    // ═══════════════════════════════════════════════════════════════════════════

    /** Standard padding (8px) */
    public static final int SPACE_MD = 8;

    /** Large padding (12px) */
    public static final int SPACE_LG = 12;

    /** Small padding (4px) */
    public static final int SPACE_SM = 4;

    /** Extra-large padding (16px) */
    public static final int SPACE_XL = 16;

    // ═══════════════════════════════════════════════════════════════════════════
    // BORDER WIDTH
    // ═══════════════════════════════════════════════════════════════════════════

    /** Standard border width */
    public static final int BORDER_WIDTH = 1;

    /** Accent bar width */
    public static final int ACCENT_BAR_WIDTH = 2;

    // ═══════════════════════════════════════════════════════════════════════════
    // SCROLLBAR
    // ═══════════════════════════════════════════════════════════════════════════

    /** Scrollbar width */
    public static final int SCROLLBAR_WIDTH = 6;

    /** Scrollbar padding from content */
    public static final int SCROLL_PADDING = 4;

    // ═══════════════════════════════════════════════════════════════════════════
    // SLIDER
    // ═══════════════════════════════════════════════════════════════════════════

    /** Slider track height */
    public static final int SLIDER_HEIGHT = 8;

    /** Slider handle size */
    public static final int SLIDER_HANDLE_SIZE = 12;

    // ═══════════════════════════════════════════════════════════════════════════
    // ICON SIZES
    // ═══════════════════════════════════════════════════════════════════════════

    /** Small icon size */
    public static final int ICON_SIZE_SM = 12;

    /** Medium icon size */
    public static final int ICON_SIZE_MD = 16;

    /** Large icon size */
    public static final int ICON_SIZE_LG = 24;
}
