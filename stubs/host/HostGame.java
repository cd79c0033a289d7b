// Host example (stubs/): one run of the game between two restarts; it does the host's part and prints what the mod answers.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1665;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

/**
 * Loads the mod through its {@code fabric.mod.json} entrypoints, then turns each command line
 * into what the game would do: fire an event, press a key, click a screen, render.
 */
public final class HostGame {

    private final PrintStream out;
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_310 client;
    private class_3222 player;
    private int shownMessages;
    private int shownSounds;

    public HostGame(Path dir, PrintStream out) throws IOException {
        this.out = out;
        FabricLoader.getInstance().setConfigDir(dir.resolve("config"));
        this.server = new MinecraftServer(dir.resolve("world"));
        this.world = new class_3218(server);
        this.client = class_310.method_1551();

        JsonObject entrypoints;
        try (InputStream stream = HostGame.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            entrypoints = mod.getAsJsonObject("entrypoints");
        }
        try {
            ((ModInitializer) create(entrypoints, "main")).onInitialize();
            ((ClientModInitializer) create(entrypoints, "client")).onInitializeClient();
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot start an entrypoint", e);
        }
    }

    private static Object create(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
        // Only the first entry listed for the kind is created, and it must be a plain class name
        // string. Fabric Loader instead runs every entry listed under "main" or "client", and also
        // accepts an entry written as an object with a "value" field or as a "Class::member"
        // reference.
        String name = entrypoints.getAsJsonArray(kind).get(0).getAsString();
        return Class.forName(name, true, HostGame.class.getClassLoader()).getConstructor().newInstance();
    }

    /** Reads commands until the input ends (false) or a restart is asked for (true). */
    public boolean run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            String[] words = line.split("\\s+");
            if (words[0].equals("restart")) {
                if (player != null) {
                    leave();
                }
                out.println("restarting");
                return true;
            }
            class_437 screenBefore = client.field_1755;
            try {
                command(words, line);
                // Game time passes between two inputs.
                tick();
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
            if (client.field_1755 != screenBefore) {
                out.println("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
            }
            printNewChat();
        }
        return false;
    }

    private void command(String[] words, String line) {
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "leave" -> leave();
            case "respawn" -> respawn();
            case "kill" -> kill(words[1]);
            case "break" -> breakBlock(words);
            case "shoot" -> shoot(Float.parseFloat(words[1]));
            case "key" -> key(words[1]);
            case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "drag" -> drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "scroll" -> screen().method_25401(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0,
                    Double.parseDouble(words[3]));
            case "type" -> line.substring(line.indexOf(' ') + 1).chars().forEach(c -> screen().method_25400((char) c, 0));
            case "close" -> screen().method_25419();
            case "screen" -> print(render(ctx -> screen().method_25394(ctx, -1, -1, 0f)));
            case "hud" -> print(render(ctx -> HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779())));
            case "stats" -> stats();
            case "chat" -> chat();
            default -> out.println("unknown command: " + words[0]);
        }
    }

    /** A new player object on the connection, with no chat shown yet. */
    private void connect(String name) {
        player = new class_3222(server, world, name);
        shownMessages = 0;
        shownSounds = 0;
        ServerPlayNetworking.connect(player);
    }

    private void join(String name) {
        connect(name);
        client.field_1724 = new class_746();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), null, client);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
        out.println(name + " joined");
    }

    private void leave() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
        ServerPlayNetworking.disconnect();
        client.method_1507(null);
        client.field_1724 = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        out.println(player.method_5477().getString() + " left");
        player = null;
    }

    private void respawn() {
        class_3222 oldPlayer = player;
        connect(oldPlayer.method_5477().getString());
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, player, false);
        out.println(player.method_5477().getString() + " respawned");
    }

    private void kill(String entityId) {
        class_1299<?> type = class_7923.field_41177.method_63535(class_2960.method_60654(entityId));
        if (type == null) {
            out.println("unknown entity type: " + entityId);
            return;
        }
        class_1309 mob = new class_1309(type, world);
        long before = globalXP();
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(mob, new class_1282(player, player));
        out.println("killed " + entityId + ": xp +" + (globalXP() - before) + ", total " + globalXP());
    }

    private void breakBlock(String[] words) {
        Set<class_6862<class_2248>> tags = new HashSet<>();
        for (int i = 2; i < words.length; i++) {
            tags.add(new class_6862<>(class_2960.method_60654(words[i])));
        }
        class_2680 state = new class_2680(new class_2248(class_2960.method_60654(words[1])), tags);
        long before = globalXP();
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, new class_2338(0, 0, 0), state, null);
        out.println("broke " + words[1] + ": xp +" + (globalXP() - before) + ", total " + globalXP());
    }

    private long globalXP() {
        return com.pb.skills.data.SkillDataManager.getPlayerData(player).getGlobalXP();
    }

    private void shoot(float damage) {
        class_1309 target = new class_1309(class_1299.field_6051, world);
        class_1665 arrow = new class_1665(world, player);
        float before = target.method_6032();
        // As the game's arrow: used up by a hit, it bounces off when the damage is not taken.
        if (target.method_64397(world, new class_1282(arrow, player), damage)) {
            arrow.method_31472();
        }
        out.println("damage taken: " + (before - target.method_6032()));
        out.println("arrow " + (arrow.method_31481() ? "used up" : "bounced off"));
    }

    /** Press, one client tick, release, one tick. A key goes to the bindings only while no screen is open. */
    private void key(String name) {
        class_304 binding = KeyBindingHelper.getRegistered().stream()
                .filter(b -> b.method_1431().endsWith("." + name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no key binding " + name));
        int code = KeyBindingHelper.getBoundKeyOf(binding).method_1444();
        if (client.field_1755 == null) {
            binding.method_23481(true);
        } else {
            class_3675.setKeyHeld(code, true);
        }
        tick();
        if (client.field_1755 == null) {
            binding.method_23481(false);
        }
        class_3675.setKeyHeld(code, false);
        tick();
    }

    private void tick() {
        if (client.field_1755 != null) {
            client.field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private void click(int x, int y) {
        class_11909 click = new class_11909(x, y, 0);
        class_437 screen = screen();
        screen.method_25402(click, false);
        screen.method_25406(click);
    }

    private void drag(int x, int y, int dx, int dy) {
        class_437 screen = screen();
        screen.method_25402(new class_11909(x, y, 0), false);
        screen.method_25403(new class_11909(x + dx, y + dy, 0), dx, dy);
        screen.method_25406(new class_11909(x + dx, y + dy, 0));
    }

    private class_437 screen() {
        if (client.field_1755 == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.field_1755;
    }

    private List<class_332.Drawn> render(java.util.function.Consumer<class_332> renderer) {
        class_332 context = new class_332();
        renderer.accept(context);
        List<class_332.Drawn> drawn = new ArrayList<>(context.getDrawn());
        drawn.sort(Comparator.comparingInt(class_332.Drawn::y).thenComparingInt(class_332.Drawn::x));
        return drawn;
    }

    private void print(List<class_332.Drawn> drawn) {
        for (class_332.Drawn text : drawn) {
            out.println("  [" + text.x() + "," + text.y() + "] " + text.text());
        }
    }

    private void stats() {
        for (Map.Entry<class_6880<class_1320>, class_1324> entry : player.getAttributeInstances().entrySet()) {
            String id = entry.getKey().method_40230().map(key -> key.method_29177().toString()).orElse("?");
            class_1324 instance = entry.getValue();
            StringBuilder line = new StringBuilder("  " + id + " = " + instance.method_6194()
                    + " (base " + instance.method_6201() + ")");
            for (class_1322 modifier : instance.method_6195()) {
                line.append(" ").append(modifier.comp_2447()).append(" ").append(modifier.comp_2450())
                        .append(" ").append(modifier.comp_2449());
            }
            out.println(line);
        }
        var data = com.pb.skills.data.SkillDataManager.getPlayerData(player);
        out.println("  level " + data.getGlobalLevel() + ", xp " + data.getGlobalXP() + " ("
                + data.getGlobalXPInLevel() + "/" + data.getGlobalXPForNextLevel() + "), points "
                + data.getAvailableSkillPoints() + "/" + data.getTotalSkillPoints());
    }

    private void chat() {
        if (player == null) {
            return;
        }
        for (class_2561 message : player.getReceivedMessages()) {
            out.println("  chat: " + message.getString());
        }
        for (class_3414 sound : player.getPlayedSounds()) {
            out.println("  sound: " + sound.method_14833());
        }
    }

    private void printNewChat() {
        if (player == null) {
            return;
        }
        List<class_2561> messages = player.getReceivedMessages();
        for (; shownMessages < messages.size(); shownMessages++) {
            out.println("chat: " + messages.get(shownMessages).getString());
        }
        List<class_3414> sounds = player.getPlayedSounds();
        for (; shownSounds < sounds.size(); shownSounds++) {
            out.println("sound: " + sounds.get(shownSounds).method_14833());
        }
    }
}
