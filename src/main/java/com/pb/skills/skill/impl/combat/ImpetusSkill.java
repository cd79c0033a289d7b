/*
 * Adds a flat amount to field_23722 with field_6328: 1.5 at Lv20 by default, scaled linearly by
 * level and the global multiplier. The modifier, the short format and the description all derive
 * it from the configured Lv20 value.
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
 * 弹射箭/心中劲技能
 * 
 * 影响: 击退
 * 加成标度: 固定加成
 */
public class ImpetusSkill extends Skill {
    
    public static final ImpetusSkill INSTANCE = new ImpetusSkill();
    
    /** LV20 的默认原始值（固定加成：1.5） */
    public static final double DEFAULT_LV20_KNOCKBACK = 1.5;
    
    private ImpetusSkill() {
        super("impetus", SkillCategory.COMBAT, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_KNOCKBACK);
    }
    
    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_23722);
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
     * Overridden because the FIXED scale's bonuses are both 0.0, so the base version would always
     * show +0%. The unit is empty: with defaults and a multiplier of 1, level 10 gives 0.75, shown
     * as +0.75, and level 20 gives 1.5, shown as +1.5.
     */
    @Override
    public String formatBonus(int level) {
        double lv20Value = getConfiguredLv20Value();
        double globalMult = BonusConfig.getGlobalBonusMultiplier();
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMult);
        return SkillBonus.formatFixedBonus(bonus, "");
    }
    
    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        String unit = class_2561.method_43471("skill.bonus.knockback").getString();
        
        // Below 1, two decimals keep small amounts readable; from 1 upward, one decimal is shown.
        if (bonus < 1) {
            return String.format("+%.2f %s", bonus, unit);
        } else {
            return String.format("+%.1f %s", bonus, unit);
        }
    }
}
