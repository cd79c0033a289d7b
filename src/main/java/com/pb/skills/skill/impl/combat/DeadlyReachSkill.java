/*
 * Adds a flat amount to field_47759 with field_6328: 2.0 blocks at Lv20 by default, scaled
 * linearly by level and the global multiplier. The modifier, the short format and the description
 * all compute the same value from the configured Lv20 value; only the formatting differs.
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
 * 致命范围技能
 * 
 * 影响: 攻击范围
 * 加成标度: 固定加成
 */
public class DeadlyReachSkill extends Skill {
    
    public static final DeadlyReachSkill INSTANCE = new DeadlyReachSkill();
    
    /** LV20 的默认原始值（固定加成：2.0 格） */
    public static final double DEFAULT_LV20_REACH = 2.0;
    
    private DeadlyReachSkill() {
        super("deadly_reach", SkillCategory.COMBAT, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_REACH);
    }
    
    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_47759);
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
     * Overridden because the base version goes through the FIXED scale, whose LV15 and LV20
     * bonuses are both 0.0, so it would print +0% at every level. With defaults and a multiplier
     * of 1, level 5 gives 2.0 × 0.25 = 0.5, printed as +0.50 plus a space and the blocks unit.
     * Level 10 gives 1.0, printed as +1.
     */
    @Override
    public String formatBonus(int level) {
        double lv20Value = getConfiguredLv20Value();
        double globalMult = BonusConfig.getGlobalBonusMultiplier();
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMult);
        String unit = class_2561.method_43471("skill.bonus.blocks").getString();
        return SkillBonus.formatFixedBonus(bonus, " " + unit);
    }
    
    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        String blocks = class_2561.method_43471("skill.bonus.blocks").getString();
        String reach = class_2561.method_43471("skill.bonus.reach").getString();
        
        // Two decimals below one block and one decimal above, so level 20 with defaults reads
        // +2.0.
        if (bonus < 1) {
            return String.format("+%.2f %s %s", bonus, blocks, reach);
        } else {
            return String.format("+%.1f %s %s", bonus, blocks, reach);
        }
    }
}
