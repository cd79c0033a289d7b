/*
 * Raises field_23723 by a share of its base value through field_6330. The share grows linearly to
 * the configured Lv20 value, which defaults to 1.00 from the HIGH scale.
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
 * 狂怒技能
 * 
 * 影响: 攻击速度
 * 加成标度: 高加成
 */
public class FurySkill extends Skill {
    
    public static final FurySkill INSTANCE = new FurySkill();
    
    private FurySkill() {
        super("fury", SkillCategory.COMBAT, SkillBonus.BonusScale.HIGH);
    }
    
    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_23723);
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
        // Scaling is linear in level/20, so the HIGH scale's LV15 point of 0.40 plays no part.
        // With defaults and a multiplier of 1, level 15 gives 0.75, shown as +75%.
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double percent = bonus * 100.0;
        String unit = class_2561.method_43471("skill.bonus.attack_speed").getString();
        
        // Only values under ten percent keep one decimal, so level 1 (5%) reads +5.0%.
        if (percent < 10) {
            return String.format("+%.1f%% %s", percent, unit);
        } else {
            return String.format("+%.0f%% %s", percent, unit);
        }
    }
}
