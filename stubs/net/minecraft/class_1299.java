// Stand-in for the game's entity type (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A kind of entity. Each constant is registered in {@link class_7923#field_41177} under
 * {@code minecraft:<its field name>}.
 *
 * @param <T> the entity class of the type
 */
public final class class_1299<T> {

    public static final class_1299<?> field_6132 = register("field_6132");
    public static final class_1299<?> field_6140 = register("field_6140");
    public static final class_1299<?> field_6108 = register("field_6108");
    public static final class_1299<?> field_6093 = register("field_6093");
    public static final class_1299<?> field_6085 = register("field_6085");
    public static final class_1299<?> field_6115 = register("field_6115");
    public static final class_1299<?> field_6143 = register("field_6143");
    public static final class_1299<?> field_6139 = register("field_6139");
    public static final class_1299<?> field_6067 = register("field_6067");
    public static final class_1299<?> field_6057 = register("field_6057");
    public static final class_1299<?> field_6074 = register("field_6074");
    public static final class_1299<?> field_6055 = register("field_6055");
    public static final class_1299<?> field_16281 = register("field_16281");
    public static final class_1299<?> field_6081 = register("field_6081");
    public static final class_1299<?> field_17943 = register("field_17943");
    public static final class_1299<?> field_6146 = register("field_6146");
    public static final class_1299<?> field_6042 = register("field_6042");
    public static final class_1299<?> field_6113 = register("field_6113");
    public static final class_1299<?> field_6087 = register("field_6087");
    public static final class_1299<?> field_6114 = register("field_6114");
    public static final class_1299<?> field_28402 = register("field_28402");
    public static final class_1299<?> field_6070 = register("field_6070");
    public static final class_1299<?> field_6073 = register("field_6073");
    public static final class_1299<?> field_6111 = register("field_6111");
    public static final class_1299<?> field_6062 = register("field_6062");
    public static final class_1299<?> field_28315 = register("field_28315");
    public static final class_1299<?> field_30052 = register("field_30052");
    public static final class_1299<?> field_37419 = register("field_37419");
    public static final class_1299<?> field_37420 = register("field_37420");
    public static final class_1299<?> field_38384 = register("field_38384");
    public static final class_1299<?> field_40116 = register("field_40116");
    public static final class_1299<?> field_42622 = register("field_42622");
    public static final class_1299<?> field_47754 = register("field_47754");
    public static final class_1299<?> field_20346 = register("field_20346");
    public static final class_1299<?> field_6104 = register("field_6104");
    public static final class_1299<?> field_6077 = register("field_6077");
    public static final class_1299<?> field_17713 = register("field_17713");
    public static final class_1299<?> field_6147 = register("field_6147");
    public static final class_1299<?> field_6047 = register("field_6047");
    public static final class_1299<?> field_6051 = register("field_6051");
    public static final class_1299<?> field_6054 = register("field_6054");
    public static final class_1299<?> field_6071 = register("field_6071");
    public static final class_1299<?> field_6123 = register("field_6123");
    public static final class_1299<?> field_6137 = register("field_6137");
    public static final class_1299<?> field_6098 = register("field_6098");
    public static final class_1299<?> field_49148 = register("field_49148");
    public static final class_1299<?> field_6079 = register("field_6079");
    public static final class_1299<?> field_6084 = register("field_6084");
    public static final class_1299<?> field_6046 = register("field_6046");
    public static final class_1299<?> field_6069 = register("field_6069");
    public static final class_1299<?> field_6125 = register("field_6125");
    public static final class_1299<?> field_6128 = register("field_6128");
    public static final class_1299<?> field_6078 = register("field_6078");
    public static final class_1299<?> field_6145 = register("field_6145");
    public static final class_1299<?> field_6105 = register("field_6105");
    public static final class_1299<?> field_6117 = register("field_6117");
    public static final class_1299<?> field_6090 = register("field_6090");
    public static final class_1299<?> field_6059 = register("field_6059");
    public static final class_1299<?> field_6134 = register("field_6134");
    public static final class_1299<?> field_6065 = register("field_6065");
    public static final class_1299<?> field_6050 = register("field_6050");
    public static final class_1299<?> field_22281 = register("field_22281");
    public static final class_1299<?> field_25751 = register("field_25751");
    public static final class_1299<?> field_21973 = register("field_21973");
    public static final class_1299<?> field_23696 = register("field_23696");
    public static final class_1299<?> field_6099 = register("field_6099");
    public static final class_1299<?> field_6107 = register("field_6107");
    public static final class_1299<?> field_6102 = register("field_6102");
    public static final class_1299<?> field_6076 = register("field_6076");
    public static final class_1299<?> field_23214 = register("field_23214");
    public static final class_1299<?> field_6091 = register("field_6091");
    public static final class_1299<?> field_6109 = register("field_6109");
    public static final class_1299<?> field_6118 = register("field_6118");
    public static final class_1299<?> field_6086 = register("field_6086");
    public static final class_1299<?> field_38095 = register("field_38095");
    public static final class_1299<?> field_6116 = register("field_6116");
    public static final class_1299<?> field_6119 = register("field_6119");
    public static final class_1299<?> field_47244 = register("field_47244");

    private final class_2960 id;

    private class_1299(class_2960 id) {
        this.id = id;
    }

    private static class_1299<?> register(String fieldName) {
        // Unlike the game, whose entity types are registered under their own entity names, this
        // stub uses the field name as the path, so field_6132 gets the id minecraft:field_6132 and
        // the name key entity.minecraft.field_6132. Such a key reads as itself unless an en_us
        // language file on the classpath defines it.
        class_2960 id = class_2960.method_60655("minecraft", fieldName);
        return class_2378.method_10230(class_7923.field_41177, id, new class_1299<Object>(id));
    }

    /**
     * Loads this class, so that every constant is registered.
     */
    static void bootstrap() {
    }

    /**
     * The display name of the type: translatable text "entity.&lt;namespace&gt;.&lt;path&gt;".
     */
    public class_2561 method_5897() {
        return class_2561.method_43471("entity." + id.method_12836() + "." + id.method_12832());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
