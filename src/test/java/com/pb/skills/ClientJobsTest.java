package com.pb.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientJobsTest {

    /**
     * Four of these take a new player to Lv 1 with 20 of 105 XP, as the HUD assertions below
     * expect.
     */
    private static final String DIAMOND = "break minecraft:diamond_ore minecraft:field_28989";

    @TempDir
    Path dir;

    /** The HUD prints the level, the XP in level and needed, and each pinned skill with the bonus its preview prints. */
    @Test
    void hudShowsLevelXpAndPinnedSkillsWithTheirBonus() {
        String skills = levelUpAndPinDeadlyReach();

        // The click spot is read from the skills screen of an earlier run; it holds because each
        // run lays out the screen the same way.
        String output = HostRun.run(dir, "join Steve", "hud", "key open_skills",
                "click " + HostRun.at(skills, "HUD Position"), "screen");

        String hud = last(HostRun.printedBy(output, "hud"));
        assertTrue(hud.contains("] Lv 1\n") && hud.contains("] 20/105\n"), hud);
        assertTrue(hud.contains("] ⚔ Deadly Reach\n") && hud.contains("] Lv1\n"), hud);
        // Deadly Reach gives a fixed 2 blocks at Lv20, so 0.10 at Lv1, not "+0%".
        assertTrue(hud.contains("]   +0.10 blocks\n"), hud);
        assertTrue(output.contains("screen: HudPositionScreen"), output);
        // The HUD position screen draws the same HUD preview, bonus line included.
        assertTrue(last(HostRun.printedBy(output, "screen")).contains("]   +0.10 blocks\n"), output);
    }

    /** The toggle-HUD key hides the HUD and a second press shows it again. */
    @Test
    void toggleHudKeyHidesAndShowsTheHud() {
        String output = HostRun.run(dir, "join Steve", "close", DIAMOND, DIAMOND, DIAMOND, DIAMOND,
                "hud", "key toggle_hud", "hud", "key toggle_hud", "hud");

        List<String> huds = HostRun.printedBy(output, "hud");
        assertTrue(huds.get(0).contains("] Lv 1\n"), output);
        // While hidden, "hud" prints only its own command line.
        assertEquals("hud\n", huds.get(1), output);
        assertTrue(huds.get(2).contains("] Lv 1\n"), output);
    }

    /** The tutorial opens by itself on each player's first join only, not after leave or restart; its key opens and closes it. */
    @Test
    void tutorialOpensOnFirstJoinAndByItsKey() {
        String output = HostRun.run(dir, "join Steve", "leave", "join Steve", "leave", "join Alex", "restart",
                "join Steve", "key tutorial", "key tutorial");

        List<Boolean> opened = HostRun.printedBy(output, "join").stream()
                .map(printed -> printed.contains("screen: TutorialScreen")).toList();
        // Joins in order: Steve's first, Steve again, Alex's first, Steve after the restart.
        assertEquals(List.of(true, false, true, false), opened, output);
        List<String> keys = HostRun.printedBy(output, "key tutorial");
        assertTrue(keys.get(0).contains("screen: TutorialScreen"), output);
        // The second press closes the tutorial that the first press opened.
        assertTrue(keys.get(1).contains("screen: none"), output);
    }

    /** A bonus profile picked on the settings screen comes back from the server to ClientSkillData and the client's BonusConfig. */
    @Test
    void bonusSettingChangedOnTheServerReachesTheClient() throws IOException {
        Path profiles = Files.createDirectories(dir.resolve("config/pbskills/profiles/skills"));
        Files.writeString(profiles.resolve("Big.json"),
                "{\"version\":2,\"name\":\"Big\",\"bonusLv20Values\":{\"deadly_reach\":3.0}}");
        levelUpAndPinDeadlyReach();
        // Each click position is found by rerunning all commands so far.
        List<String> toBonuses = clickThrough(List.of("join Steve", "key open_skills"), "Settings", "▶");

        List<String> commands = clickThrough(toBonuses, "★ Easy", "Big");
        // A new connection: the client's data is reset and only the server's syncs fill it again.
        commands.add("leave");
        // toBonuses starts with "join Steve", so this rejoins and reopens the bonus settings.
        commands.addAll(toBonuses);
        commands.addAll(List.of("screen", "hud"));
        String output = HostRun.run(dir, commands.toArray(String[]::new));

        // Lv20 value 2 x 1.5 = 3 blocks, so 0.15 at Lv1.
        assertTrue(last(HostRun.printedBy(output, "hud")).contains("]   +0.15 blocks\n"), output);
        String screen = last(HostRun.printedBy(output, "screen"));
        assertTrue(screen.contains("] ★ Big\n"), screen);
        assertTrue(screen.contains("] +3.0 blocks Reach\n"), screen);
    }

    /** Earns level 1, spends the point on Deadly Reach and pins it; returns the skills screen as drawn before. */
    private String levelUpAndPinDeadlyReach() {
        String skills = HostRun.run(dir, "join Steve", "close", DIAMOND, DIAMOND, DIAMOND, DIAMOND,
                "key open_skills", "screen");
        // Only the y of the Deadly Reach row; at() returns the last drawn "+" or "☆", whose x is
        // shared by every row.
        String row = " " + HostRun.at(skills, "⚔ Deadly Reach").split(" ")[1];
        // A separate run: the earned level only carries over through the saved files in dir.
        HostRun.run(dir, "join Steve", "key open_skills",
                "click " + HostRun.at(skills, "+").split(" ")[0] + row,
                "click " + HostRun.at(skills, "☆").split(" ")[0] + row);
        // The screen drawn before spending; its row positions stay valid for later clicks.
        return skills;
    }

    /** The commands plus a click on each text in turn, where a run of the commands before it drew that text. */
    private List<String> clickThrough(List<String> commands, String... texts) {
        List<String> result = new ArrayList<>(commands);
        for (String text : texts) {
            List<String> run = new ArrayList<>(result);
            run.add("screen");
            // A click's spot depends on the screen the earlier clicks opened, so each text is
            // looked up in a fresh run of everything before it.
            result.add("click " + HostRun.at(HostRun.run(dir, run.toArray(String[]::new)), text));
        }
        return result;
    }

    private static String last(List<String> parts) {
        // Throws on an empty list, so a command that printed nothing fails the test.
        return parts.get(parts.size() - 1);
    }
}
