// Host example (stubs/): plays the part of the game and the Fabric loader around the mod, using the stand-in.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Starts the mod the way the loader does and reads one command a line from standard input
 * (see README). The game folder is {@code run/} or the first argument.
 */
public final class ExampleHost {

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "run");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        run(dir, in, System.out);
    }

    /**
     * Runs commands until the input ends. Each {@code restart} loads the game, the loader and the
     * mod anew in a fresh class loader, so nothing but the saved files survives it.
     */
    public static void run(Path dir, BufferedReader in, PrintStream out) throws Exception {
        boolean again = true;
        while (again) {
            Class<?> game = new FreshLoader(ExampleHost.class.getClassLoader()).loadClass("host.HostGame");
            Object instance = game.getConstructor(Path.class, PrintStream.class).newInstance(dir, out);
            again = (boolean) game.getMethod("run", BufferedReader.class).invoke(instance, in);
        }
    }

    /** Defines the game, loader, mod and host game classes itself; everything else comes from the parent. */
    private static final class FreshLoader extends ClassLoader {

        FreshLoader(ClassLoader parent) {
            super(parent);
        }

        private static boolean ownsClass(String name) {
            return name.startsWith("com.pb.") || name.startsWith("net.minecraft.")
                    || name.startsWith("net.fabricmc.") || name.startsWith("host.HostGame");
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!ownsClass(name)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> type = findLoadedClass(name);
                if (type == null) {
                    try (InputStream stream = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (stream == null) {
                            throw new ClassNotFoundException(name);
                        }
                        byte[] bytes = stream.readAllBytes();
                        type = defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                if (resolve) {
                    resolveClass(type);
                }
                return type;
            }
        }
    }
}
