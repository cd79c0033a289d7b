/*
 * Raises field_23721 by a share of its base value through field_6330. The share grows linearly to
 * the configured Lv20 value, which defaults to 1.25 from the EXTREME scale.
 */
package com.pb.skills.skill.impl.combat;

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
 * 力量技能 (Strength)
 * 
 * 效果: 影响攻击伤害
 * 加成标度: 极高加成
 */
public class StrengthSkill extends Skill {
    
    public static final StrengthSkill INSTANCE = new StrengthSkill();
    
    private StrengthSkill() {
        super("strength", SkillCategory.COMBAT, SkillBonus.BonusScale.EXTREME);
    }
    
    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_23721);
    }
    
    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int level) {
        // 使用配置系统计算加成
        double bonus = calculateBonusFromConfig(level);
        
        return new class_1322(
            getModifierId(attribute),
            bonus,
            class_1322.class_1323.field_6330
        );
    }
    
    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        // The description uses level/20 scaling rather than the scale's piecewise LV15 curve. With
        // defaults and a multiplier of 1, level 20 gives 1.25, shown as +125%, and level 4 gives
        // 0.25, shown as +25%.
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double percent = bonus * 100.0;
        String unit = class_2561.method_43471("skill.bonus.damage").getString();
        
        // One decimal is kept only under ten percent, where rounding to whole numbers would hide
        // most of the value.
        if (percent < 10) {
            return String.format("+%.1f%% %s", percent, unit);
        } else {
            return String.format("+%.0f%% %s", percent, unit);
        }
    }
}
