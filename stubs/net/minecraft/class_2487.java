// Stand-in for the game's NBT compound (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Typed values by key: long, int, string, boolean, double or a nested compound. A getter finds a
 * value only when it was put with the matching type.
 */
public final class class_2487 {

    private final Map<String, Object> entries = new LinkedHashMap<>();

    public class_2487() {
    }

    /** Puts a long. */
    public void method_10544(String key, long value) {
        entries.put(key, value);
    }

    /** Puts an int. */
    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    /** Puts a nested compound. */
    public void method_10566(String key, class_2487 value) {
        entries.put(key, value);
    }

    /** Puts a string. */
    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    /** Puts a boolean. */
    public void method_10556(String key, boolean value) {
        entries.put(key, value);
    }

    /** Puts a double. */
    public void method_10549(String key, double value) {
        entries.put(key, value);
    }

    /** Whether there is a value (of any type) under the key. */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** The long under the key. */
    public Optional<Long> method_10537(String key) {
        return get(key, Long.class);
    }

    /** The nested compound under the key. */
    public Optional<class_2487> method_10562(String key) {
        return get(key, class_2487.class);
    }

    /** The int under the key. */
    public Optional<Integer> method_10550(String key) {
        return get(key, Integer.class);
    }

    /** The string under the key. */
    public Optional<String> method_10558(String key) {
        return get(key, String.class);
    }

    /** The boolean under the key. */
    public Optional<Boolean> method_10577(String key) {
        return get(key, Boolean.class);
    }

    /** The double under the key. */
    public Optional<Double> method_10574(String key) {
        return get(key, Double.class);
    }

    /** The keys, in the order they were first put. */
    public Set<String> method_10541() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = entries.get(key);
        // Exact types only here; the game stores booleans as bytes and lets any number getter read
        // any numeric value.
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }

    /** The raw value under the key, for the file reader and writer. */
    Object getRaw(String key) {
        return entries.get(key);
    }

    /** Puts a raw value, for the file reader. */
    void putRaw(String key, Object value) {
        entries.put(key, value);
    }
}
