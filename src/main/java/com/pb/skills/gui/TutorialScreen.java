/*
 * Draws a centered, scrollable help panel made of seven translated sections and a footer note,
 * wrapping each paragraph by its measured pixel width. method_25426 sizes the panel from the
 * screen height and derives a scroll limit from a fixed content height. The scroll handler keeps
 * scrollOffset within that limit, and rendering shifts all content up by it inside a clipped
 * rectangle. Each drawing helper takes a starting y and returns the y below what it drew, so
 * sections chain one after another. A tick handler polls the tutorial key and closes the screen
 * only after the key has first been seen released.
 */
package com.pb.skills.gui;

import com.pb.skills.keybind.ModKeybinds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Tutorial/help screen explaining mod mechanics.
 * Can be opened and closed with the tutorial key.
 */
@Environment(EnvType.CLIENT)
public class TutorialScreen extends class_437 {
    
    // Colors
    private static final int BACKGROUND_COLOR = 0xCC000000;
    private static final int PANEL_COLOR = 0xDD1A1A1A;
    private static final int BORDER_COLOR = 0xFF444444;
    private static final int HEADER_COLOR = 0xFFFFD700;
    private static final int SECTION_TITLE_COLOR = 0xFF55FFFF;
    private static final int TEXT_COLOR = 0xFFCCCCCC;
    
    private static final int PANEL_WIDTH = 380;
    /**
     * Starting value only; method_25426 replaces it with the screen height minus 60, leaving a
     * 30-pixel margin above and below the panel.
     */
    private int panelHeight = 320;
    
    /**
     * Pixels the content is shifted upward; the scroll handler keeps it between 0 and maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Largest allowed scrollOffset; it is 0 when the usable panel height covers the whole
     * estimated content.
     */
    private int maxScroll = 0;
    
    // Track if key was released to prevent instant close
    private boolean keyWasReleased = false;
    
    public TutorialScreen() {
        super(class_2561.method_43471("gui.pbskills.tutorial.title"));
    }
    
    @Override
    protected void method_25426() {
        // The scroll limit subtracts the usable height (panelHeight - 50) from the fixed 750-pixel
        // estimate. For a screen height of 400, panelHeight is 340 and maxScroll is 750 - 290 =
        // 460.
        super.method_25426();
        // Panel height follows the screen height
        this.panelHeight = field_22790 - 60;
        // Calculate max scroll based on content height
        this.maxScroll = Math.max(0, getTotalContentHeight() - (panelHeight - 50));
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw main background
        context.method_25294(0, 0, field_22789, field_22790, BACKGROUND_COLOR);
        
        // Because panelHeight is the screen height minus 60, panelY always works out to 30.
        int panelX = (field_22789 - PANEL_WIDTH) / 2;
        int panelY = (field_22790 - panelHeight) / 2;
        
        // Draw panel background with border
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, PANEL_COLOR);
        drawBorder(context, panelX, panelY, PANEL_WIDTH, panelHeight, BORDER_COLOR);
        
        // Title
        context.method_27534(field_22793,
            class_2561.method_43471("gui.pbskills.tutorial.title").method_27695(class_124.field_1065, class_124.field_1067),
            field_22789 / 2, panelY + 10, HEADER_COLOR);
        
        // Render scrollable content area
        int contentX = panelX + 15;
        int contentY = panelY + 30;
        int contentWidth = PANEL_WIDTH - 30;
        // Leaves 30 pixels above the content for the title and 30 below it for the close hint.
        int contentHeight = panelHeight - 60;
        
        // Enable scissor for scrolling
        context.method_44379(panelX + 5, contentY, panelX + PANEL_WIDTH - 5, contentY + contentHeight);
        
        // Starting above contentY by scrollOffset moves every row up; rows outside the clipped
        // rectangle set just above are not shown.
        int textY = contentY - scrollOffset;
        textY = renderTutorialContent(context, contentX, textY, contentWidth);
        
        // Ends the clipping, so the indicators and close hint below are drawn outside the content
        // rectangle.
        context.method_44380();
        
        // Scroll indicators
        if (scrollOffset > 0) {
            // Each arrow appears only when there is more to scroll in its direction: up while
            // scrollOffset is above 0, down while it is below maxScroll.
            context.method_27534(field_22793, class_2561.method_43470("▲").method_27692(class_124.field_1054),
                field_22789 / 2, contentY - 2, 0xFFFFFF00);
        }
        if (scrollOffset < maxScroll) {
            context.method_27534(field_22793, class_2561.method_43470("▼").method_27692(class_124.field_1054),
                field_22789 / 2, contentY + contentHeight + 2, 0xFFFFFF00);
        }
        
        // Close hint with dynamic keybind
        String keyName = ModKeybinds.getTutorialKeyText().getString();
        // Passes the tutorial key's current display name as a translation argument, so the hint
        // follows the player's binding.
        class_2561 closeHint = class_2561.method_43469("gui.pbskills.tutorial.close_hint", keyName);
        context.method_27534(field_22793, closeHint,
            field_22789 / 2, panelY + panelHeight - 15, 0xFF888888);
        
        // Superclass drawing runs after the panel, so it lands on top of it.
        super.method_25394(context, mouseX, mouseY, delta);
    }
    
    /**
     * Draws the seven sections and the note from top to bottom, each starting at the y returned by
     * the previous call plus a 15-pixel gap, and returns the y just below the note.
     */
    private int renderTutorialContent(class_332 context, int x, int y, int maxWidth) {
        // Every text row is two pixels taller than the font's line height.
        int lineHeight = field_22793.field_2000 + 2;
        int sectionSpacing = 15;
        
        int currentY = y;
        
        currentY = renderSection(context, x, currentY, maxWidth, lineHeight,
            class_2561.method_43471("gui.pbskills.tutorial.section1.title"),
            class_2561.method_43471("gui.pbskills.tutorial.section1.text"));
        currentY += sectionSpacing;
        
        currentY = renderSection(context, x, currentY, maxWidth, lineHeight,
            class_2561.method_43471("gui.pbskills.tutorial.section2.title"),
            class_2561.method_43471("gui.pbskills.tutorial.section2.text"));
        currentY += sectionSpacing;
        
        currentY = renderSection(context, x, currentY, maxWidth, lineHeight,
            class_2561.method_43471("gui.pbskills.tutorial.section3.title"),
            class_2561.method_43471("gui.pbskills.tutorial.section3.text"));
        currentY += sectionSpacing;
        
        currentY = renderSection(context, x, currentY, maxWidth, lineHeight,
            class_2561.method_43471("gui.pbskills.tutorial.section4.title"),
            class_2561.method_43471("gui.pbskills.tutorial.section4.text"));
        currentY += sectionSpacing;
        
        currentY = renderSection(context, x, currentY, maxWidth, lineHeight,
            class_2561.method_43471("gui.pbskills.tutorial.section5.title"),
            class_2561.method_43471("gui.pbskills.tutorial.section5.text"));
        currentY += sectionSpacing;
        
        currentY = renderSection(context, x, currentY, maxWidth, lineHeight,
            class_2561.method_43471("gui.pbskills.tutorial.section6.title"),
            class_2561.method_43471("gui.pbskills.tutorial.section6.text"));
        currentY += sectionSpacing;
        
        // Section 7 (with translation arguments for keybind text)
        currentY = renderSection(context, x, currentY, maxWidth, lineHeight,
            class_2561.method_43471("gui.pbskills.tutorial.section7.title"),
            class_2561.method_43469("gui.pbskills.tutorial.section7.text",
                ModKeybinds.getOpenSkillsKeyText(),
                ModKeybinds.getToggleHudKeyText(),
                ModKeybinds.getTutorialKeyText()));
        currentY += sectionSpacing;
        
        // Footer note
        class_2561 noteText = class_2561.method_43471("gui.pbskills.tutorial.note")
            .method_27695(class_124.field_1080, class_124.field_1056);
        // The note goes through the same wrapping as the section bodies, but with no title and at
        // the full content width.
        currentY = renderWrappedText(context, x, currentY, maxWidth, lineHeight, noteText, TEXT_COLOR);
        
        return currentY;
    }
    
    /**
     * Draws a styled title row, then the body wrapped 5 pixels further right and 5 pixels
     * narrower, and returns the y below the body.
     */
    private int renderSection(class_332 context, int x, int y, int maxWidth, int lineHeight, 
                              class_2561 title, class_2561 content) {
        // Section title
        context.method_27535(field_22793, 
            title.method_27661().method_27695(class_124.field_1075, class_124.field_1067), 
            x, y, SECTION_TITLE_COLOR);
        // The title row takes two extra pixels beyond a normal row before the body starts.
        y += lineHeight + 2;
        
        // Section content (with word wrapping)
        y = renderWrappedText(context, x + 5, y, maxWidth - 5, lineHeight, content, TEXT_COLOR);
        
        return y;
    }
    
    /**
     * Flattens the text to a plain string, splits it at newline characters, and wraps each piece
     * by measured pixel width. Each drawn row advances y by lineHeight, and the final y is
     * returned. An empty piece draws nothing and adds no height.
     */
    private int renderWrappedText(class_332 context, int x, int y, int maxWidth, int lineHeight, 
                                   class_2561 text, int color) {
        String content = text.getString();
        // Each piece keeps the text's style, such as the note's gray italics.
        class_2583 style = text.method_10866();
        String[] lines = content.split("\n");
        
        for (String line : lines) {
            // Simple word wrap
            String remaining = line;
            // While the remainder is still wider than maxWidth, draws its prefix up to the break
            // point and keeps the rest for the next round.
            while (field_22793.method_1727(remaining) > maxWidth && remaining.length() > 0) {
                // Find a good break point
                int breakPoint = findBreakPoint(remaining, maxWidth);
                String subLine = remaining.substring(0, breakPoint);
                context.method_27535(field_22793, class_2561.method_43470(subLine).method_10862(style), x, y, color);
                y += lineHeight;
                // After a break at a space, the rest begins with that space; trimming removes it
                // so the next row starts with a word.
                remaining = remaining.substring(breakPoint).trim();
            }
            // The remainder now fits within maxWidth and becomes the last row; this check skips an
            // empty remainder.
            if (!remaining.isEmpty()) {
                context.method_27535(field_22793, class_2561.method_43470(remaining).method_10862(style), x, y, color);
                y += lineHeight;
            }
        }
        
        return y;
    }
    
    /**
     * Measures growing prefixes one character at a time. At the first prefix wider than maxWidth,
     * it returns the index of the last space seen, or the overflowing character's own index if
     * there was none. Example: "alpha beta" overflowing at the 't' (index 8) returns 5, so the row
     * is "alpha" and "beta" continues after trimming.
     */
    private int findBreakPoint(String text, int maxWidth) {
        // Find last space that keeps line under maxWidth
        int lastSpace = -1;
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c);
            
            if (c == ' ') {
                lastSpace = i;
            }
            
            if (field_22793.method_1727(sb.toString()) > maxWidth) {
                // A space at index 0 is not used as a break, since it would give an empty row.
                return lastSpace > 0 ? lastSpace : i;
            }
        }
        
        // Reached only if the whole text fits, so the row takes all of it.
        return text.length();
    }
    
    private int getTotalContentHeight() {
        // Editing the section texts does not change this value, so the scroll range depends only
        // on the screen height.
        return 750; // Fixed estimate of the total content height
    }
    
    /**
     * Draws four 1-pixel strips along the inside edges of the w by h rectangle, so the border
     * stays within the box.
     */
    private void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);     // Top
        context.method_25294(x, y + h - 1, x + w, y + h, color); // Bottom
        context.method_25294(x, y, x + 1, y + h, color);     // Left
        context.method_25294(x + w - 1, y, x + w, y + h, color); // Right
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int scrollAmount = 20;
        // Each scroll unit moves 20 pixels, and a positive verticalAmount lowers scrollOffset
        // toward the top. Example: a verticalAmount of -1 at offset 0 gives 20, which the next
        // line then limits to maxScroll.
        scrollOffset -= (int)(verticalAmount * scrollAmount);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        // Consumes every scroll event, wherever the pointer is.
        return true;
    }
    
    @Override
    public boolean method_25421() {
        return true;
    }
    
    /**
     * Runs each tick. keyWasReleased starts false, so a key press that is still held when the
     * screen opens does not close it. Once a tick sees the key up, the next tick that sees it down
     * calls method_25419.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        
        // Poll key state - only allow closing if key was released first
        if (field_22787 != null && field_22787.method_22683() != null) {
            // The client and its window are both checked for null first, because the window handle
            // is needed to read the key state.
            long windowHandle = field_22787.method_22683().method_4490();
            boolean keyPressed = ModKeybinds.isTutorialKeyPressed(windowHandle);
            
            if (!keyPressed) {
                // Key released - mark as ready to close
                keyWasReleased = true;
            } else if (keyWasReleased && keyPressed) {
                // Key was pressed down again after being released
                method_25419();
            }
        }
    }
}
