/*
 * Adds a level-scaled amount to attribute field_51578 with operation field_6328 and shows that
 * amount times 100 as a percentage. The FIXED scale receives DEFAULT_LV20_SWIM as its LV20 amount.
 * formatBonus reads the configured LV20 value and global multiplier and prints only the number.
 * getBonusDescription takes both values as parameters and appends the "swim_speed" name.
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
 * SWIMMER Skill - Water movement efficiency increase
 * Improves swimming speed underwater.
 * LV20 = +50% swim speed
 */
public class SwimmerSkill extends Skill {

    /**
     * The single instance; the private constructor keeps it that way.
     */
    public static final SwimmerSkill INSTANCE = new SwimmerSkill();
    
    /**
     * Default LV20 value.
     */
    public static final double DEFAULT_LV20_SWIM = 0.5;

    private SwimmerSkill() {
        // The fourth argument sets the FIXED scale's LV20 amount.
        super("swimmer", SkillCategory.SURVIVAL, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_SWIM);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_51578);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        // The amount is the raw bonus; the percentage exists only in the text methods.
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
        // Unlike the other FIXED skills shown, this one formats the number itself instead of
        // calling formatFixedBonus.
        double displayPercent = bonus * 100;
        
        // One decimal under 10 percent, so 0.07 prints "+7.0%"; from 10 up none, so 0.5 prints
        // "+50%".
        if (displayPercent < 10) {
            return String.format("+%.1f%%", displayPercent);
        } else {
            return String.format("+%.0f%%", displayPercent);
        }
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double displayPercent = bonus * 100;
        String statName = class_2561.method_43471("skill.bonus.swim_speed").getString();
        
        // Same thresholds as formatBonus, with the translated name added after the percent.
        if (displayPercent < 10) {
            return String.format("+%.1f%% %s", displayPercent, statName);
        } else {
            return String.format("+%.0f%% %s", displayPercent, statName);
        }
    }
}
