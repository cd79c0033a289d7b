/*
 * Derives two modifiers from one configured LV20 value: a negative amount on attribute field_49077
 * and a positive amount on attribute field_49079, both with operation field_6328. The second
 * attribute's LV20 amount is not configured on its own; it is the configured value times
 * SAFE_FALL_RATIO, so changing the one setting moves both modifiers together. formatBonus and
 * getBonusDescription show only the first amount, as a percentage with a minus sign. They differ
 * only in the translation key used for the stat name.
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
 * ACROBAT Skill - Reduces fall damage + increases safe fall distance
 * Reduces damage when falling from great heights.
 * LV20 = 50% damage reduction + 8 extra blocks safe fall
 */
public class AcrobatSkill extends Skill {

    public static final AcrobatSkill INSTANCE = new AcrobatSkill();
    
    /**
     * Default LV20 values.
     */
    public static final double DEFAULT_LV20_REDUCTION = 0.5;
    /**
     * With the default reduction of 0.5 the derived safe-fall amount is 0.5 × 16 = 8.0, equal to
     * this constant; createModifier computes that figure rather than reading this field.
     */
    public static final double DEFAULT_LV20_SAFE_FALL = 8.0;
    
    /**
     * Ratio for safe fall distance calculation.
     */
    private static final double SAFE_FALL_RATIO = 16.0;

    private AcrobatSkill() {
        // Only the reduction default goes to the superclass; the safe-fall figure is derived from
        // it in createModifier.
        super("acrobat", SkillCategory.SURVIVAL, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_REDUCTION);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_49077, class_5134.field_49079);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        double lv20Reduction = getConfiguredLv20Value();
        double globalMult = BonusConfig.getGlobalBonusMultiplier();
        
        // Only field_49077 takes this branch; every other attribute, field_49079 included, falls
        // through to the else branch.
        if (attribute.equals(class_5134.field_49077)) {
            // Fall damage multiplier reduction
            double reduction = SkillBonus.calculateBonusFromLv20Value(skillLevel, lv20Reduction, globalMult);
            // The amount is negated, so a computed reduction of 0.5 is applied as -0.5.
            return new class_1322(
                    getModifierId(attribute),
                    -reduction,
                    class_1322.class_1323.field_6328
            );
        } else {
            // Safe fall distance increase (derived from reduction value)
            double lv20SafeFall = lv20Reduction * SAFE_FALL_RATIO;
            // The derived amount goes through the same level and multiplier calculation as the
            // reduction.
            double safeFallBonus = SkillBonus.calculateBonusFromLv20Value(skillLevel, lv20SafeFall, globalMult);
            return new class_1322(
                    getModifierId(attribute),
                    safeFallBonus,
                    class_1322.class_1323.field_6328
            );
        }
    }

    @Override
    public String formatBonus(int skillLevel) {
        double lv20Value = getConfiguredLv20Value();
        double globalMult = BonusConfig.getGlobalBonusMultiplier();
        
        // Show damage reduction percent (the main AcrobatSkill stat)
        double reduction = SkillBonus.calculateBonusFromLv20Value(skillLevel, lv20Value, globalMult);
        // A reduction of 0.35 gives 35 and prints "-35%", while 0.05 gives 5 and keeps one decimal
        // as "-5.0%".
        double displayPercent = reduction * 100;
        
        // formatBonus names the stat with the "damage" key, while getBonusDescription uses
        // "fall_damage".
        String statName = class_2561.method_43471("skill.bonus.damage").getString();
        if (displayPercent < 10) {
            return String.format("-%.1f%% %s", displayPercent, statName);
        } else {
            return String.format("-%.0f%% %s", displayPercent, statName);
        }
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double reduction = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double displayPercent = reduction * 100;
        String statName = class_2561.method_43471("skill.bonus.fall_damage").getString();
        
        // Same split as formatBonus: one decimal under 10 percent, whole numbers from 10 up.
        if (displayPercent < 10) {
            return String.format("-%.1f%% %s", displayPercent, statName);
        } else {
            return String.format("-%.0f%% %s", displayPercent, statName);
        }
    }
}
