package com.pb.skills;

import host.ExampleHost;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the host example on a game folder with the given command lines and returns what it printed.
 * Each run loads the game and the mod anew, so only the folder's files carry over between runs.
 */
final class HostRun {

    private HostRun() {
    }

    static String run(Path dir, String... commands) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // UTF-8 on both sides keeps icons such as ⚔ and ★ intact in the captured text.
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            ExampleHost.run(dir, new BufferedReader(new StringReader(String.join("\n", commands))), out);
        } catch (Exception e) {
            // Wrapped so tests need not declare the host's checked exceptions.
            throw new AssertionError("host example failed", e);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** What each command line starting with {@code command} printed, its own line first, in order. */
    static List<String> printedBy(String output, String command) {
        // Each command's output begins with its "> " prompt line; the match is by prefix, so
        // "join" also catches "join Alex".
        return Arrays.stream(output.split("(?m)^> ")).filter(part -> part.startsWith(command)).toList();
    }

    /** Where the last printed render drew {@code text} as a whole: "x y", ready for a click command. */
    static String at(String output, String text) {
        // "$" with MULTILINE requires the text to fill the rest of the line; coordinates may be
        // negative.
        Matcher matcher = Pattern.compile("\\[(-?\\d+),(-?\\d+)\\] " + Pattern.quote(text) + "$", Pattern.MULTILINE)
                .matcher(output);
        String found = null;
        while (matcher.find()) {
            // One past the drawn corner so the click lands inside the text, e.g. [469,45] gives
            // "470 46"; the last match is the newest render.
            found = (Integer.parseInt(matcher.group(1)) + 1) + " " + (Integer.parseInt(matcher.group(2)) + 1);
        }
        if (found == null) {
            throw new AssertionError("'" + text + "' was not drawn:\n" + output);
        }
        return found;
    }
}
