// Stand-in for the game's attribute instance (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One entity's value of an attribute: a base value and modifiers by id.
 */
public final class class_1324 {

    /**
     * Final here; the game also lets the base value be set.
     */
    private final double base;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    class_1324(class_6880<class_1320> attribute) {
        this.base = attribute.comp_349().getDefaultBase();
    }

    /**
     * Removes the modifier with this id, if there is one.
     */
    public void method_6200(class_2960 id) {
        modifiers.remove(id);
    }

    /**
     * Adds a persistent modifier.
     *
     * @throws IllegalArgumentException when a modifier with the same id is already present
     */
    public void method_26837(class_1322 modifier) {
        if (modifiers.containsKey(modifier.comp_2447())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.comp_2447());
        }
        modifiers.put(modifier.comp_2447(), modifier);
    }

    /**
     * The modifier with this id, or null.
     */
    public class_1322 method_6199(class_2960 id) {
        return modifiers.get(id);
    }

    /**
     * The modifiers, in the order they were added.
     */
    public Set<class_1322> method_6195() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(modifiers.values()));
    }

    /**
     * The base value.
     */
    public double method_6201() {
        return base;
    }

    /**
     * The value: the base plus the added amounts, times (1 + the sum of the multiplied-base
     * amounts), times (1 + amount) for each multiplied-total amount.
     */
    public double method_6194() {
        double value = base;
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.comp_2450() == class_1322.class_1323.field_6328) {
                value += modifier.comp_2449();
            }
        }
        double multipliedBase = 0.0;
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.comp_2450() == class_1322.class_1323.field_6330) {
                multipliedBase += modifier.comp_2449();
            }
        }
        value *= 1.0 + multipliedBase;
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.comp_2450() == class_1322.class_1323.field_6331) {
                value *= 1.0 + modifier.comp_2449();
            }
        }
        // Unclamped here; the game clamps the value to the attribute's range.
        return value;
    }
}
