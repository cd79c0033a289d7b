/*
 * Adds a flat, level-scaled amount to attribute field_51583 and formats it as a plain number with
 * the "breath" name. The superclass receives DEFAULT_LV20_OXYGEN as the LV20 amount for its FIXED
 * scale, and createModifier applies calculateBonusFromConfig's result with operation field_6328.
 * formatBonus takes the configured LV20 value and global multiplier and passes the amount to
 * SkillBonus.formatFixedBonus. getBonusDescription works from the values it is given and picks its
 * own precision.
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
 * BREATHING Skill - Oxygen attribute increase
 * Provides a small fixed oxygen bonus per level.
 * LV20 = +8.0 Oxygen
 */
public class BreathingSkill extends Skill {

    /**
     * Only instance; the private constructor rules out others.
     */
    public static final BreathingSkill INSTANCE = new BreathingSkill();
    
    /**
     * Default LV20 value.
     */
    public static final double DEFAULT_LV20_OXYGEN = 8.0;

    private BreathingSkill() {
        super("breathing", SkillCategory.SURVIVAL, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_OXYGEN);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_51583);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        // The same amount is produced whatever attribute is passed; only the id depends on it.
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
        // The leading space is part of the name passed to formatFixedBonus, unlike the description
        // path, which adds the space in its format string.
        String statName = " " + class_2561.method_43471("skill.bonus.breath").getString();
        return SkillBonus.formatFixedBonus(bonus, statName);
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        String statName = class_2561.method_43471("skill.bonus.breath").getString();
        
        // Under 1.0 one decimal is shown, so 0.4 prints "+0.4"; from 1.0 no decimals with half-up
        // rounding, so 8.0 prints "+8" and 2.5 prints "+3".
        if (bonus < 1.0) {
            return String.format("+%.1f %s", bonus, statName);
        } else {
            return String.format("+%.0f %s", bonus, statName);
        }
    }
}
