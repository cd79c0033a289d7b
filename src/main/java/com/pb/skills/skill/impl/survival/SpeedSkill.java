/*
 * Makes a level-scaled modifier on attribute field_23719 with operation field_6330 and describes
 * it as a percentage under the "speed" name. The amount comes from calculateBonusFromConfig with
 * the MODERATE bonus scale. getBonusDescription does not read configuration; it derives the bonus
 * from the LV20 value and multiplier it receives.
 */
package com.pb.skills.skill.impl.survival;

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
 * SPEED Skill - Movement speed increase
 * Increases walking/running speed.
 */
public class SpeedSkill extends Skill {

    /**
     * Sole instance; the private constructor prevents more.
     */
    public static final SpeedSkill INSTANCE = new SpeedSkill();

    private SpeedSkill() {
        // Id "speed", category SURVIVAL, scale MODERATE, with no LV20 amount passed.
        super("speed", SkillCategory.SURVIVAL, SkillBonus.BonusScale.MODERATE);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_23719);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        double bonus = calculateBonusFromConfig(skillLevel);
        
        // The attribute passed in only chooses the id; the amount is the same for any attribute.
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
        String statName = class_2561.method_43471("skill.bonus.speed").getString();
        
        // A bonus of 0.03 prints "+3.0%"; 0.15 prints "+15%".
        if (displayPercent < 10) {
            return String.format("+%.1f%% %s", displayPercent, statName);
        } else {
            return String.format("+%.0f%% %s", displayPercent, statName);
        }
    }
}
