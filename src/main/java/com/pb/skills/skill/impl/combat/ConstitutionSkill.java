/*
 * Grants two modifiers from one configured Lv20 value. Health is a share applied with the
 * base-multiplying field_6330. Armor is an absolute amount eight times that share. Both grow
 * linearly with level and the global multiplier, and getBonusDescription renders the same pair as
 * text. INSTANCE is the only object because the constructor is private.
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
 * 体质技能
 * 
 * 影响: 最大生命值 + 护甲值
 * 加成标度: 高加成
 */
public class ConstitutionSkill extends Skill {
    
    public static final ConstitutionSkill INSTANCE = new ConstitutionSkill();
    
    /** LV20 的默认护甲加成 */
    public static final double DEFAULT_LV20_ARMOR = 8.0;
    
    /** 护甲值与生命值的换算系数（护甲值 = 生命值加成 × 8） */
    private static final double ARMOR_TO_HP_RATIO = 8.0;
    
    private ConstitutionSkill() {
        // With the HIGH scale, the default Lv20 value is bonusScale.lv20Bonus, 1.00. Health
        // therefore reaches +100% at Lv20, and armor reaches 1.00 × 8 = 8.0.
        super("constitution", SkillCategory.COMBAT, SkillBonus.BonusScale.HIGH);
    }
    
    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(
            class_5134.field_23716,
            class_5134.field_23724
        );
    }
    
    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int level) {
        // 使用配置系统计算生命值加成
        double hpBonus = calculateBonusFromConfig(level);
        
        // Armor comes from the configured health value rather than a separate setting, so changing
        // constitution's Lv20 value moves both. With defaults and a global multiplier of 1, level
        // 10 gives 8.0 × (10/20) = 4.0 armor. Any attribute other than field_23724 takes the
        // health path below.
        if (attribute.equals(class_5134.field_23724)) {
            // 护甲值 = 生命值加成 × 8
            // 基于用户配置的 LV20 值计算锁定的护甲值
            double lv20HpValue = getConfiguredLv20Value();
            double lv20ArmorValue = lv20HpValue * ARMOR_TO_HP_RATIO;
            
            double armorBonus = SkillBonus.calculateBonusFromLv20Value(
                level, lv20ArmorValue, BonusConfig.getGlobalBonusMultiplier());
            // The id is pbskills:constitution_ plus the attribute path, so the armor and health
            // modifiers get distinct ids.
            return new class_1322(
                getModifierId(attribute),
                armorBonus,
                class_1322.class_1323.field_6328
            );
        }
        
        // 最大生命值使用乘法形式
        return new class_1322(
            getModifierId(attribute),
            hpBonus,
            class_1322.class_1323.field_6330
        );
    }
    
    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        // 计算生命值加成
        double hpBonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double hpPercent = hpBonus * 100.0;
        
        // 计算护甲加成 (基于用户配置的 LV20 值)
        double lv20ArmorValue = lv20Value * ARMOR_TO_HP_RATIO;
        double armorBonus = SkillBonus.calculateBonusFromLv20Value(level, lv20ArmorValue, globalMultiplier);
        
        String hpUnit = class_2561.method_43471("skill.bonus.hp").getString();
        String armorUnit = class_2561.method_43471("skill.bonus.armor").getString();
        
        // 生命值百分比
        String hpPart;
        if (hpPercent < 10) {
            hpPart = String.format("+%.1f%% %s", hpPercent, hpUnit);
        } else {
            hpPart = String.format("+%.0f%% %s", hpPercent, hpUnit);
        }
        
        // 护甲值
        String armorPart;
        // Under one armor point, one decimal keeps small values visible. With defaults and a
        // multiplier of 1, level 1 reads "+5.0%" for health and "+0.4" for armor.
        if (armorBonus < 1) {
            armorPart = String.format("+%.1f %s", armorBonus, armorUnit);
        } else {
            armorPart = String.format("+%.0f %s", armorBonus, armorUnit);
        }
        
        return hpPart + ", " + armorPart;
    }
}
