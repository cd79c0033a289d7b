// Stand-in for the game's living entity (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

/**
 * A living entity: health and attribute instances.
 */
public class class_1309 extends class_1297 {

    private static final float MAX_HEALTH = 20.0F;

    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    private float health = MAX_HEALTH;

    public class_1309(class_1299<?> type, class_1937 world) {
        this(type, world, UUID.randomUUID());
    }

    protected class_1309(class_1299<?> type, class_1937 world, UUID uuid) {
        super(type, world, uuid);
    }

    /**
     * The entity's instance of an attribute, created on first use from the attribute's default base.
     */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    /**
     * Stand-in only: the attribute instances created so far, in creation order (used by the host).
     */
    public Map<class_6880<class_1320>, class_1324> getAttributeInstances() {
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * Current health.
     */
    public float method_6032() {
        return health;
    }

    /**
     * Deals damage: the {@link ServerLivingEntityEvents#ALLOW_DAMAGE} listeners may cancel it;
     * otherwise health goes down by the amount. True when the damage was taken.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            // No armour, cooldown or death here; health can drop below zero, which the game clamps
            // at zero.
            health -= amount;
            return true;
        }
        return false;
    }
}
