package com.pb.skills.attribute;

import com.pb.skills.data.SkillDataManager;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillRegistry;

import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

/**
 * Puts each skill's bonus on the player's attributes as modifiers, one per skill and attribute.
 */
public class SkillAttributeModifier {

    /**
     * Re-applies the modifiers of every registered skill at the player's current level.
     */
    public static void updateAllModifiers(class_3222 player) {
        var data = SkillDataManager.getPlayerData(player);
        for (Skill skill : SkillRegistry.getAll()) {
            // Every registered skill is visited, so skills now at level 0 have their old modifiers
            // removed as well.
            updateModifiersForSkill(player, skill, data.getLevel(skill));
        }
    }

    /**
     * Replaces the skill's modifier on each of its attributes; level 0 or less only removes it.
     */
    public static void updateModifiersForSkill(class_3222 player, Skill skill, int level) {
        for (class_6880<class_1320> attribute : skill.getAffectedAttributes()) {
            class_1324 instance = player.method_5996(attribute);
            if (instance == null) {
                // An attribute the player has no instance of is skipped, and the other attributes
                // are still updated.
                continue;
            }

            // Removed first, since adding a modifier whose id is already present fails.
            instance.method_6200(skill.getModifierId(attribute));
            if (level > 0) {
                // One modifier per skill and attribute, with a strength that createModifier
                // derives from the level.
                instance.method_26837(skill.createModifier(attribute, level));
            }
        }
    }
}
