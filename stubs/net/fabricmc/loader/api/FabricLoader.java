// Stand-in for the Fabric loader (stubs/): only what the mod and the host example call.
package net.fabricmc.loader.api;

import java.nio.file.Path;

/**
 * The loader singleton; in the stand-in it only knows the config folder.
 */
public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    /**
     * Relative here; Fabric's lies under the game folder.
     */
    private Path configDir = Path.of("config");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The folder mods keep their configuration in ({@code config} until the host sets another).
     */
    public Path getConfigDir() {
        return configDir;
    }

    /**
     * Stand-in only: points the config folder somewhere else (used by the host).
     */
    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }
}
