/*
 * Builds a centered, scrollable list from the client's synced skill data and keeps its buttons in
 * step with that data. Init flattens the categories into rows, fits as many rows as the window
 * height allows, creates small buttons only for the rows in view, adds the bottom button row and
 * records a state string. Every frame, render compares that string with a fresh one and rebuilds
 * the screen when free points, the pin limit, a level or a pin has changed. Clicks and scrolling
 * rebuild it directly. The buttons only send requests through ModNetworkClient; they never change
 * the data themselves.
 */
package com.pb.skills.gui;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.PlayerSkillData;
import com.pb.skills.gui.settings.SettingsHubScreen;
import com.pb.skills.network.ModNetworkClient;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillCategory;
import com.pb.skills.skill.SkillRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Main skills screen, opened with the open-skills key.
 * Shows the global level, XP and free points, and a scrollable list of every skill by category,
 * each with buttons to add or remove a point, reset it and pin it to the HUD.
 */
@Environment(EnvType.CLIENT)
public class SkillsScreen extends class_437 {

    /**
     * The four small buttons sit flush with the list's right edge, so they start at listX + 400 -
     * (4*12 + 3*2) = listX + 346.
     */
    private static final int LIST_WIDTH = 400;
    private static final int LIST_TOP = 32;
    /** Space kept below the list for the bottom button row */
    private static final int BOTTOM_HEIGHT = 30;
    /**
     * One pixel taller than a small button, which leaves a 1 px gap between the button rows.
     */
    private static final int ROW_HEIGHT = 12;
    private static final int SMALL_BUTTON_WIDTH = 12;
    private static final int SMALL_BUTTON_HEIGHT = 11;
    private static final int SMALL_BUTTON_GAP = 2;

    // Column offsets inside a row
    private static final int POINTS_OFFSET = 100;
    private static final int BONUS_OFFSET = 138;

    // Colors
    private static final int BACKGROUND_COLOR = 0xCC000000;
    private static final int HEADER_COLOR = 0xFFFFD700;
    private static final int CATEGORY_COLOR = 0xFF55FFFF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int MUTED_COLOR = 0xFFAAAAAA;
    private static final int BONUS_COLOR = 0xFF55FF55;

    /** One list row: a category header when skill is null, otherwise a skill of that category */
    private record Row(SkillCategory category, Skill skill) {}

    /**
     * A flat index over the headers and skills; scrollOffset and the visible-row loops index into
     * it.
     */
    private final List<Row> rows = new ArrayList<>();
    private int listX;
    /**
     * Never below 1, even in a very short window.
     */
    private int visibleRows;
    /** First visible row */
    private int scrollOffset = 0;
    /** Data the buttons were built from; the buttons are rebuilt when it changes */
    private String builtState = "";

    public SkillsScreen() {
        super(class_2561.method_43471("gui.pbskills.skills.title"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Init runs again on every rebuild and resize, so without this clear the list would grow
        // by a full copy each time.
        rows.clear();
        for (SkillCategory category : SkillCategory.values()) {
            rows.add(new Row(category, null));
            for (Skill skill : SkillRegistry.getByCategory(category)) {
                rows.add(new Row(category, skill));
            }
        }

        // For example, a 854 px wide screen gives (854 - 400) / 2 = 227.
        listX = (field_22789 - LIST_WIDTH) / 2;
        // For example, a height of 480 gives (480 - 30 - 32) / 12 = 418 / 12 = 34 rows, truncated.
        visibleRows = Math.max(1, (field_22790 - BOTTOM_HEIGHT - LIST_TOP) / ROW_HEIGHT);
        // Clamps an offset kept from before a resize. If every row fits, rows.size() - visibleRows
        // is negative and the outer max makes the offset 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, rows.size() - visibleRows));

        // Buttons exist only for the visible rows, so scrolling rebuilds them.
        int buttonsX = listX + LIST_WIDTH - (SMALL_BUTTON_WIDTH * 4 + SMALL_BUTTON_GAP * 3);
        // Stops early when the list ends before the visible area is full.
        for (int i = 0; i < visibleRows && scrollOffset + i < rows.size(); i++) {
            Row row = rows.get(scrollOffset + i);
            int y = LIST_TOP + i * ROW_HEIGHT;
            // A header row gets one reset-category button spanning all four slots: listX + 400 -
            // buttonsX = 54 px wide.
            if (row.skill() == null) {
                // Read into a local before the lambda, so the button keeps its own category's enum
                // name.
                String categoryId = row.category().name();
                addSmallButton("gui.pbskills.skills.reset_category", buttonsX, y, listX + LIST_WIDTH - buttonsX, true,
                    () -> ModNetworkClient.requestResetCategory(categoryId));
            } else {
                addSkillButtons(row.skill().getId(), buttonsX, y);
            }
        }

        // Bottom row
        int buttonWidth = 90;
        int buttonSpacing = 6;
        // Four 90 px buttons plus three 6 px gaps take 378 px. On a 854 px screen they start at
        // (854 - 378) / 2 = 238.
        int startX = (field_22789 - (buttonWidth * 4 + buttonSpacing * 3)) / 2;
        // Six pixels into the 30 px band reserved below the list, leaving room for the 20 px
        // buttons.
        int buttonY = field_22790 - BOTTOM_HEIGHT + 6;

        // Goes through send, so the screen rebuilds after the request. The next three buttons
        // instead switch to another screen.
        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.pbskills.skills.reset_all"),
            button -> send(ModNetworkClient::requestResetAllSkills)
        ).method_46434(startX, buttonY, buttonWidth, 20).method_46431());

        // The settings hub receives this screen, which it can return to.
        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.pbskills.skills.settings"),
            button -> field_22787.method_1507(new SettingsHubScreen(this))
        ).method_46434(startX + (buttonWidth + buttonSpacing), buttonY, buttonWidth, 20).method_46431());

        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.pbskills.skills.hud_position"),
            button -> field_22787.method_1507(new HudPositionScreen(this))
        ).method_46434(startX + (buttonWidth + buttonSpacing) * 2, buttonY, buttonWidth, 20).method_46431());

        // Unlike the two screens above, the tutorial is created without this screen.
        method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.pbskills.skills.tutorial"),
            button -> field_22787.method_1507(new TutorialScreen())
        ).method_46434(startX + (buttonWidth + buttonSpacing) * 3, buttonY, buttonWidth, 20).method_46431());

        // Recorded last, so the string matches the data the buttons above were built from.
        builtState = currentState();
    }

    private void addSkillButtons(String skillId, int x, int y) {
        int step = SMALL_BUTTON_WIDTH + SMALL_BUTTON_GAP;
        // Read once here; it picks both the pin button's label and its enabled rule.
        boolean pinned = ClientSkillData.isPinned(skillId);

        // Each enabled flag comes from ClientSkillData as of this build, and a later data change
        // triggers a rebuild through render.
        addSmallButton("gui.pbskills.skills.add", x, y, SMALL_BUTTON_WIDTH,
            ClientSkillData.canAllocatePoint(skillId),
            () -> ModNetworkClient.requestAllocateSkill(skillId));
        addSmallButton("gui.pbskills.skills.remove", x + step, y, SMALL_BUTTON_WIDTH,
            ClientSkillData.canDeallocatePoint(skillId),
            () -> ModNetworkClient.requestDeallocateSkill(skillId));
        addSmallButton("gui.pbskills.skills.reset", x + step * 2, y, SMALL_BUTTON_WIDTH,
            ClientSkillData.getLevel(skillId) > 0,
            () -> ModNetworkClient.requestResetSkill(skillId));
        // A pinned skill can always be unpinned; a new pin needs a free slot.
        addSmallButton(pinned ? "gui.pbskills.skills.unpin" : "gui.pbskills.skills.pin", x + step * 3, y, SMALL_BUTTON_WIDTH,
            pinned || ClientSkillData.getPinnedSkills().size() < ClientSkillData.getMaxPinnedSkills(),
            () -> ModNetworkClient.requestTogglePin(skillId));
    }

    /**
     * The active flag is set after the button is built. An inactive button is greyed out and does
     * not run its action.
     */
    private void addSmallButton(String key, int x, int y, int width, boolean active, Runnable request) {
        class_4185 button = method_37063(class_4185.method_46430(
            class_2561.method_43471(key),
            b -> send(request)
        ).method_46434(x, y, width, SMALL_BUTTON_HEIGHT).method_46431());
        button.field_22763 = active;
    }

    /**
     * Sends a request and rebuilds the buttons. When the server's answer arrives later, render
     * notices the changed data and rebuilds them again.
     */
    private void send(Runnable request) {
        // The request runs before the rebuild, so the rebuild still shows the old data until the
        // server's answer changes it.
        request.run();
        method_41843();
    }

    /**
     * Everything the button states depend on: free points, the pin limit, and each skill's level
     * and pin.
     */
    private String currentState() {
        StringBuilder state = new StringBuilder();
        // For example, 3 free points, a limit of 5, a first skill at level 2 and pinned, and a
        // second at 0 give "3/5;2*;0".
        state.append(ClientSkillData.getAvailableSkillPoints()).append('/').append(ClientSkillData.getMaxPinnedSkills());
        for (Skill skill : SkillRegistry.getAll()) {
            state.append(';').append(ClientSkillData.getLevel(skill.getId()));
            if (ClientSkillData.isPinned(skill.getId())) state.append('*');
        }
        return state.toString();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // A plain string comparison each frame, which finds any change that affects button states.
        if (!currentState().equals(builtState)) {
            method_41843();
        }

        // Drawn before the text, and super.method_25394 at the end draws the buttons over both.
        context.method_25294(0, 0, field_22789, field_22790, BACKGROUND_COLOR);

        // Title and summary
        context.method_27534(field_22793, this.method_25440(), field_22789 / 2, 6, HEADER_COLOR);
        class_2561 summary = class_2561.method_43469("gui.pbskills.skills.summary",
            ClientSkillData.getGlobalLevel(),
            ClientSkillData.getGlobalXPInLevel(),
            ClientSkillData.getGlobalXPForNextLevel(),
            ClientSkillData.getAvailableSkillPoints());
        context.method_27534(field_22793, summary, field_22789 / 2, 18, TEXT_COLOR);

        // Visible rows
        for (int i = 0; i < visibleRows && scrollOffset + i < rows.size(); i++) {
            Row row = rows.get(scrollOffset + i);
            // The 2 px offset puts the text inside its 12 px row.
            int textY = LIST_TOP + i * ROW_HEIGHT + 2;
            if (row.skill() == null) {
                renderCategoryRow(context, row.category(), textY);
            } else {
                renderSkillRow(context, row.skill(), textY);
            }
        }

        // Scroll indicators
        int arrowX = listX + LIST_WIDTH + 4;
        if (scrollOffset > 0) {
            context.method_51433(field_22793, "\u25B2", arrowX, LIST_TOP, HEADER_COLOR, false);
        }
        // Shown only while rows remain below the last visible one.
        if (scrollOffset + visibleRows < rows.size()) {
            context.method_51433(field_22793, "\u25BC", arrowX, LIST_TOP + (visibleRows - 1) * ROW_HEIGHT, HEADER_COLOR, false);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void renderCategoryRow(class_332 context, SkillCategory category, int y) {
        // The translation key uses the lower-case enum name of the category.
        String name = class_2561.method_43471("gui.pbskills.skills.category." + category.name().toLowerCase(Locale.ROOT)).getString();
        context.method_51433(field_22793, category.getIcon() + " " + name, listX, y, CATEGORY_COLOR, false);
    }

    private void renderSkillRow(class_332 context, Skill skill, int y) {
        int level = ClientSkillData.getLevel(skill.getId());

        String name = skill.getCategory().getIcon() + " " + skill.getDisplayName().getString();
        context.method_51433(field_22793, name, listX, y, TEXT_COLOR, false);

        String points = level + "/" + PlayerSkillData.MAX_SKILL_LEVEL;
        // The level turns gold once ClientSkillData reports the skill at its maximum.
        int pointsColor = ClientSkillData.isSkillMaxLevel(skill.getId()) ? HEADER_COLOR : TEXT_COLOR;
        context.method_51433(field_22793, points, listX + POINTS_OFFSET, y, pointsColor, false);

        // Green once the skill has a point, grey at zero, as on the HUD
        int bonusColor = level > 0 ? BONUS_COLOR : MUTED_COLOR;
        context.method_51433(field_22793, skill.getBonusDescriptionFromConfig(level), listX + BONUS_OFFSET, y, bonusColor, false);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A positive amount scrolls up by that many rows.
        int maxScroll = Math.max(0, rows.size() - visibleRows);
        // The cast truncates, so 0.5 moves nothing. From offset 5, an amount of 1.0 gives 4 and
        // -1.0 gives 6, clamped to maxScroll.
        int newOffset = Math.max(0, Math.min(scrollOffset - (int) verticalAmount, maxScroll));
        if (newOffset != scrollOffset) {
            scrollOffset = newOffset;
            method_41843();
        }
        // Always consumes the scroll, even at either end of the list.
        return true;
    }
}
