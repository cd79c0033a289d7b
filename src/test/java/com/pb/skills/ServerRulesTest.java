/*
 * Tests server-side rules directly rather than through a HostRun session. These cover settings
 * sent from the client and what syncs back, skill attribute modifiers, point allocation limits,
 * the XP curve, the category and skill registries, and the level-up sound. The settings tests
 * register both network sides, connect a new player and send one UpdateSettingsPayload. XPConfig,
 * BonusConfig, ClientSkillData, the loaded player data and the connection are static or shared, so
 * each test resets them afterwards.
 */
package com.pb.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.pb.skills.attribute.SkillAttributeModifier;
import com.pb.skills.data.BonusConfig;
import com.pb.skills.data.ClientSkillData;
import com.pb.skills.data.ModSettings;
import com.pb.skills.data.PlayerSkillData;
import com.pb.skills.data.SkillDataManager;
import com.pb.skills.data.XPConfig;
import com.pb.skills.data.XPCurve;
import com.pb.skills.network.ModNetwork;
import com.pb.skills.network.ModNetworkClient;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillCategory;
import com.pb.skills.skill.SkillRegistry;
import com.pb.skills.skill.impl.combat.StrengthSkill;
import com.pb.skills.sound.ModSounds;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerRulesTest {

    @TempDir
    Path dir;

    /**
     * Set only by tests that create a player, so cleanup knows whose loaded data to unload.
     */
    private class_3222 player;

    @AfterEach
    void resetStatics() {
        // Tests on bare PlayerSkillData or the registries never make a player, so this stays null
        // for them.
        if (player != null) {
            SkillDataManager.unloadPlayerData(player);
        }
        ServerPlayNetworking.disconnect();
        XPConfig.reset();
        BonusConfig.reset();
        ClientSkillData.reset();
    }

    /** A custom bonus multiplier sent in the settings comes back to the client as that multiplier. */
    @Test
    void customBonusMultiplierSyncsBackAsMultiplier() {
        sendSettings("EASY", "EASY", "CUSTOM", Map.of("strength", 0.8));

        // The multiplier 0.8 is stored as a Lv20 value: 0.8 × Strength's default 1.25 = 1.0.
        assertEquals(1.0, SkillDataManager.getPlayerData(player).getSettings().getCustomBonusLv20Value("strength", 1.25), 1e-9);
        // The client gets back 0.8, the multiplier it sent, not the stored 1.0.
        assertEquals(0.8, ClientSkillData.getCustomBonusMultipliers().get("strength"), 1e-9);
        // The live bonus config uses the same 1.0 the player's settings hold.
        assertEquals(1.0, BonusConfig.getSkillLv20Value("strength", 1.25), 1e-9);
    }

    /** Mob and ore presets that differ each apply to their own side. */
    @Test
    void mobAndOrePresetsApplyEachToItsSide() {
        sendSettings("HARD", "EASY", "EASY", Map.of());

        // Mob XP follows HARD: the base 5 for this type times the HARD multiplier, rounded.
        assertEquals(Math.round(5 * ModSettings.GameProfile.HARD.getMultiplier()), XPConfig.getMobXP(class_1299.field_6051));
        // The block state carries the ore tag, so XP can be found by tag as well as by block id.
        class_2680 diamond = new class_2680(new class_2248(class_2960.method_60654("minecraft:diamond_ore")),
                Set.of(class_3481.field_28989));
        // Ore XP stays at the EASY amount of 30, so the HARD mob preset did not leak into the ore
        // side.
        assertEquals(30L, XPConfig.getOreXP(diamond));
    }

    /** Each skill's bonus lands on every attribute it names, can be applied again, and level 0 removes it. */
    @Test
    void everySkillModifiesItsAttributes() {
        player = newPlayer();
        // 6 combat, 5 mining and 7 survival skills, matching the category counts checked below.
        assertEquals(18, SkillRegistry.getAll().size());
        for (Skill skill : SkillRegistry.getAll()) {
            SkillAttributeModifier.updateModifiersForSkill(player, skill, 5);
            // Applying the same level twice must not fail or leave the wrong amount. The
            // assertions read the modifier after the second call.
            SkillAttributeModifier.updateModifiersForSkill(player, skill, 5);
            for (class_6880<class_1320> attribute : skill.getAffectedAttributes()) {
                class_1322 modifier = player.method_5996(attribute).method_6199(skill.getModifierId(attribute));
                // A missing modifier is read as 0.0, so it fails the assertion with the skill id
                // instead of throwing.
                assertNotEquals(0.0, modifier == null ? 0.0 : modifier.comp_2449(), skill.getId());
            }
            SkillAttributeModifier.updateModifiersForSkill(player, skill, 0);
            for (class_6880<class_1320> attribute : skill.getAffectedAttributes()) {
                // Level 0 must remove each modifier, not leave one with amount 0.
                assertNull(player.method_5996(attribute).method_6199(skill.getModifierId(attribute)), skill.getId());
            }
        }
    }

    /** Allocation needs a free point and stops at level 20; unknown skills and empty skills refuse. */
    @Test
    void allocationLimits() {
        PlayerSkillData data = new PlayerSkillData();
        // A fresh record has no points to spend, so the first allocation is refused.
        assertFalse(data.allocatePoint("strength"));

        // Cumulative XP for level 21 gives 21 points. After 20 allocations Strength is at the
        // level cap, and the final count shows one point left.
        data.addGlobalXP(XPCurve.getCumulativeXP(21));
        for (int i = 0; i < PlayerSkillData.MAX_SKILL_LEVEL; i++) {
            assertTrue(data.allocatePoint("strength"));
        }
        assertFalse(data.allocatePoint("strength"));
        assertEquals(1, data.getAvailableSkillPoints());
        // An unknown skill is refused even with a free point.
        assertFalse(data.allocatePoint("unknown"));
        // "fury" has no points, so there is nothing to take back.
        assertFalse(data.deallocatePoint("fury"));
    }

    /** Levels start at the curve's cumulative XP (100, then 205) and stop at the cap. */
    @Test
    void xpCurveLevels() {
        assertEquals(0, XPCurve.getLevelFromXP(99));
        assertEquals(1, XPCurve.getLevelFromXP(100));
        // Level 1 spans 100 to 204 XP, so the second level costs 105.
        assertEquals(1, XPCurve.getLevelFromXP(204));
        assertEquals(2, XPCurve.getLevelFromXP(205));
        // Even Long.MAX_VALUE XP stops at the level cap without overflowing.
        assertEquals(XPCurve.MAX_LEVEL, XPCurve.getLevelFromXP(Long.MAX_VALUE));
        assertEquals(0, XPCurve.getXPForNextLevel(XPCurve.MAX_LEVEL));
    }

    /** Categories are found by the name the client sends; the registry lists the 18 skills by category. */
    @Test
    void categoriesAndRegistry() {
        // The id lookup accepts the upper-case enum name as well as the lower-case id.
        assertEquals(Optional.of(SkillCategory.COMBAT), SkillCategory.fromId(SkillCategory.COMBAT.name()));
        assertEquals(Optional.of(SkillCategory.MINING), SkillCategory.fromId("mining"));
        assertEquals(Optional.empty(), SkillCategory.fromId("unknown"));

        List<Skill> byCategory = new ArrayList<>();
        for (SkillCategory category : SkillCategory.values()) {
            byCategory.addAll(SkillRegistry.getByCategory(category));
        }
        // Joining the per-category lists in enum order must give exactly the full registry order.
        assertEquals(List.copyOf(SkillRegistry.getAll()), byCategory);
        assertEquals(List.of(6, 5, 7), List.of(SkillRegistry.getByCategory(SkillCategory.COMBAT).size(),
                SkillRegistry.getByCategory(SkillCategory.MINING).size(), SkillRegistry.getByCategory(SkillCategory.SURVIVAL).size()));
        assertSame(StrengthSkill.INSTANCE, SkillRegistry.get("strength").orElseThrow());
        assertTrue(SkillRegistry.get("unknown").isEmpty());
    }

    /** The level-up sound is registered under pbskills:level_up and sounds.json names its sound. */
    @Test
    void levelUpSoundRegistered() throws Exception {
        // Registers the sound before the lookup, which expects it to be present.
        ModSounds.register();

        assertSame(ModSounds.LEVEL_UP, class_7923.field_41172.method_63535(class_2960.method_60654("pbskills:level_up")));
        // Reads sounds.json from the classpath, so the check covers the packaged resource.
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/assets/pbskills/sounds.json"), StandardCharsets.UTF_8)) {
            assertFalse(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("level_up")
                    .getAsJsonArray("sounds").isEmpty());
        }
    }

    private class_3222 newPlayer() {
        // Each call roots a new server at the test's temporary folder.
        MinecraftServer server = new MinecraftServer(dir);
        return new class_3222(server, new class_3218(server), "ServerRulesTest");
    }

    /** Sends the update-settings request from the client, as the settings screens do. */
    private void sendSettings(String mob, String ore, String bonus, Map<String, Double> bonusMultipliers) {
        // Both sides must be registered before the connection and the send, so the server handler
        // and the client's sync receiver are in place.
        ModNetwork.registerServer();
        ModNetworkClient.registerClient();
        player = newPlayer();
        SkillDataManager.getPlayerData(player).setTutorialSeen(true);
        ServerPlayNetworking.connect(player);
        // Only the mob, ore and bonus profiles and the multipliers vary between tests; every other
        // field is fixed.
        ClientPlayNetworking.send(new ModNetwork.UpdateSettingsPayload(6, mob, ore, Map.of(), Map.of(), 1.0, 1.0,
                null, null, null, bonus, bonusMultipliers));
    }
}
