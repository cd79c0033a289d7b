// Stand-in for the game's damage source (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * What dealt damage: the direct source (e.g. an arrow) and the attacker behind it.
 */
public class class_1282 {

    private final Object source;
    private final Object attacker;

    public class_1282(Object source, Object attacker) {
        this.source = source;
        this.attacker = attacker;
    }

    /**
     * The direct source.
     */
    public Object method_5526() {
        return source;
    }

    /**
     * The attacker.
     */
    public Object method_5529() {
        return attacker;
    }
}
