/*
 * Draws a fixed-width 380 px panel centred on the screen, holding a skills-on-HUD spinner, three
 * cards that each open a settings sub-screen, and a back button. method_25426 computes every
 * position, and rendering and click handling reuse those coordinates so drawn boxes and hit tests
 * stay aligned. Each frame refreshes the cards' active-profile text from the client data. Each
 * spinner change is sent as a request immediately. Sub-screens get this hub as their parent, and
 * closing the hub reopens the screen passed to its constructor.
 */
package com.pb.skills.gui.settings;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.gui.widgets.SettingsCardWidget;
import com.pb.skills.network.ModNetworkClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Settings Hub Screen - landing page for all settings categories.
 * Shows cards for Mob XP Settings, Ore XP Settings, and Skill Bonus Settings.
 * Also includes HUD configuration (Skills on HUD spinner).
 */
@Environment(EnvType.CLIENT)
public class SettingsHubScreen extends class_437 {

    /**
     * Screen reopened by method_25419 when the hub closes.
     */
    private final class_437 parent;

    // Panel dimensions
    private static final int PANEL_WIDTH = 380;
    /**
     * The back button is placed 35 px above the bottom edge this height defines.
     */
    private int panelHeight = 320;
    private int panelX, panelY;

    // Skills on HUD setting
    private int skillsOnHud;
    /**
     * Both rendering (grey boxes) and click handling check these bounds, so the count moves only
     * within 1 to 12 once it starts inside that range.
     */
    private static final int MIN_SKILLS_ON_HUD = 1;
    private static final int MAX_SKILLS_ON_HUD = 12;

    // Category cards
    private SettingsCardWidget mobXPCard;
    private SettingsCardWidget oreXPCard;
    private SettingsCardWidget skillBonusCard;

    // Spinner hover states
    private boolean minusHovered = false;
    private boolean plusHovered = false;
    /**
     * Top-left corners of the spinner boxes, set in method_25426 and shared by drawing, value
     * centring and hit tests.
     */
    private int spinnerMinusX, spinnerPlusX, spinnerY;
    private static final int SPINNER_BTN_SIZE = 16;

    public SettingsHubScreen(class_437 parent) {
        super(class_2561.method_43471("gui.pbskills.settings.hub.title"));
        this.parent = parent;
        // Read once here; later spinner clicks change and send only this copy and never read it
        // back.
        this.skillsOnHud = ClientSkillData.getMaxPinnedSkills();
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Calculate panel position
        this.panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        // With an 854x480 screen, panelX is 237 and panelY is 80, so the spinner row sits at 130,
        // the cards at 170, 226 and 282, and the back button at 365.
        this.panelY = (this.field_22790 - panelHeight) / 2;

        int contentX = panelX + 16;
        int contentWidth = PANEL_WIDTH - 32;

        // Skills on HUD row (after header)
        int spinnerRowY = panelY + 50;
        // With content width 348, the minus box starts 70 px and the plus box 20 px left of the
        // content's right edge. That leaves 34 px between the two 16 px boxes for the value.
        spinnerMinusX = contentX + contentWidth - 70;
        spinnerPlusX = contentX + contentWidth - 20;
        spinnerY = spinnerRowY;

        // Category cards
        int cardY = panelY + 90;
        int cardSpacing = 56;

        mobXPCard = new SettingsCardWidget(contentX, cardY, contentWidth);
        mobXPCard.setIcon("⚔");
        mobXPCard.setTitle(class_2561.method_43471("gui.pbskills.settings.hub.mob_xp"));
        mobXPCard.setDescription(class_2561.method_43471("gui.pbskills.settings.hub.mob_xp.desc"));
        // The status set here is only the initial one; render replaces it every frame through
        // updateCardStatuses.
        mobXPCard.setStatus(class_2561.method_43469("gui.pbskills.settings.hub.active",
            getMobProfileDisplayName()));
        mobXPCard.setOnClick(this::openMobXPSettings);

        oreXPCard = new SettingsCardWidget(contentX, cardY + cardSpacing, contentWidth);
        oreXPCard.setIcon("⛏");
        oreXPCard.setTitle(class_2561.method_43471("gui.pbskills.settings.hub.ore_xp"));
        oreXPCard.setDescription(class_2561.method_43471("gui.pbskills.settings.hub.ore_xp.desc"));
        oreXPCard.setStatus(class_2561.method_43469("gui.pbskills.settings.hub.active",
            getOreProfileDisplayName()));
        oreXPCard.setOnClick(this::openOreXPSettings);

        skillBonusCard = new SettingsCardWidget(contentX, cardY + cardSpacing * 2, contentWidth);
        skillBonusCard.setIcon("✨");
        skillBonusCard.setTitle(class_2561.method_43471("gui.pbskills.settings.hub.skill_bonus"));
        skillBonusCard.setDescription(class_2561.method_43471("gui.pbskills.settings.hub.skill_bonus.desc"));
        skillBonusCard.setStatus(class_2561.method_43469("gui.pbskills.settings.hub.active",
            getSkillBonusProfileDisplayName()));
        skillBonusCard.setOnClick(this::openSkillBonusSettings);

        // Back button at bottom
        int buttonWidth = 80;
        int buttonX = panelX + (PANEL_WIDTH - buttonWidth) / 2;
        int buttonY = panelY + panelHeight - 35;
        // The button calls method_25419, which this class overrides to go back to the parent.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.back"),
                button -> this.method_25419()
        ).method_46434(buttonX, buttonY, buttonWidth, 20).method_46431());
    }

    private void openMobXPSettings() {
        // With no client reference the click does nothing; otherwise the sub-screen is given this
        // hub as its parent.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new MobXPSettingsScreen(this));
        }
    }

    private void openOreXPSettings() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new OreXPSettingsScreen(this));
        }
    }

    private void openSkillBonusSettings() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new SkillBonusSettingsScreen(this));
        }
    }

    private String getProfileDisplayName(String profileName) {
        // A null name shows as Easy. Built-in names match in any case and are shown in title case,
        // and any other name is shown as given.
        if (profileName == null) return "Easy";
        return switch (profileName.toUpperCase()) {
            case "EASY" -> "Easy";
            case "MEDIUM" -> "Medium";
            case "HARD" -> "Hard";
            case "CUSTOM" -> "Custom";
            default -> profileName;
        };
    }

    /**
     * Gets the mob profile display name - shows loaded profile name if CUSTOM, otherwise the built-in name.
     */
    private String getMobProfileDisplayName() {
        String profile = ClientSkillData.getMobProfile();
        // A CUSTOM profile whose loaded name is null or empty falls back to the plain "Custom"
        // label.
        if ("CUSTOM".equalsIgnoreCase(profile)) {
            String loadedName = ClientSkillData.getLoadedMobProfileName();
            if (loadedName != null && !loadedName.isEmpty()) {
                return loadedName;
            }
        }
        return getProfileDisplayName(profile);
    }

    /**
     * Gets the ore profile display name - shows loaded profile name if CUSTOM, otherwise the built-in name.
     */
    private String getOreProfileDisplayName() {
        String profile = ClientSkillData.getOreProfile();
        if ("CUSTOM".equalsIgnoreCase(profile)) {
            String loadedName = ClientSkillData.getLoadedOreProfileName();
            if (loadedName != null && !loadedName.isEmpty()) {
                return loadedName;
            }
        }
        return getProfileDisplayName(profile);
    }

    /**
     * Gets the skill bonus profile display name - shows loaded profile name if CUSTOM, otherwise the built-in name.
     */
    private String getSkillBonusProfileDisplayName() {
        String profile = ClientSkillData.getCurrentBonusProfile();
        // If the profile is CUSTOM, try to get the loaded profile name
        if ("CUSTOM".equalsIgnoreCase(profile)) {
            String loadedName = ClientSkillData.getLoadedSkillProfileName();
            if (loadedName != null && !loadedName.isEmpty()) {
                return loadedName;
            }
        }
        // Otherwise use the built-in display name
        return getProfileDisplayName(profile);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Dim background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);

        // Panel background
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xDD1A1A1A);

        // Panel border
        drawBorderRect(context, panelX, panelY, PANEL_WIDTH, panelHeight, 0xFF444444);

        // Title
        class_2561 title = class_2561.method_43471("gui.pbskills.settings.hub.title");
        int titleX = panelX + (PANEL_WIDTH - this.field_22793.method_27525(title)) / 2;
        int titleY = panelY + 16;
        context.method_51439(this.field_22793, title, titleX, titleY, 0xFFFFD700, false);

        // Skills on HUD row
        renderSkillsOnHudRow(context, mouseX, mouseY);

        // Update card statuses
        updateCardStatuses();

        // Render category cards
        mobXPCard.render(context, mouseX, mouseY, delta);
        oreXPCard.render(context, mouseX, mouseY, delta);
        skillBonusCard.render(context, mouseX, mouseY, delta);

        // Render buttons (from super)
        super.method_25394(context, mouseX, mouseY, delta);

        // Render tooltips last
        renderTooltips(context, mouseX, mouseY);
    }

    private void renderTooltips(class_332 context, int mouseX, int mouseY) {
        // Check if hovering over Skills on HUD row - show tooltip
        int rowY = panelY + 50;
        int contentX = panelX + 16;
        int labelWidth = this.field_22793.method_27525(class_2561.method_43471("gui.pbskills.settings.hub.skills_on_hud"));

        if (isInBounds(mouseX, mouseY, contentX, rowY, labelWidth + 100, 16)) {
            context.method_51438(this.field_22793,
                class_2561.method_43471("gui.pbskills.settings.tooltip.skills_on_hud"), mouseX, mouseY);
        }
    }

    private void renderSkillsOnHudRow(class_332 context, int mouseX, int mouseY) {
        int rowY = panelY + 50;
        int contentX = panelX + 16;

        // Label
        class_2561 label = class_2561.method_43471("gui.pbskills.settings.hub.skills_on_hud");
        context.method_51439(this.field_22793, label, contentX, rowY + 4, 0xFFFFFFFF, false);

        // Value
        String valueStr = String.valueOf(skillsOnHud);
        // Position between the spinner boxes, accounting for the box widths
        int gapStart = spinnerMinusX + SPINNER_BTN_SIZE;
        int gapEnd = spinnerPlusX;
        int gapCenter = gapStart + (gapEnd - gapStart) / 2;
        int valueX = gapCenter - this.field_22793.method_1727(valueStr) / 2;
        context.method_51433(this.field_22793, valueStr, valueX, rowY + 4, 0xFFFFFFFF, false);

        // Minus button
        minusHovered = isInBounds(mouseX, mouseY, spinnerMinusX, spinnerY, SPINNER_BTN_SIZE, SPINNER_BTN_SIZE);
        // At a limit the box still draws, but in grey, and method_25402 then ignores clicks on it.
        boolean canDecrease = skillsOnHud > MIN_SKILLS_ON_HUD;
        int minusBgColor = !canDecrease ? 0xFF444444 : (minusHovered ? 0xFFCC3333 : 0xFFAA2222);
        context.method_25294(spinnerMinusX, spinnerY, spinnerMinusX + SPINNER_BTN_SIZE, spinnerY + SPINNER_BTN_SIZE, minusBgColor);
        drawBorderRect(context, spinnerMinusX, spinnerY, SPINNER_BTN_SIZE, SPINNER_BTN_SIZE, 0xFF444444);
        int minusTextX = spinnerMinusX + (SPINNER_BTN_SIZE - this.field_22793.method_1727("-")) / 2;
        int minusTextY = spinnerY + (SPINNER_BTN_SIZE - this.field_22793.field_2000) / 2;
        context.method_51433(this.field_22793, "-", minusTextX, minusTextY, 0xFFFFFFFF, false);

        // Plus button
        plusHovered = isInBounds(mouseX, mouseY, spinnerPlusX, spinnerY, SPINNER_BTN_SIZE, SPINNER_BTN_SIZE);
        boolean canIncrease = skillsOnHud < MAX_SKILLS_ON_HUD;
        int plusBgColor = !canIncrease ? 0xFF444444 : (plusHovered ? 0xFF33CC33 : 0xFF22AA22);
        context.method_25294(spinnerPlusX, spinnerY, spinnerPlusX + SPINNER_BTN_SIZE, spinnerY + SPINNER_BTN_SIZE, plusBgColor);
        drawBorderRect(context, spinnerPlusX, spinnerY, SPINNER_BTN_SIZE, SPINNER_BTN_SIZE, 0xFF444444);
        int plusTextX = spinnerPlusX + (SPINNER_BTN_SIZE - this.field_22793.method_1727("+")) / 2;
        int plusTextY = spinnerY + (SPINNER_BTN_SIZE - this.field_22793.field_2000) / 2;
        context.method_51433(this.field_22793, "+", plusTextX, plusTextY, 0xFFFFFFFF, false);
    }

    private void updateCardStatuses() {
        // Runs every frame, so the cards show whatever profile the client data currently holds.
        mobXPCard.setStatus(class_2561.method_43469("gui.pbskills.settings.hub.active",
            getMobProfileDisplayName()));
        oreXPCard.setStatus(class_2561.method_43469("gui.pbskills.settings.hub.active",
            getOreProfileDisplayName()));
        skillBonusCard.setStatus(class_2561.method_43469("gui.pbskills.settings.hub.active",
            getSkillBonusProfileDisplayName()));
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        // Only left clicks (button 0) are handled here; other buttons go straight to the base
        // handler.
        if (button != 0) return super.method_25402(click, doubleClick);

        // Check spinner minus button
        if (isInBounds(mouseX, mouseY, spinnerMinusX, spinnerY, SPINNER_BTN_SIZE, SPINNER_BTN_SIZE)) {
            // A click on a box at its limit does not return, so it falls through to the card
            // checks and then to the base handler.
            if (skillsOnHud > MIN_SKILLS_ON_HUD) {
                skillsOnHud--;
                saveSkillsOnHud();
                return true;
            }
        }

        // Check spinner plus button
        if (isInBounds(mouseX, mouseY, spinnerPlusX, spinnerY, SPINNER_BTN_SIZE, SPINNER_BTN_SIZE)) {
            if (skillsOnHud < MAX_SKILLS_ON_HUD) {
                skillsOnHud++;
                saveSkillsOnHud();
                return true;
            }
        }

        // Check category cards
        if (mobXPCard.mouseClicked(mouseX, mouseY, button)) return true;
        if (oreXPCard.mouseClicked(mouseX, mouseY, button)) return true;
        if (skillBonusCard.mouseClicked(mouseX, mouseY, button)) return true;

        return super.method_25402(click, doubleClick);
    }

    private void saveSkillsOnHud() {
        // The count is sent on each click rather than batched until the screen closes.
        ModNetworkClient.requestUpdateMaxPinnedSkills(skillsOnHud);
    }

    private boolean isInBounds(double x, double y, int boxX, int boxY, int boxW, int boxH) {
        // Left and top edges count as inside and right and bottom edges do not, so a 16 px box at
        // 531 covers x 531 to 546.
        return x >= boxX && x < boxX + boxW && y >= boxY && y < boxY + boxH;
    }

    private void drawBorderRect(class_332 context, int x, int y, int w, int h, int color) {
        // All four 1 px strips lie inside the rectangle, so the border covers its outer pixels
        // instead of enlarging it.
        context.method_25294(x, y, x + w, y + 1, color);
        context.method_25294(x, y + h - 1, x + w, y + h, color);
        context.method_25294(x, y, x + 1, y + h, color);
        context.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public void method_25419() {
        // Reopens the parent instead of simply closing; without a client reference nothing
        // happens.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
