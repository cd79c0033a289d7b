// Stand-in for the game's namespaced identifier (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.Objects;

/**
 * An identifier "namespace:path".
 */
public final class class_2960 {

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * The identifier with this namespace and path.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /**
     * Parses "namespace:path"; without a colon the namespace is {@code minecraft}.
     */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) {
            return new class_2960("minecraft", id);
        }
        // ":x" gets an empty namespace here but minecraft in the game, which also throws on
        // invalid characters.
        return new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    /**
     * The namespace.
     */
    public String method_12836() {
        return namespace;
    }

    /**
     * The path.
     */
    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof class_2960 other)) return false;
        return namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
