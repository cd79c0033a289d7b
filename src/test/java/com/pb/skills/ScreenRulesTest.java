/*
 * Checks rules of the client screens and the profile files, and that every translation key has
 * English text. Some tests build a screen directly, lay it out at 640 by 360, and find a button by
 * where its label is drawn. Other tests drive a whole session through HostRun and search the text
 * it prints after each "> command" echo. ClientSkillData and the loader's config folder are shared
 * static state, so each test puts them back afterwards.
 */
package com.pb.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.MobXPProfileManager;
import com.pb.skills.data.OreXPProfileManager;
import com.pb.skills.data.SkillBonusProfileManager;
import com.pb.skills.gui.SkillsScreen;
import com.pb.skills.gui.settings.BaseProfileSettingsScreen;
import com.pb.skills.gui.settings.ProfileEditorScreen;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillCategory;
import com.pb.skills.skill.SkillRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenRulesTest {

    /**
     * A new folder for each test. It is the config folder for the profile-manager test and the
     * game folder for the HostRun sessions.
     */
    @TempDir
    Path dir;

    /**
     * Read when the instance is built, before any test redirects the config folder, so restore can
     * put the real folder back.
     */
    private final Path configDir = FabricLoader.getInstance().getConfigDir();

    @AfterEach
    void restore() {
        // Clears the client state that direct screen tests fill through ClientSkillData.update, so
        // the next test starts empty.
        ClientSkillData.reset();
        FabricLoader.getInstance().setConfigDir(configDir);
    }

    /** Clicks the button labelled {@code label} on the row of {@code row}; true when a button took the click. */
    private static boolean press(SkillsScreen screen, String row, String label) {
        // A fresh context collects every drawn text with its x and y. The lookups below find rows
        // and buttons from that list.
        class_332 context = new class_332();
        screen.method_25394(context, -1, -1, 0f);
        List<class_332.Drawn> drawn = context.getDrawn();
        // Takes the first drawn text equal to the row label. orElseThrow makes a missing row fail
        // the test instead of reading as a refused click.
        int rowY = drawn.stream().filter(d -> d.text().equals(row)).findFirst().orElseThrow().y();
        // A label counts as the row's button only within one pixel of the row's y. If two such
        // labels share that height, the first drawn one wins.
        class_332.Drawn button = drawn.stream().filter(d -> d.text().equals(label) && Math.abs(d.y() - rowY) <= 1)
                .findFirst().orElseThrow();
        // Clicks one pixel inside the label's top-left corner with button 0; for a label drawn at
        // (400, 120) the click lands at (401, 121). The returned flag shows whether the screen
        // took the click.
        return screen.method_25402(new class_11909(button.x() + 1, button.y() + 1, 0), false);
    }

    /** The skills screen disables add without a free point, remove and reset at 0, and a new pin at the pin limit. */
    @Test
    void skillButtonsAreDisabledWithoutPointsAtZeroAndAtThePinLimit() {
        // Strength is missing from the allocations map, so it sits at level 0. "fury" is the only
        // pinned id.
        ClientSkillData.update(250, 2, 1, Map.of("fury", 2), Set.of("fury"), -1, -1, false);
        SkillsScreen screen = new SkillsScreen();
        screen.method_25423(class_310.method_1551(), 640, 360);

        // Each of the four presses must come back false, so a click on a disabled button is not
        // taken.
        assertFalse(press(screen, "⚔ Strength", "+"));
        assertFalse(press(screen, "⚔ Strength", "-"));
        assertFalse(press(screen, "⚔ Strength", "R"));
        assertFalse(press(screen, "⚔ Strength", "☆"));
    }

    /**
     * Each profile manager keeps a profile as config/pbskills/profiles/KIND/NAME.json (the name made file-safe),
     * lists it by its own name, loads it back and deletes it; a first-version skill file reads as level-20 values,
     * and a newer version is refused.
     */
    @Test
    void profileManagersKeepProfilesAsJsonFiles() throws Exception {
        // Profiles are resolved under the loader's config folder, so pointing it at the temporary
        // folder keeps these files out of the real config.
        FabricLoader.getInstance().setConfigDir(dir);
        Path profiles = dir.resolve("pbskills/profiles");

        assertTrue(MobXPProfileManager.saveProfile(new MobXPProfileManager.MobXPProfile("My Farm!", "d",
                Map.of("minecraft:field_6051", 9L), 1L)));
        // The space in "My Farm!" becomes an underscore and the "!" is dropped in the file name.
        assertTrue(Files.exists(profiles.resolve("mobs/My_Farm.json")));
        // The listing returns the name stored in the file, not the file-safe name.
        assertEquals(List.of("My Farm!"), MobXPProfileManager.listProfiles());
        assertEquals(Map.of("minecraft:field_6051", 9L), MobXPProfileManager.loadProfile("My Farm!").orElseThrow().mobXP());
        assertTrue(MobXPProfileManager.deleteProfile("My Farm!"));
        assertEquals(List.of(), MobXPProfileManager.listProfiles());
        // A second delete of the same name finds no file and reports false.
        assertFalse(MobXPProfileManager.deleteProfile("My Farm!"));

        assertTrue(OreXPProfileManager.saveProfile(new OreXPProfileManager.OreXPProfile("!!!", "", Map.of("diamond", 7L), 1L)));
        // A name with no file-safe characters falls back to "unnamed_profile". Loading by the
        // original "!!!" still finds the file.
        assertTrue(Files.exists(profiles.resolve("ores/unnamed_profile.json")));
        assertEquals(Map.of("diamond", 7L), OreXPProfileManager.loadProfile("!!!").orElseThrow().oreXP());
        assertTrue(OreXPProfileManager.deleteProfile("!!!"));

        Files.createDirectories(profiles.resolve("skills"));
        Files.writeString(profiles.resolve("skills/Old.json"), "{\"version\":1,\"name\":\"Old\",\"bonusMultipliers\":{\"strength\":2.0}}");
        Files.writeString(profiles.resolve("skills/New.json"), "{\"version\":3,\"name\":\"New\",\"bonusLv20Values\":{}}");
        // The version-1 multiplier 2.0 reads back as 2.5. That equals 2.0 × 1.25, the Lv20 value
        // for Strength used in the server tests.
        assertEquals(Map.of("strength", 2.5), SkillBonusProfileManager.loadProfile("Old").orElseThrow().bonusLv20Values());
        // A file with a version above the supported one loads as an empty Optional rather than
        // with partial values.
        assertTrue(SkillBonusProfileManager.loadProfile("New").isEmpty());
    }

    /** The HUD preview moves only when the press lands on it, and a drag past the edge stops at the screen's limits. */
    @Test
    void hudPreviewMovesOnlyWhenGrabbedAndStaysOnTheScreen() {
        String out = HostRun.run(dir, "join Steve", "close", "kill minecraft:field_6116", "key open_skills",
                "click 333 343", "drag 300 200 50 50", "screen", "drag 20 20 2000 2000", "click 210 337", "close", "hud");

        // The slice runs from the drag that starts at (300, 200) up to the next drag. In it the
        // preview must still sit at [11,11], because that press did not land on the preview.
        String missed = out.substring(out.indexOf("> drag 300 200"), out.indexOf("> drag 20 20"));
        assertTrue(missed.contains("[11,11] Lv 2\n"), out);
        // The last hud dump comes after a drag to (2000, 2000). Its position stops at [548,216]
        // instead of following the pointer off the screen.
        assertTrue(out.substring(out.lastIndexOf("> hud")).contains("[548,216] Lv 2\n"), out);
    }

    /** A chosen saved profile's values stay listed when its screen comes back from the editor. */
    @Test
    void chosenProfileStaysListedAfterTheEditorCloses() throws Exception {
        // HostRun treats the folder as the game folder, so profiles go under its config subfolder.
        Path farm = dir.resolve("config/pbskills/profiles/mobs/Farm.json");
        Files.createDirectories(farm.getParent());
        Files.writeString(farm, "{\"name\":\"Farm\",\"mobXP\":{\"minecraft:field_16281\":40}}");

        String out = HostRun.run(dir, "join Steve", "close", "key open_skills", "click 249 343", "click 300 130",
                "click 300 112", "click 159 221", "screen", "click 300 112", "click 418 221", "close", "screen");

        // This slice starts at the first screen dump and runs to the end, so these two checks also
        // accept text from the later dump. The next check narrows to the last dump only.
        assertTrue(out.substring(out.indexOf("> screen")).contains("[156,53] ★ Farm\n"), out);
        assertTrue(out.substring(out.indexOf("> screen")).contains("] 40 XP\n"), out);
        assertTrue(out.substring(out.lastIndexOf("> screen")).contains("] 40 XP\n"), out);
    }

    /** With seven profiles the dropdown scrolls: after one notch the create row takes the place of the last profile. */
    @Test
    void profileDropdownScrollsToTheRowsBelowIt() throws Exception {
        // Four empty mob profiles give the dropdown enough rows to scroll.
        for (String name : List.of("A", "B", "C", "D")) {
            Path file = dir.resolve("config/pbskills/profiles/mobs/" + name + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, "{\"name\":\"" + name + "\",\"mobXP\":{}}");
        }

        // A scroll of -1 at (300, 250) moves the open dropdown by one notch before the click.
        String out = HostRun.run(dir, "join Steve", "close", "key open_skills", "click 249 343", "click 300 130",
                "click 300 112", "scroll 300 250 -1", "click 159 300");

        // The output must end with the editor opening, which shows the click landed on the create
        // row rather than on a profile.
        assertTrue(out.endsWith("> click 159 300\nscreen: ProfileEditorScreen\n"), out);
    }

    /** A resize runs the profile editor's init again; the values edited so far stay. */
    @Test
    void profileEditorKeepsItsEditsOverAResize() {
        // An ORE editor built without a parent screen or a profile to edit.
        ProfileEditorScreen editor = new ProfileEditorScreen(null, BaseProfileSettingsScreen.ProfileType.ORE, null);
        editor.method_25423(class_310.method_1551(), 640, 360);
        class_332.Drawn plus = render(editor).stream().filter(d -> d.text().equals("+")).findFirst().orElseThrow();
        // One click on the first "+" drawn makes an edit that has not been saved.
        editor.method_25402(new class_11909(plus.x() + 1, plus.y() + 1, 0), false);
        List<String> edited = render(editor).stream().map(class_332.Drawn::text).toList();

        // A second init at the same size is what a resize runs again.
        editor.method_25423(class_310.method_1551(), 640, 360);

        // Comparing every drawn text in order catches both lost values and a reset status line.
        assertEquals(edited, render(editor).stream().map(class_332.Drawn::text).toList());
        // Without this check the test would also pass if the click had made no edit at all.
        assertTrue(edited.contains("Unsaved changes"), edited.toString());
    }

    private static List<class_332.Drawn> render(ProfileEditorScreen screen) {
        class_332 context = new class_332();
        screen.method_25394(context, -1, -1, 0f);
        return context.getDrawn();
    }

    /** Every translation key the code names, every skill's name and description and every category have English text. */
    @Test
    void everyTranslationKeyTheCodeUsesHasEnglishText() throws Exception {
        // The path is relative to the working directory, so the test expects to run from the
        // project root.
        Set<String> english = JsonParser.parseString(Files.readString(Path.of("src/main/resources/assets/pbskills/lang/en_us.json")))
                .getAsJsonObject().keySet();
        Set<String> used = new TreeSet<>();
        // Matches quoted literals that start with gui., skill., message. or key. and end on a
        // letter, digit or underscore. A prefix such as "gui.pbskills.skills.category." ends with
        // a dot and is skipped; the category loop below adds its full keys.
        Pattern key = Pattern.compile("\"((?:gui|skill|message|key)\\.[a-z0-9_.]*[a-z0-9_])\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                Matcher matcher = key.matcher(Files.readString(file));
                while (matcher.find()) {
                    used.add(matcher.group(1));
                }
            }
        }
        // Keys put together at run time from skill ids and category names do not appear as
        // literals, so they are added here.
        for (Skill skill : SkillRegistry.getAll()) {
            used.add("skill.pbskills." + skill.getId());
            used.add("skill.pbskills." + skill.getId() + ".desc");
        }
        for (SkillCategory category : SkillCategory.values()) {
            used.add("gui.pbskills.skills.category." + category.name().toLowerCase(Locale.ROOT));
        }

        // What remains are the keys with no English text. Comparing with an empty set prints them
        // when the test fails.
        used.removeAll(english);
        assertEquals(Set.of(), used);
    }
}
