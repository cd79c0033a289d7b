// Stand-in for the game's server (stubs/): only what the mod and the host example call.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_5218;

/**
 * The server: runs tasks and knows where the world is saved.
 */
public class MinecraftServer {

    private final Path worldDir;

    /**
     * Stand-in only: a server whose world is saved in this folder.
     */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /**
     * Runs the task on the server thread; in the stand-in, right away.
     */
    public void execute(Runnable task) {
        task.run();
    }

    /**
     * The path of a folder of the world's save; the world root is the world folder itself.
     */
    public Path method_27050(class_5218 folder) {
        // Folder ignored; the game gives each its own path.
        return worldDir;
    }
}
