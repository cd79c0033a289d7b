/*
 * Checks the mod's client-side rules directly, without the host runs. Payloads go straight into
 * ClientPlayNetworking.deliver, and the effects are read from ClientSkillData, BonusConfig, the
 * server's player data and the screen held in client.field_1755. The network and key handlers are
 * registered once for the class. reset runs before and after each test, because the client data,
 * bonus config, open screen and connected player are shared static state that would otherwise pass
 * from one test into the next.
 */
package com.pb.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.skills.data.BonusConfig;
import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.SkillDataManager;
import com.pb.skills.gui.TutorialScreen;
import com.pb.skills.keybind.ModKeybinds;
import com.pb.skills.network.ModNetwork;
import com.pb.skills.network.ModNetwork.SyncSettingsPayload;
import com.pb.skills.network.ModNetwork.SyncSkillDataPayload;
import com.pb.skills.network.ModNetworkClient;
import com.pb.skills.skill.impl.combat.DeadlyReachSkill;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRulesTest {

    @TempDir
    Path dir;

    private final class_310 client = class_310.method_1551();

    /**
     * Runs once for the class, ahead of every delivery and key press in the tests.
     */
    @BeforeAll
    static void register() {
        ModNetwork.registerServer();
        ModNetworkClient.registerClient();
        ModKeybinds.register();
    }

    /**
     * Running both before and after means each test starts with no open screen, emptied client
     * data, a reset HUD position and bonus config, and no connected player, whatever an earlier
     * test left behind.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        client.method_1507(null);
        ClientSkillData.reset();
        ClientSkillData.resetHudPosition();
        BonusConfig.reset();
        ServerPlayNetworking.disconnect();
    }

    /** The tutorial opens, and is marked seen on the server, only on a connection's first sync that says it is unseen. */
    @Test
    void firstUnseenSyncOpensTheTutorialOnce() {
        // A player on a server in the temp folder lets the test check that the first unseen sync
        // also writes the tutorial flag into that player's server-side data.
        MinecraftServer server = new MinecraftServer(dir);
        class_3222 player = new class_3222(server, new class_3218(server), "TutorialRule");
        ServerPlayNetworking.connect(player);

        ClientPlayNetworking.deliver(sync(false));
        assertInstanceOf(TutorialScreen.class, client.field_1755);
        assertTrue(SkillDataManager.getPlayerData(player).hasTutorialSeen());

        // Clears the screen first, so the next null check shows that the second sync opened
        // nothing, rather than the first tutorial still being there.
        client.method_1507(null);
        ClientPlayNetworking.deliver(sync(false));
        assertNull(client.field_1755, "a later sync of the same connection");

        // Resetting the client data acts as a new connection, so the following sync counts as that
        // connection's first.
        ClientSkillData.reset();
        ClientPlayNetworking.deliver(sync(true));
        assertNull(client.field_1755, "a first sync of a player who has seen it");
        // Drops the player's server data so it does not carry into later tests.
        SkillDataManager.unloadPlayerData(player);
    }

    /** The skill data sync fills every field of ClientSkillData, the tutorial flag included. */
    @Test
    void skillDataSyncFillsClientSkillData() {
        // Arguments are positional: 250 XP, level 2, a pin limit of 3, level 2 in deadly_reach,
        // deadly_reach pinned, tutorial seen, and the HUD at 40,70. Each getter asserted below
        // reads back one of them.
        ClientPlayNetworking.deliver(new SyncSkillDataPayload(250, 2, 3, Map.of("deadly_reach", 2),
                Set.of("deadly_reach"), true, 40, 70, true));

        assertEquals(250, ClientSkillData.getGlobalXP());
        assertEquals(2, ClientSkillData.getGlobalLevel());
        assertEquals(3, ClientSkillData.getMaxPinnedSkills());
        assertEquals(2, ClientSkillData.getLevel("deadly_reach"));
        assertTrue(ClientSkillData.isPinned("deadly_reach"));
        assertTrue(ClientSkillData.hasTutorialSeen());
        assertEquals(40, ClientSkillData.getHudX());
        assertEquals(70, ClientSkillData.getHudY());
    }

    /** The settings sync fills ClientSkillData and gives BonusConfig Lv20 values of each default times its multiplier. */
    @Test
    void settingsSyncGivesBonusConfigDefaultTimesMultiplier() {
        // With a deadly_reach multiplier of 1.5 and a Lv20 default of 2 blocks, the configured
        // Lv20 value is 2 × 1.5 = 3.0.
        ClientPlayNetworking.deliver(new SyncSettingsPayload(4, "MEDIUM", "HARD", Map.of(), Map.of(), 1.5, 0.5,
                null, null, "Big", "CUSTOM", Map.of("deadly_reach", 1.5)));

        assertEquals(3.0, DeadlyReachSkill.INSTANCE.getConfiguredLv20Value(), 1e-9);
        assertEquals(1.5, ClientSkillData.getBonusMultiplier("deadly_reach"));
        assertEquals("CUSTOM", ClientSkillData.getCurrentBonusProfile());
        assertEquals("Big", ClientSkillData.getLoadedSkillProfileName());
        assertEquals(4, ClientSkillData.getMaxPinnedSkills());
        assertEquals("HARD", ClientSkillData.getOreProfile());
        assertEquals(1.5, ClientSkillData.getGlobalMobMultiplier());
    }

    /** The tutorial key opens the tutorial but does not open a new one over an open tutorial. */
    @Test
    void tutorialKeyDoesNotReopenTheTutorialOverItself() {
        // Finds the binding by its translation key. reduce keeps the last match, so if that key
        // was registered more than once, the newest binding is the one pressed.
        class_304 key = KeyBindingHelper.getRegistered().stream()
                .filter(binding -> binding.method_1431().equals("key.pbskills.tutorial"))
                .reduce((first, second) -> second).orElseThrow();

        press(key);
        class_437 open = client.field_1755;
        assertInstanceOf(TutorialScreen.class, open);
        press(key);
        // Checking for the same instance, and not just any TutorialScreen, shows that the second
        // press left the open tutorial in place.
        assertSame(open, client.field_1755);
    }

    /**
     * Holds the key down across one end-of-tick event, then releases it, so the next call is seen
     * as a separate press.
     */
    private void press(class_304 key) {
        key.method_23481(true);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        key.method_23481(false);
    }

    /**
     * A minimal sync with zero XP and level, a pin limit of 6, no skills and the HUD at 0,0. Only
     * the tutorial flag varies between calls.
     */
    private static SyncSkillDataPayload sync(boolean tutorialSeen) {
        return new SyncSkillDataPayload(0, 0, 6, Map.of(), Set.of(), tutorialSeen, 0, 0, false);
    }
}
