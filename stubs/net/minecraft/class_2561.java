// Stand-in for the game's text component (stubs/): only what the mod and the host example call.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * A text: literal, or translatable by key with arguments. Formatting put on a text is kept on it
 * and has no effect on {@link #getString()}.
 */
public class class_2561 {

    /** Language files: assets/&lt;namespace&gt;/lang/en_us.json, in a folder or a jar. */
    private static final String LANG_FILE = "lang/en_us.json";

    /** All en_us translations on the classpath, loaded on first use. */
    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_124> formats = new ArrayList<>();

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /**
     * Translatable text by key.
     */
    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    /**
     * Translatable text by key, with format arguments (texts among them read as their string).
     */
    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args.clone());
    }

    /**
     * Literal text.
     */
    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, new Object[0]);
    }

    /**
     * Empty text.
     */
    public static class_2561 method_43473() {
        return method_43470("");
    }

    /**
     * The plain string: a literal as it is; a translatable text through the en_us language files,
     * formatted with its arguments. An unknown key reads as the key, and a translation its
     * arguments do not fit reads as the translation unformatted.
     */
    public String getString() {
        if (key == null) {
            return literal;
        }
        String template = translations().get(key);
        if (template == null) {
            return key;
        }
        if (args.length == 0) {
            return template;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
        }
        try {
            // String.format accepts more than the game, which only knows %s, %1$s and %%.
            return String.format(Locale.ROOT, template, values);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    /**
     * Adds these formattings to this text and returns it.
     */
    public class_2561 method_27695(class_124... formattings) {
        formats.addAll(Arrays.asList(formattings));
        return this;
    }

    /**
     * Adds this formatting to this text and returns it.
     */
    public class_2561 method_27692(class_124 formatting) {
        formats.add(formatting);
        return this;
    }

    /**
     * The style: this text's formatting.
     */
    public class_2583 method_10866() {
        return new class_2583(formats);
    }

    /**
     * Sets the style: this text takes the style's formatting in place of its own, and is returned.
     */
    public class_2561 method_10862(class_2583 style) {
        formats.clear();
        formats.addAll(style.formats);
        return this;
    }

    /**
     * A copy of this text, with its formatting, that can be styled on its own.
     */
    public class_2561 method_27661() {
        class_2561 copy = new class_2561(literal, key, args);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String toString() {
        // Plain string here; the game's toString gives a debug form with content and style.
        return getString();
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                Enumeration<URL> roots = class_2561.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    loadLanguageFiles(roots.nextElement(), loaded);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            translations = Collections.unmodifiableMap(loaded);
        }
        return translations;
    }

    /**
     * Reads every assets/*&#47;lang/en_us.json under one "assets" root of the classpath.
     */
    private static void loadLanguageFiles(URL assets, Map<String, String> into) throws IOException {
        if (assets.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.getName().matches("assets/[^/]+/" + LANG_FILE)) {
                    try (InputStream stream = jar.getInputStream(entry)) {
                        readLanguageFile(stream, into);
                    }
                }
            }
        } else if (assets.getProtocol().equals("file")) {
            Path root;
            try {
                root = Path.of(assets.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                    Path file = namespace.resolve(LANG_FILE);
                    if (Files.isRegularFile(file)) {
                        try (InputStream stream = Files.newInputStream(file)) {
                            readLanguageFile(stream, into);
                        }
                    }
                }
            }
        }
    }

    private static void readLanguageFile(InputStream stream, Map<String, String> into) {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
            into.put(entry.getKey(), entry.getValue().getAsString());
        }
    }
}
