// Stand-in for the Fabric loader's side annotation (stubs/): only what the mod and the host example call.
package net.fabricmc.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member as present on one side only.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Environment {
    EnvType value();
}
