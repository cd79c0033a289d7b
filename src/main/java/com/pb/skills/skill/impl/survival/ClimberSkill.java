/*
 * Adds a flat, level-scaled amount to attribute field_47761 and describes it in blocks. The FIXED
 * scale is given DEFAULT_LV20_STEP as its LV20 amount, and createModifier applies
 * calculateBonusFromConfig's value with operation field_6328. formatBonus names the stat only with
 * the "blocks" key and delegates the number to SkillBonus.formatFixedBonus. getBonusDescription
 * joins both the "blocks" and "step_height" keys after a number it formats itself.
 */
package com.pb.skills.skill.impl.survival;

import com.pb.skills.data.BonusConfig;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillBonus;
import com.pb.skills.skill.SkillCategory;

import java.util.List;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2561;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * CLIMBER Skill - Step height increase
 * Provides a small fixed step height bonus per level.
 * LV20 = +1.5 Step Height
 */
public class ClimberSkill extends Skill {

    /**
     * Shared single instance; no other can be constructed.
     */
    public static final ClimberSkill INSTANCE = new ClimberSkill();
    
    /**
     * Default LV20 value.
     */
    public static final double DEFAULT_LV20_STEP = 1.5;

    private ClimberSkill() {
        super("climber", SkillCategory.SURVIVAL, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_STEP);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        // One attribute, so createModifier yields a single modifier for this skill.
        return List.of(class_5134.field_47761);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        double bonus = calculateBonusFromConfig(skillLevel);
        return new class_1322(
                getModifierId(attribute),
                bonus,
                class_1322.class_1323.field_6328
        );
    }

    @Override
    public String formatBonus(int skillLevel) {
        double lv20Value = getConfiguredLv20Value();
        double globalMult = BonusConfig.getGlobalBonusMultiplier();
        double bonus = SkillBonus.calculateBonusFromLv20Value(skillLevel, lv20Value, globalMult);
        // Only the "blocks" name reaches formatFixedBonus, with a leading space so it stands apart
        // from the number.
        String statName = " " + class_2561.method_43471("skill.bonus.blocks").getString();
        return SkillBonus.formatFixedBonus(bonus, statName);
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        String blocks = class_2561.method_43471("skill.bonus.blocks").getString();
        String statName = class_2561.method_43471("skill.bonus.step_height").getString();
        
        // Under 1.0 two decimals are kept, so 0.75 prints "+0.75" followed by the blocks word and
        // the stat name; from 1.0 one decimal, so 1.5 prints "+1.5".
        if (bonus < 1.0) {
            return String.format("+%.2f %s %s", bonus, blocks, statName);
        } else {
            return String.format("+%.1f %s %s", bonus, blocks, statName);
        }
    }
}
