// Stand-in for the game's attribute constants (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * The attributes the mod changes, each keyed {@code minecraft:<its field name>} with a default
 * base value of 1.0.
 */
public final class class_5134 {

    /**
     * Holders here are made directly with their key, while the game's come from its attribute
     * registry, and each key uses the field name as its path where the game uses the attribute's
     * own name.
     */
    public static final class_6880<class_1320> field_23716 = register("field_23716");
    public static final class_6880<class_1320> field_23719 = register("field_23719");
    public static final class_6880<class_1320> field_23721 = register("field_23721");
    public static final class_6880<class_1320> field_23722 = register("field_23722");
    public static final class_6880<class_1320> field_23723 = register("field_23723");
    public static final class_6880<class_1320> field_23724 = register("field_23724");
    public static final class_6880<class_1320> field_23726 = register("field_23726");
    public static final class_6880<class_1320> field_23728 = register("field_23728");
    public static final class_6880<class_1320> field_47758 = register("field_47758");
    public static final class_6880<class_1320> field_47759 = register("field_47759");
    public static final class_6880<class_1320> field_47761 = register("field_47761");
    public static final class_6880<class_1320> field_49076 = register("field_49076");
    public static final class_6880<class_1320> field_49077 = register("field_49077");
    public static final class_6880<class_1320> field_49079 = register("field_49079");
    public static final class_6880<class_1320> field_51576 = register("field_51576");
    public static final class_6880<class_1320> field_51577 = register("field_51577");
    public static final class_6880<class_1320> field_51578 = register("field_51578");
    public static final class_6880<class_1320> field_51581 = register("field_51581");
    public static final class_6880<class_1320> field_51583 = register("field_51583");

    private class_5134() {
    }

    private static class_6880<class_1320> register(String fieldName) {
        class_5321<class_1320> key = new class_5321<>(class_2960.method_60655("minecraft", fieldName));
        return new class_6880<>(key, new class_1320(1.0));
    }
}
