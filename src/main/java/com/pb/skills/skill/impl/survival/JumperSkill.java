/*
 * Adds a flat, level-scaled amount to attribute field_23728 and reports it as a percentage of
 * 0.42. createModifier applies calculateBonusFromConfig's result with operation field_6328, using
 * DEFAULT_LV20_JUMP as the FIXED scale's LV20 amount. Both text methods divide the computed bonus
 * by the literal 0.42 before multiplying by 100. formatBonus prints only the number, while
 * getBonusDescription appends the "jump" name.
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
 * JUMPER Skill - Jump strength increase
 * Adds a fixed bonus to the jump strength attribute.
 * LV20 = +0.42 jump strength (+100%)
 */
public class JumperSkill extends Skill {

    /**
     * The one instance; the private constructor keeps it unique.
     */
    public static final JumperSkill INSTANCE = new JumperSkill();
    
    /**
     * Default LV20 value.
     * Base jump strength is 0.42, so LV20 = +0.42 = +100%.
     */
    public static final double DEFAULT_LV20_JUMP = 0.42;

    private JumperSkill() {
        // The default LV20 amount goes to the superclass for the FIXED scale.
        super("jumper", SkillCategory.SURVIVAL, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_JUMP);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_23728);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        // The amount is flat; its percentage form exists only in the text methods.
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
        
        // Convert to percentage of base jump strength (0.42)
        double displayPercent = (bonus / 0.42) * 100;
        
        // The divisor is the literal 0.42, not the configured LV20 value, so a bonus of 0.21 shows
        // "+50%" and 0.021 shows "+5.0%" whatever the configuration.
        if (displayPercent < 10) {
            return String.format("+%.1f%%", displayPercent);
        } else {
            return String.format("+%.0f%%", displayPercent);
        }
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        // Same 0.42 conversion as formatBonus, so both methods agree on the percentage for equal
        // inputs.
        double displayPercent = (bonus / 0.42) * 100;
        String statName = class_2561.method_43471("skill.bonus.jump").getString();
        
        // The threshold applies to the converted percent, not to the raw bonus.
        if (displayPercent < 10) {
            return String.format("+%.1f%% %s", displayPercent, statName);
        } else {
            return String.format("+%.0f%% %s", displayPercent, statName);
        }
    }
}
