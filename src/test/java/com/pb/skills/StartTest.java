/*
 * Runs the README sample through HostRun and checks that both entrypoints start, mob kills and an
 * ore break add up XP, and the skills screen and HUD draw their texts.
 */
package com.pb.skills;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path dir;

    /** The README's sample: both entrypoints start from fabric.mod.json and the sample's jobs answer. */
    @Test
    void sampleInputRunsThroughBothEntrypoints() throws Exception {
        // Each line of the sample file becomes one host command, in file order.
        String[] sample = Files.readAllLines(Path.of("run/sample.txt")).toArray(String[]::new);

        String output = HostRun.run(dir, sample);

        assertTrue(output.contains("Steve joined\nscreen: TutorialScreen"), output);
        assertTrue(output.contains("killed minecraft:field_6051: xp +5, total 5"), output);
        assertTrue(output.contains("killed minecraft:field_6137: xp +6, total 11"), output);
        assertTrue(output.contains("broke minecraft:diamond_ore: xp +30, total 41"), output);
        assertTrue(output.contains("screen: SkillsScreen"), output);
        assertTrue(output.contains("] Level 0 | XP 41/100 | Points: 0"), output);
        assertTrue(output.contains("] ⛏ Prospector"), output);
    }
}
