/*
 * Grants a flat, level-scaled bonus on attribute field_23726 and renders it in two text forms. The
 * FIXED scale is set up with DEFAULT_LV20_LUCK as its LV20 amount, and createModifier applies
 * calculateBonusFromConfig's result with operation field_6328, not the field_6330 used by the
 * percentage skills. formatBonus reads the configured LV20 value and global multiplier itself and
 * passes the number to SkillBonus.formatFixedBonus. getBonusDescription takes both values as
 * parameters and formats the number directly.
 */
package com.pb.skills.skill.impl.mining;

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
 * PROSPECTOR Skill - Increases luck attribute
 * Provides a small fixed luck bonus per level.
 * LV20 = +3.0 Luck
 */
public class ProspectorSkill extends Skill {

    public static final ProspectorSkill INSTANCE = new ProspectorSkill();
    
    /**
     * Default LV20 value.
     */
    public static final double DEFAULT_LV20_LUCK = 3.0;

    private ProspectorSkill() {
        // The fourth argument is the LV20 amount, which only the FIXED-scale skills here pass.
        super("prospector", SkillCategory.MINING, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_LUCK);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_23726);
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
        // The name carries a leading space into formatFixedBonus; getBonusDescription instead puts
        // the space in its own format string.
        String statName = " " + class_2561.method_43471("skill.bonus.luck").getString();
        return SkillBonus.formatFixedBonus(bonus, statName);
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        String statName = class_2561.method_43471("skill.bonus.luck").getString();
        
        // Amounts under 1.0 keep two decimals, so 0.15 prints "+0.15" then the name; from 1.0 up
        // one decimal is used, so 3.0 prints "+3.0".
        if (bonus < 1.0) {
            return String.format("+%.2f %s", bonus, statName);
        } else {
            return String.format("+%.1f %s", bonus, statName);
        }
    }
}
