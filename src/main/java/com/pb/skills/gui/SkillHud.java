/*
 * Draws a compact panel on the in-game HUD each frame. It shows a header with the global level,
 * unspent skill points, an XP counter and a progress bar, then one two-line row per pinned skill.
 * All values are read from ClientSkillData at draw time, and SkillRegistry resolves pinned ids,
 * skipping any it doesn't know. The content width is measured first from the widest header or row
 * text. The background, divider, right-aligned texts and XP bar then share one right edge. Nothing
 * is drawn without a player, while the HUD is hidden, when the toggle is off, or when there is
 * nothing to show.
 */
package com.pb.skills.gui;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillRegistry;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * HUD overlay that displays pinned skills and total level, by default in the top-left corner.
 * Features a subtle semi-transparent background, a global XP bar and one entry per pinned skill.
 */
@Environment(EnvType.CLIENT)
public class SkillHud implements HudRenderCallback {
    
    /**
     * Extends the background left, right and above the content, and is added once more below the
     * last row.
     */
    private static final int PADDING = 6;
    private static final int HEADER_HEIGHT = 28; // Fits level line, XP text and level bar
    private static final int ENTRY_HEIGHT = 24; // Name line plus bonus line
    /**
     * Lower bound on the content width, so a short header still gets a usable XP bar.
     */
    private static final int MIN_ENTRY_WIDTH = 80;
    private static final int XP_BAR_HEIGHT = 4;
    
    // Colors
    private static final int BG_COLOR = 0x77000000; // Semi-transparent background
    private static final int XP_BAR_BG_COLOR = 0x55333333;
    private static final int XP_BAR_FG_COLOR = 0xAAFFD700; // Gold
    private static final int DIVIDER_COLOR = 0x55FFFFFF; // Line divider
    
    @Override
    public void onHudRender(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Drawing is skipped when no player is loaded or the game's hide-HUD option is on.
        if (client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }
        
        // Check HUD toggle visibility
        if (!ClientSkillData.isHudVisible()) {
            return;
        }
        
        // Get pinned skills
        Set<String> pinnedSkills = ClientSkillData.getPinnedSkills();
        // A non-zero global level keeps the header visible even with nothing pinned.
        if (pinnedSkills.isEmpty() && ClientSkillData.getGlobalLevel() == 0) {
            return; // Don't show HUD if no skills pinned and no levels
        }
        
        class_327 textRenderer = client.field_1772;
        
        // Position
        int x, y;
        // The default 11 px offset leaves room for the 6 px of background drawn above and left of
        // (x, y).
        if (ClientSkillData.isHudPositionCustomized()) {
            x = ClientSkillData.getHudX();
            y = ClientSkillData.getHudY();
        } else {
            x = 11;
            y = 11;
        }
        
        // Calculate required width dynamically
        int entryWidth = calculateDynamicWidth(textRenderer, pinnedSkills);
        
        // Calculate HUD dimensions
        // Append entry height for each skill (no separators)
        // Only ids found in the registry count, the ones the loop below draws.
        int skillsHeight = (int) pinnedSkills.stream().filter(SkillRegistry::exists).count() * ENTRY_HEIGHT;
        // With three registered pinned skills this gives 28 + 72 + 6 = 106, so the background
        // spans y - 6 to y + 106.
        int hudHeight = HEADER_HEIGHT + skillsHeight + PADDING;
        
        // Draw subtle background
        context.method_25294(x - PADDING, y - PADDING, x + entryWidth + PADDING, y + hudHeight, BG_COLOR);
        
        // Render header with total level and available points
        renderHeader(context, textRenderer, x, y);
        
        // Divider
        if (!pinnedSkills.isEmpty()) {
            // A 1 px line on the header's last pixel row, above the 2 px gap before the first
            // entry.
            context.method_25294(x, y + HEADER_HEIGHT - 1, x + entryWidth, y + HEADER_HEIGHT, DIVIDER_COLOR);
        }
        
        // Render pinned skills
        int skillY = y + HEADER_HEIGHT + 2; // Small spacing after header
        // Unknown ids are skipped without advancing skillY, so rows stay contiguous and match the
        // count used for skillsHeight.
        for (String skillId : pinnedSkills) {
            Skill skill = SkillRegistry.get(skillId).orElse(null);
            if (skill == null) continue;
            
            renderSkillEntry(context, textRenderer, x, skillY, skill, entryWidth);
            skillY += ENTRY_HEIGHT;
        }
    }
    
    /**
     * Returns the largest of MIN_ENTRY_WIDTH, the header line and both rows of each resolvable
     * skill. It measures the same text the draw methods produce, including prefixes and
     * truncation, so right-aligned text and bars end at the widest content.
     */
    private int calculateDynamicWidth(class_327 textRenderer, Set<String> pinnedSkills) {
        int maxWidth = MIN_ENTRY_WIDTH;
        
        // Header length checks (Level + points)
        int level = ClientSkillData.getGlobalLevel();
        int availablePoints = ClientSkillData.getAvailableSkillPoints();
        String lvPrefix = class_2561.method_43471("gui.pbskills.level_prefix").getString();
        class_2561 levelText = class_2561.method_43470(lvPrefix + " " + level)
            .method_27695(class_124.field_1065, class_124.field_1067);
        int headerWidth = textRenderer.method_27525(levelText);
        if (availablePoints > 0) {
            class_2561 pointsText = class_2561.method_43470("| " + availablePoints + " pts")
                .method_27692(class_124.field_1060);
            // The 4 px matches the gap renderHeader leaves between the level text and the points
            // text.
            headerWidth += 4 + textRenderer.method_27525(pointsText);
        }
        maxWidth = Math.max(maxWidth, headerWidth);
        
        // Check each skill
        for (String skillId : pinnedSkills) {
            Skill skill = SkillRegistry.get(skillId).orElse(null);
            if (skill == null) continue;
            
            int skillLevel = ClientSkillData.getLevel(skillId);
            String icon = skill.getCategory().getIcon();
            String shortName = skill.getDisplayName().getString();
            // Truncate long names
            if (shortName.length() > 12) shortName = shortName.substring(0, 11) + "..";
            
            // Content components
            // We construct strings to measure them
            String nameStr = icon + " " + shortName;
            // Entry levels have no space after the prefix, unlike the header's level text,
            // matching what renderSkillEntry draws.
            String levelStr = lvPrefix + skillLevel;
            String bonusStr = "  " + skill.formatBonus(skillLevel);
            
            int nameWidth = textRenderer.method_1727(nameStr);
            int levelWidth = textRenderer.method_1727(levelStr);
            int bonusWidth = textRenderer.method_1727(bonusStr);
            
            // Line 1: Name + 8px gap + Level
            int line1Width = nameWidth + 8 + levelWidth;
            
            // Line 2: Bonus
            int line2Width = bonusWidth;
            
            maxWidth = Math.max(maxWidth, Math.max(line1Width, line2Width));
        }
        
        return maxWidth;
    }
    
    /**
     * Header layout: level and optional points at y, the XP counter or MAX right-aligned at y + 9,
     * and a 4 px bar at y + 17, all inside the 28 px header. The width is measured again here from
     * the pinned set rather than passed in.
     */
    private void renderHeader(class_332 context, class_327 textRenderer, int x, int y) {
        int level = ClientSkillData.getGlobalLevel();
        int availablePoints = ClientSkillData.getAvailableSkillPoints();
        String lvPrefix = class_2561.method_43471("gui.pbskills.level_prefix").getString();
        
        // Level text
        class_2561 levelText = class_2561.method_43470(lvPrefix + " " + level)
            .method_27695(class_124.field_1065, class_124.field_1067);
        context.method_27535(textRenderer, levelText, x, y, 0xFFFFFFFF);
        
        // Available Points (if any)
        if (availablePoints > 0) {
            class_2561 pointsText = class_2561.method_43470("| " + availablePoints + " pts")
                .method_27692(class_124.field_1060);
            int levelWidth = textRenderer.method_27525(levelText);
            context.method_27535(textRenderer, pointsText, x + levelWidth + 4, y, 0xFFFFFFFF);
        }
        
        // Calculate dynamic width for alignment (consistent with skill entries)
        int totalWidth = calculateDynamicWidth(textRenderer, ClientSkillData.getPinnedSkills());
        
        // XP text or MAX - RIGHT ALIGNED
        if (!ClientSkillData.isGlobalMaxLevel()) {
            // Right-aligned by subtracting the measured text width from totalWidth; a 35 px
            // counter in a 100 px panel starts at x + 65.
            long currentXP = ClientSkillData.getGlobalXPInLevel();
            long requiredXP = ClientSkillData.getGlobalXPForNextLevel();
            String xpText = currentXP + "/" + requiredXP;
            
            int xpWidth = textRenderer.method_1727(xpText);
            context.method_27535(textRenderer, class_2561.method_43470(xpText).method_27692(class_124.field_1080), 
                x + totalWidth - xpWidth, y + 9, 0xFFAAAAAA);
        } else {
            String maxText = "MAX";
            int maxWidth = textRenderer.method_1727(maxText);
            context.method_27535(textRenderer, class_2561.method_43470(maxText).method_27692(class_124.field_1065), 
                x + totalWidth - maxWidth, y + 9, 0xFFFFD700);
        }
        
        // XP bar
        int barY = y + 17;
        context.method_25294(x, barY, x + totalWidth, barY + XP_BAR_HEIGHT, XP_BAR_BG_COLOR);
        if (!ClientSkillData.isGlobalMaxLevel()) {
            float progress = ClientSkillData.getGlobalProgress();
            // Progress is scaled to pixels and truncated, so 0.25 of a 120 px bar fills 30 px; a
            // result of 0 draws no foreground.
            int barWidth = (int)(totalWidth * progress);
            if (barWidth > 0) {
                context.method_25294(x, barY, x + barWidth, barY + XP_BAR_HEIGHT, XP_BAR_FG_COLOR);
            }
        } else {
            // At max level the bar is drawn full and the progress value is ignored.
            context.method_25294(x, barY, x + totalWidth, barY + XP_BAR_HEIGHT, XP_BAR_FG_COLOR);
        }
    }
    
    /**
     * Draws one 24 px row at (x, y): icon and name on the left with the level right-aligned to
     * entryWidth, then the bonus 10 px lower. onHudRender passes the width from
     * calculateDynamicWidth, which measured this same text, so the level ends at the content's
     * right edge.
     */
    static void renderSkillEntry(class_332 context, class_327 textRenderer,
            int x, int y, Skill skill, int entryWidth) {
        
        String skillId = skill.getId();
        int level = ClientSkillData.getLevel(skillId);
        boolean isMaxLevel = ClientSkillData.isSkillMaxLevel(skillId);
        String lvPrefix = class_2561.method_43471("gui.pbskills.level_prefix").getString();
        
        // Row 1: Icon + Name (LEFT) ... Level (RIGHT)
        String icon = skill.getCategory().getIcon();
        String shortName = skill.getDisplayName().getString();
        // Names longer than 12 characters keep their first 11 plus "..", so a 14-character name
        // becomes 13; calculateDynamicWidth applies the same rule, so the measured width matches.
        if (shortName.length() > 12) shortName = shortName.substring(0, 11) + "..";
        
        class_2561 nameText = class_2561.method_43470(icon + " " + shortName)
            .method_27692(class_124.field_1068);
        context.method_27535(textRenderer, nameText, x, y, 0xFFFFFFFF);
        
        // LV text (Right aligned)
        class_2561 levelText = class_2561.method_43470(lvPrefix + level)
            .method_27692(isMaxLevel ? class_124.field_1065 : class_124.field_1080);
        int levelWidth = textRenderer.method_27525(levelText);
        context.method_27535(textRenderer, levelText, x + entryWidth - levelWidth, y, 0xFFFFFFFF);
        
        // Row 2: Bonus Text
        String bonusText = skill.formatBonus(level);
        // The bonus is green once the skill has any level and grey at level 0.
        int bonusColor = level > 0 ? 0xFF55FF55 : 0xFFAAAAAA;
        context.method_27535(textRenderer, class_2561.method_43470("  " + bonusText), x, y + 10, bonusColor);
    }
    
    /**
     * Registers this HUD renderer with Fabric's HUD rendering system.
     */
    public static void register() {
        // Registers one instance. It holds no state of its own and reads everything from
        // ClientSkillData on each render.
        HudRenderCallback.EVENT.register(new SkillHud());
    }
}
