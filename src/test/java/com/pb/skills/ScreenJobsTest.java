package com.pb.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillRegistry;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenJobsTest {

    // Click spots read from `screen` on the 640x360 host screen.
    private static final String STRENGTH_ADD = "click 470 46";
    private static final String STRENGTH_PIN = "click 512 46";
    private static final String FURY_ADD = "click 470 58";
    private static final String FURY_PIN = "click 512 58";
    private static final String SETTINGS = "click 249 343";
    private static final String HUD_POSITION = "click 333 343";
    private static final String HUB_MINUS = "click 430 74";
    private static final String MOB_CARD = "click 300 130";
    private static final String ORE_CARD = "click 300 186";
    private static final String BONUS_CARD = "click 300 242";
    // A profile screen's dropdown header and its rows while open (three presets, then saved profiles)
    private static final String DROPDOWN = "click 300 112";
    private static final String MEDIUM = "click 159 165";
    private static final String FIRST_SAVED = "click 159 221";
    private static final String EDIT_FIRST = "click 418 221";
    private static final String DELETE_FIRST = "click 459 221";
    private static final String CREATE_NEW = "click 159 213";
    // Profile editor: name field, slider end (2.0x), apply, save; the confirm dialog's delete
    private static final String NAME_FIELD = "click 300 40";
    private static final String TIMES_TWO = "click 423 72";
    private static final String APPLY = "click 450 73";
    private static final String EDITOR_SAVE = "click 209 342";
    private static final String CONFIRM_DELETE = "click 255 215";
    /**
     * Prefix of the Strength modifier line printed by "stats"; the amount follows it.
     */
    private static final String STRENGTH_MOD = "pbskills:strength_field_23721 field_6330 ";

    @TempDir
    Path dir;

    /** Runs the commands after a first join at level 2 (two points) with the skills screen open. */
    private String atLevel2(String... commands) {
        // The kill takes a new player to Level 2 with 45/110 XP and 2 points.
        return HostRun.run(dir, concat(new String[] {"join Steve", "close", "kill minecraft:field_6116", "key open_skills"},
                commands));
    }

    /** The output printed after the last occurrence of the command line. */
    private static String after(String output, String command) {
        // lastIndexOf gives -1 when the command is missing, so substring throws and the test
        // fails.
        return output.substring(output.lastIndexOf("> " + command + "\n"));
    }

    /** The skills screen shows level, XP and free points, and every registered skill under its category with 0/20. */
    @Test
    void skillsScreenShowsLevelPointsAndEverySkill() {
        String out = atLevel2("screen");

        assertTrue(out.contains("] Level 2 | XP 45/110 | Points: 2\n"), out);
        assertTrue(out.contains("] ⚔ Combat\n") && out.contains("] ⛏ Mining\n") && out.contains("] ❤ Survival\n"), out);
        for (Skill skill : SkillRegistry.getAll()) {
            assertTrue(out.contains("] " + skill.getCategory().getIcon() + " " + skill.getDisplayName().getString() + "\n"), skill.getId());
        }
        // Strength is the first row, at y 46, with no points and a +0.0% bonus.
        assertTrue(out.contains("[220,46] 0/20\n  [258,46] +0.0% Damage\n"), out);
    }

    /** Add spends a point and the server's modifier follows; with no point left another add changes nothing. */
    @Test
    void addSpendsAPointAndWithoutPointsNothingChanges() {
        String out = atLevel2(STRENGTH_ADD, STRENGTH_ADD, "stats", FURY_ADD, "stats", "screen");

        String spent = after(out, FURY_ADD);
        // Two adds give 0.125 and spend both points; the Fury add then finds none.
        assertTrue(spent.contains(STRENGTH_MOD + "0.125\n") && spent.contains("points 0/2"), out);
        assertFalse(spent.contains("pbskills:fury"), out);
        assertTrue(spent.contains("[220,46] 2/20\n") && spent.contains("[220,58] 0/20\n"), out);
    }

    /** The hub's spinner sets the server's pin limit: at 1 pin a second pin is refused, and unpinning still works. */
    @Test
    void pinLimitFromTheHubSpinnerGovernsPinning() {
        // Five minus presses bring the hub's pin limit to 1, as asserted below.
        String out = HostRun.run(dir, "join Steve", "close", "key open_skills", SETTINGS,
                HUB_MINUS, HUB_MINUS, HUB_MINUS, HUB_MINUS, HUB_MINUS, "screen", "close",
                STRENGTH_PIN, FURY_PIN, "hud", "screen", STRENGTH_PIN, "hud");

        assertTrue(after(out, HUB_MINUS).contains("[454,74] 1\n"), out);
        // Only the HUD printed after the Fury pin, up to the next screen command.
        String hud = after(out, FURY_PIN).substring(0, after(out, FURY_PIN).indexOf("> screen"));
        assertTrue(hud.contains("] ⚔ Strength\n") && !hud.contains("Fury"), out);
        // The star is drawn at [511,45], one left and up of the click at 512 46.
        assertTrue(after(out, "screen").contains("[511,45] ★\n") && after(out, "screen").contains("[511,57] ☆\n"), out);
        // The last Strength click unpins it, and the HUD drops it.
        assertFalse(after(out, STRENGTH_PIN).contains("Strength"), out);
    }

    /** Settings opens the hub; its three cards open the mob XP, ore XP and skill bonus screens, each returning to the hub. */
    @Test
    void hubCardsOpenTheThreeSettingsScreens() {
        String out = HostRun.run(dir, "join Steve", "close", "key open_skills", SETTINGS,
                MOB_CARD, "close", ORE_CARD, "close", BONUS_CARD, "close");

        // Each close goes back to the hub, not out of the settings.
        assertTrue(out.contains("screen: SettingsHubScreen\n> " + MOB_CARD + "\nscreen: MobXPSettingsScreen\n> close\n"
                + "screen: SettingsHubScreen\n> " + ORE_CARD + "\nscreen: OreXPSettingsScreen\n> close\n"
                + "screen: SettingsHubScreen\n> " + BONUS_CARD + "\nscreen: SkillBonusSettingsScreen\n> close\n"
                + "screen: SettingsHubScreen\n"), out);
    }

    /** The Medium preset of each screen reaches the server: kill XP, ore XP and the skill's modifier follow. */
    @Test
    void presetsReachTheServer() {
        String out = atLevel2(STRENGTH_ADD, SETTINGS, MOB_CARD, DROPDOWN, MEDIUM, "close", ORE_CARD, DROPDOWN, MEDIUM,
                "close", BONUS_CARD, DROPDOWN, MEDIUM, "close", "kill minecraft:field_6051",
                "break minecraft:diamond_ore minecraft:field_28989", "stats", "screen");

        assertTrue(out.contains("killed minecraft:field_6051: xp +3,"), out);
        assertTrue(out.contains("broke minecraft:diamond_ore: xp +15,"), out);
        assertTrue(out.contains(STRENGTH_MOD + "0.046875\n"), out);
        // One "Active: Medium" per hub card; split with -1 counts the trailing match as well.
        assertEquals(3, after(out, "screen").split("Active: Medium\n", -1).length - 1, out);
    }

    /** Saved profiles under config/pbskills/profiles are offered by each screen and, once chosen, reach the server. */
    @Test
    void savedProfilesChosenInTheDropdownsReachTheServer() throws Exception {
        Path profiles = dir.resolve("config/pbskills/profiles");
        write(profiles.resolve("mobs/Farm.json"), "{\"name\":\"Farm\",\"mobXP\":{\"minecraft:field_6051\":40}}");
        write(profiles.resolve("ores/Rich.json"), "{\"name\":\"Rich\",\"oreXP\":{\"diamond\":90}}");
        // Skill profiles carry "version":2, as in ClientJobsTest.
        write(profiles.resolve("skills/Big.json"), "{\"version\":2,\"name\":\"Big\",\"bonusLv20Values\":{\"strength\":2.5}}");

        String out = atLevel2(STRENGTH_ADD, SETTINGS, MOB_CARD, DROPDOWN, FIRST_SAVED, "close", ORE_CARD, DROPDOWN,
                FIRST_SAVED, "close", BONUS_CARD, DROPDOWN, FIRST_SAVED, "close", "kill minecraft:field_6051",
                "break minecraft:diamond_ore minecraft:field_28989", "stats", "screen");

        assertTrue(out.contains("killed minecraft:field_6051: xp +40,"), out);
        assertTrue(out.contains("broke minecraft:diamond_ore: xp +90,"), out);
        // A Lv20 value of 2.5 gives 2.5 / 20 = 0.125 at Lv1.
        assertTrue(out.contains(STRENGTH_MOD + "0.125\n"), out);
        String hub = after(out, "screen");
        assertTrue(hub.contains("Active: Farm\n") && hub.contains("Active: Rich\n") && hub.contains("Active: Big\n"), out);
    }

    /**
     * The profile editor refuses an empty name, creates NAME.json, edits it (the edit reaches the server once chosen),
     * and the confirm dialog deletes it.
     */
    @Test
    void profileEditorCreatesEditsAndDeletesAProfileFile() throws Exception {
        Path farm = dir.resolve("config/pbskills/profiles/mobs/Farm.json");
        String[] open = {"join Steve", "close", "key open_skills", SETTINGS, MOB_CARD, DROPDOWN};

        String created = HostRun.run(dir, concat(open, CREATE_NEW, EDITOR_SAVE, NAME_FIELD, "type Farm", TIMES_TWO, APPLY,
                EDITOR_SAVE));
        // No screen line between the first save and the name click: the empty name kept the editor
        // open.
        assertTrue(after(created, CREATE_NEW).startsWith("> " + CREATE_NEW + "\nscreen: ProfileEditorScreen\n> "
                + EDITOR_SAVE + "\n> " + NAME_FIELD), created);
        assertTrue(after(created, EDITOR_SAVE).contains("screen: MobXPSettingsScreen"), created);
        // Written with the slider at 2.0x; the edit below doubles it again to 20.
        assertEquals(10, zombieXP(farm));

        String edited = HostRun.run(dir, concat(open, EDIT_FIRST, TIMES_TWO, APPLY, EDITOR_SAVE, DROPDOWN, FIRST_SAVED,
                "kill minecraft:field_6051"));
        assertEquals(20, zombieXP(farm));
        assertTrue(edited.contains("killed minecraft:field_6051: xp +20,"), edited);

        // "screen" prints the confirm dialog before the delete click.
        String deleted = HostRun.run(dir, concat(open, DELETE_FIRST, "screen", CONFIRM_DELETE));
        assertTrue(deleted.contains("screen: DeleteConfirmScreen\n> screen\n") && deleted.contains("Delete profile \"Farm\"?"), deleted);
        assertTrue(after(deleted, CONFIRM_DELETE).contains("screen: MobXPSettingsScreen"), deleted);
        assertFalse(Files.exists(farm));
    }

    /** The editor also saves ore profiles, and a new skill bonus profile applies at once on the server. */
    @Test
    void profileEditorSavesOreAndSkillBonusProfiles() throws Exception {
        String out = atLevel2(STRENGTH_ADD, SETTINGS, ORE_CARD, DROPDOWN, CREATE_NEW, NAME_FIELD, "type Rich", TIMES_TWO,
                APPLY, EDITOR_SAVE, "close", BONUS_CARD, DROPDOWN, CREATE_NEW, NAME_FIELD, "type Big", TIMES_TWO, APPLY,
                EDITOR_SAVE, "stats");

        Path profiles = dir.resolve("config/pbskills/profiles");
        assertEquals(60, JsonParser.parseString(Files.readString(profiles.resolve("ores/Rich.json")))
                .getAsJsonObject().getAsJsonObject("oreXP").get("diamond").getAsLong());
        assertTrue(Files.exists(profiles.resolve("skills/Big.json")));
        // The new skill profile applies without being picked in the dropdown.
        assertTrue(after(out, "stats").contains(STRENGTH_MOD + "0.125\n"), out);
    }

    /** Dragging the HUD position preview and saving moves the HUD there, and the server keeps the spot. */
    @Test
    void hudPositionDragSavesTheSpotTheHudUses() {
        // click 210 337 saves the position; the HUD moves from [11,11] to [111,61].
        String moved = atLevel2("close", "hud", "key open_skills", HUD_POSITION, "drag 20 20 100 50", "click 210 337",
                "close", "hud");
        // A fresh run: the spot can only come back from the saved files.
        String later = HostRun.run(dir, "join Steve", "hud");

        assertTrue(moved.contains("> close\nscreen: none\n> hud\n  [11,11] Lv 2\n"), moved);
        assertTrue(moved.contains("drag 20 20 100 50\n> click 210 337\nscreen: SkillsScreen"), moved);
        assertTrue(after(moved, "hud").contains("[111,61] Lv 2\n"), moved);
        assertTrue(later.contains("[111,61] Lv 2\n"), later);
    }

    private static String[] concat(String[] first, String... rest) {
        // copyOf pads the tail with nulls that arraycopy then fills.
        String[] all = java.util.Arrays.copyOf(first, first.length + rest.length);
        System.arraycopy(rest, 0, all, first.length, rest.length);
        return all;
    }

    private static void write(Path file, String json) throws Exception {
        // Profile files sit in nested folders that may not exist yet.
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    private static long zombieXP(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                .getAsJsonObject("mobXP").get("minecraft:field_6051").getAsLong();
    }
}
