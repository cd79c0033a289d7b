/*
 * Adds a ratio to field_51577 with field_6328: 0.50 at Lv20 by default, scaled linearly by level
 * and the global multiplier. Although the scale is FIXED, the value is a fraction, so both the
 * short format and the description print it times 100 as a percent.
 */
package com.pb.skills.skill.impl.combat;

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
 * 横扫技能
 * 
 * 影响: 横扫伤害比例
 * 加成标度: 固定加成
 */
public class SweepingBlowSkill extends Skill {
    
    public static final SweepingBlowSkill INSTANCE = new SweepingBlowSkill();
    
    /** LV20 的默认原始值（百分比：50%） */
    public static final double DEFAULT_LV20_SWEEP = 0.50;
    
    private SweepingBlowSkill() {
        super("sweeping_blow", SkillCategory.COMBAT, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_SWEEP);
    }
    
    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_51577);
    }
    
    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int level) {
        double bonus = calculateBonusFromConfig(level);
        
        return new class_1322(
            getModifierId(attribute),
            bonus,
            class_1322.class_1323.field_6328
        );
    }
    
    /**
     * Overridden because the base version reads the FIXED scale, whose bonuses are 0.0, and would
     * show +0% at every level. With defaults and a multiplier of 1, level 10 gives 0.5 × 0.5 =
     * 0.25, shown as +25%, and level 1 gives 0.025, shown as +2.5%.
     */
    @Override
    public String formatBonus(int level) {
        double lv20Value = getConfiguredLv20Value();
        double globalMult = BonusConfig.getGlobalBonusMultiplier();
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMult);
        double percent = bonus * 100.0;
        
        if (percent < 10) {
            return String.format("+%.1f%%", percent);
        } else {
            return String.format("+%.0f%%", percent);
        }
    }
    
    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double percent = bonus * 100.0;
        String unit = class_2561.method_43471("skill.bonus.sweep").getString();
        
        // Uses the same ten-percent threshold as formatBonus, with the sweep unit appended after a
        // space.
        if (percent < 10) {
            return String.format("+%.1f%% %s", percent, unit);
        } else {
            return String.format("+%.0f%% %s", percent, unit);
        }
    }
}
