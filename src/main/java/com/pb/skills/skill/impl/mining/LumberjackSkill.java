/*
 * Produces a level-scaled modifier on attribute field_49076, the same attribute ExcavatorSkill and
 * MinerSkill modify, and describes it under the "chopping_speed" name. createModifier applies the
 * amount from calculateBonusFromConfig with operation field_6330. getBonusDescription works only
 * from its parameters, multiplying the computed bonus by 100 to show a percentage.
 */
package com.pb.skills.skill.impl.mining;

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
 * LUMBERJACK Skill - Wood breaking speed (axes)
 * Increases breaking speed with axes for wood.
 */
public class LumberjackSkill extends Skill {

    /**
     * Sole instance, reachable only through this field since the constructor is private.
     */
    public static final LumberjackSkill INSTANCE = new LumberjackSkill();

    private LumberjackSkill() {
        // Id "lumberjack", category MINING, bonus scale HIGH.
        super("lumberjack", SkillCategory.MINING, SkillBonus.BonusScale.HIGH);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_49076);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        // Use HIGH bonus scale for wood breaking
        double bonus = calculateBonusFromConfig(skillLevel);
        
        // The attribute passed in only selects the modifier id; the amount is the same for any
        // attribute.
        return new class_1322(
                getModifierId(attribute),
                bonus,
                class_1322.class_1323.field_6330
        );
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double displayPercent = bonus * 100;
        String statName = class_2561.method_43471("skill.bonus.chopping_speed").getString();
        
        // One decimal under 10 percent, none from 10 up: 0.09 prints "+9.0%" and 0.12 prints
        // "+12%".
        if (displayPercent < 10) {
            return String.format("+%.1f%% %s", displayPercent, statName);
        } else {
            return String.format("+%.0f%% %s", displayPercent, statName);
        }
    }
}
