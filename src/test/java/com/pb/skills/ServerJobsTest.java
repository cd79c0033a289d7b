package com.pb.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.skills.data.ModSettings;
import com.pb.skills.data.PlayerSkillData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerJobsTest {

    /**
     * The prefix that stats prints before Strength's modifier value; each check appends the
     * expected value.
     */
    private static final String STRENGTH_MODIFIER = "pbskills:strength_field_23721 field_6330 ";

    @TempDir
    Path dir;

    /** Join: the saved data and settings are loaded, the modifiers applied, data and settings synced to the client. */
    @Test
    void joinLoadsAppliesAndSyncs() throws Exception {
        save(d -> {
            d.allocatePoint("strength");
            d.allocatePoint("strength");
            d.pinSkill("strength");
            d.getSettings().setBonusProfile(ModSettings.BonusProfile.HARD);
        });

        // The Settings button's position comes from a separate run made before the checked one.
        String settings = "click " + HostRun.at(skillsScreen(), "Settings");

        String out = HostRun.run(dir, "join Steve", "stats", "hud", "key open_skills", settings, "screen");

        // HARD halves Strength's Lv20 value 1.25: 0.625 * 2/20
        assertTrue(out.contains(STRENGTH_MODIFIER + "0.0625"), out);
        // Level 3 starts at 315 XP (100 + 105 + 110), so 400 XP shows 85 of the 116 needed next.
        // With two points on Strength, 1 of 3 remains.
        assertTrue(out.contains("level 3, xp 400 (85/116), points 1/3"), out);
        assertTrue(out.contains("] Lv 3\n") && out.contains("] | 1 pts\n"), out);
        assertTrue(out.contains("] ⚔ Strength\n") && out.contains("] Lv2\n"), out);
        assertTrue(out.contains("] Active: Hard\n"), out);
    }

    /** Leave, restart and join bring back the same XP, points, pins and modifiers. */
    @Test
    void leaveRestartJoinKeepsProgress() {
        // This run uses its own folder, so its save never reaches dir. Its screen only gives
        // button positions.
        String screen = HostRun.run(dir.resolve("other"), "join Steve", "kill minecraft:field_6116", "close",
                "key open_skills", "screen");

        // A fresh world with no save folder; the second kill comes last, so only the save on leave keeps its XP.
        String out = HostRun.run(dir, "join Steve", "kill minecraft:field_6116", "close", "key open_skills",
                "click " + rowButton(screen, "+", "⚔ Strength"),
                "click " + rowButton(screen, "☆", "⚔ Strength"), "close", "kill minecraft:field_6051",
                "stats", "hud", "leave", "restart", "join Steve", "stats", "hud");

        // 255 XP is 250 + 5 from the two kills.
        String before = out.substring(0, out.indexOf("> leave"));
        String after = out.substring(out.indexOf("restarting"));
        before = before.substring(before.indexOf("> stats"));
        assertTrue(before.contains("xp 255") && before.contains(STRENGTH_MODIFIER) && before.contains("] ⚔ Strength"), out);
        assertEquals(before, after.substring(after.indexOf("> stats")));
    }

    /** A save file edited by hand fails its checksum and is reset on load. */
    @Test
    void editedSaveFileIsReset() throws Exception {
        HostRun.run(dir, "join Steve", "kill minecraft:field_6116", "leave");
        class_2487 nbt = class_2507.method_30613(saveFile(), class_2505.method_53898());
        assertEquals(250L, nbt.method_10537("GlobalXP").orElseThrow());
        // GlobalXP changes while Checksum stays as it was, so loading must detect the mismatch and
        // reset.
        nbt.method_10544("GlobalXP", 5000L);
        class_2507.method_30614(nbt, saveFile());

        String out = HostRun.run(dir, "join Steve", "stats");

        assertTrue(out.contains("level 0, xp 0 (0/100), points 0/0"), out);
    }

    /** A save written while one more skill was registered, holding points, still passes its checksum and loads. */
    @Test
    void saveFromABuildWithAnotherSkillKeepsItsProgress() throws Exception {
        save(d -> d.allocatePoint("strength"));
        class_2487 nbt = class_2507.method_30613(saveFile(), class_2505.method_53898());
        nbt.method_10562("SkillAllocations").orElseThrow().method_10569("old_skill", 2);
        // The checksum is rebuilt with old_skill included, so the file passes. Each term is the
        // id's hashCode times 31 plus its points; 31L makes the sum a long.
        long allocations = "strength".hashCode() * 31L + 1 + "old_skill".hashCode() * 31L + 2;
        nbt.method_10582("Checksum", Integer.toHexString(("400:" + allocations + ":3").hashCode()));
        class_2507.method_30614(nbt, saveFile());

        String out = HostRun.run(dir, "join Steve", "stats");

        // "points 2/3" shows old_skill's two points are not counted as spent.
        assertTrue(out.contains(STRENGTH_MODIFIER + "0.0625") && out.contains("level 3, xp 400 (85/116), points 2/3"), out);
    }

    /** Respawn puts the skill modifiers on the new player. */
    @Test
    void respawnReappliesModifiers() throws Exception {
        save(d -> d.allocatePoint("strength"));

        String out = HostRun.run(dir, "join Steve", "respawn", "stats");

        // get(0) is the first stats output, which follows the respawn.
        assertTrue(HostRun.printedBy(out, "stats").get(0).contains(STRENGTH_MODIFIER + "0.0625"), out);
    }

    /** Mob kills give the XP of their type; a level up sends the message and the sound once. */
    @Test
    void mobKillGivesXpAndLevelUpAnnounces() {
        String out = HostRun.run(dir, "join Steve", "kill minecraft:field_6051", "kill minecraft:field_6098",
                "kill minecraft:field_6116", "chat");

        assertTrue(out.contains("killed minecraft:field_6051: xp +5, total 5\n"), out);
        assertTrue(out.contains("killed minecraft:field_6098: xp +7, total 12\n"), out);
        // 262 XP passes the 205 needed for level 2, so the announcement follows this kill
        // directly.
        assertTrue(out.contains("killed minecraft:field_6116: xp +250, total 262\n"
                + "chat: Level up! You are now level 2 (+2 skill points)\nsound: pbskills:level_up\n"), out);
        // The later chat command must show the message and sound once.
        assertEquals("  chat: Level up! You are now level 2 (+2 skill points)\n  sound: pbskills:level_up\n",
                HostRun.printedBy(out, "chat").get(0).substring("chat\n".length()));
    }

    /** Mining gives the XP of the ore, found by tag or by block id; other blocks give none. */
    @Test
    void miningOreGivesXpByOre() {
        // Diamond and iron ore are given tags; ancient debris has none, so it must match by block
        // id.
        String out = HostRun.run(dir, "join Steve", "break minecraft:diamond_ore minecraft:field_28989",
                "break minecraft:iron_ore minecraft:field_28988", "break minecraft:ancient_debris", "break minecraft:stone");

        assertTrue(out.contains("broke minecraft:diamond_ore: xp +30, total 30\n"), out);
        assertTrue(out.contains("broke minecraft:iron_ore: xp +7, total 37\n"), out);
        assertTrue(out.contains("broke minecraft:ancient_debris: xp +60, total 97\n"), out);
        assertTrue(out.contains("broke minecraft:stone: xp +0, total 97\n"), out);
    }

    /** An arrow from a player with Strength deals more than its base damage and is used up; without Strength, the base. */
    @Test
    void arrowOfStrongPlayerDealsMore() throws Exception {
        save(d -> d.allocatePoint("strength"));

        // Alex has no save file, so he has no Strength.
        String out = HostRun.run(dir, "join Steve", "shoot 10", "leave", "join Alex", "shoot 10");

        // taken[1] is Steve's hit, taken[2] is Alex's.
        String[] taken = out.split("damage taken: ");
        assertTrue(Float.parseFloat(taken[1].lines().findFirst().orElseThrow()) > 10f, out);
        assertTrue(taken[1].contains("\narrow used up\n"), out);
        assertEquals("10.0", taken[2].lines().findFirst().orElseThrow(), out);
    }

    /** The skills screen's buttons allocate, deallocate, reset a skill, a category, all, and toggle a pin. */
    @Test
    void skillsScreenRequestsReachServer() throws Exception {
        // An empty save still gives level 3 with 3 free points.
        save(d -> { });
        String screen = skillsScreen();
        String add = "click " + rowButton(screen, "+", "⚔ Strength");
        String pin = "click " + rowButton(screen, "☆", "⚔ Strength");

        String out = HostRun.run(dir, "join Steve", "key open_skills",
                add, add, "stats",
                "click " + rowButton(screen, "-", "⚔ Strength"), "stats",
                "click " + rowButton(screen, "R", "⚔ Strength"), "stats",
                add, "click " + rowButton(screen, "+", "❤ Speed"),
                "click " + rowButton(screen, "Reset", "⚔ Combat"), "stats",
                "click " + HostRun.at(screen, "Reset All"), "stats",
                pin, "hud", pin, "hud");

        List<String> stats = HostRun.printedBy(out, "stats");
        // Without a preset, one point of Strength gives 1.25 / 20 = 0.0625, so two points give
        // 0.125.
        assertTrue(stats.get(0).contains(STRENGTH_MODIFIER + "0.125") && stats.get(0).contains("points 1/3"), out);
        assertTrue(stats.get(1).contains(STRENGTH_MODIFIER + "0.0625") && stats.get(1).contains("points 2/3"), out);
        assertTrue(!stats.get(2).contains("pbskills:") && stats.get(2).contains("points 3/3"), out);
        // Resetting Combat removes Strength but keeps Speed, so 2 of 3 points are free.
        assertTrue(!stats.get(3).contains("pbskills:strength") && stats.get(3).contains("pbskills:speed_")
                && stats.get(3).contains("points 2/3"), out);
        assertTrue(!stats.get(4).contains("pbskills:") && stats.get(4).contains("points 3/3"), out);
        List<String> hud = HostRun.printedBy(out, "hud");
        assertTrue(hud.get(0).contains("] ⚔ Strength"), out);
        assertFalse(hud.get(1).contains("] ⚔ Strength"), out);
    }

    /** Writes Steve's save file: level 3 (400 XP), tutorial seen, then the given changes. */
    private void save(Consumer<PlayerSkillData> changes) throws Exception {
        PlayerSkillData data = new PlayerSkillData();
        data.addGlobalXP(400);
        data.setTutorialSeen(true);
        changes.accept(data);
        Files.createDirectories(saveFile().getParent());
        class_2507.method_30614(data.writeNbt(new class_2487()), saveFile());
    }

    private Path saveFile() {
        // This must match the UUID the host gives Steve: a name-based UUID from this string.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        return dir.resolve("world").resolve("pbskills").resolve(steve + ".dat");
    }

    /** The skills screen as drawn for Steve, to find its buttons (this run saves nothing). */
    private String skillsScreen() {
        return HostRun.run(dir, "join Steve", "key open_skills", "screen");
    }

    /** Where to click the button labelled {@code label} on the row that shows {@code row}. */
    private static String rowButton(String screen, String label, String row) {
        // x comes from the label and y from the row, so each label must share one x on every row.
        return HostRun.at(screen, label).split(" ")[0] + " " + HostRun.at(screen, row).split(" ")[1];
    }
}
