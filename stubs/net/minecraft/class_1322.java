// Stand-in for the game's attribute modifier (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A change to an attribute's value, identified by id.
 *
 * @param comp_2447 the modifier's id
 * @param comp_2449 the amount
 * @param comp_2450 how the amount is applied
 */
public record class_1322(class_2960 comp_2447, double comp_2449, class_1322.class_1323 comp_2450) {

    /**
     * How a modifier's amount is applied to the attribute's value.
     */
    public enum class_1323 {
        /** Added to the base value. */
        field_6328,
        /** Multiplied by the base value (after the additions), then added. */
        field_6330,
        /** Multiplies the total: the value is multiplied by (1 + amount). */
        field_6331
    }
}
