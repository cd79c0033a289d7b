/*
 * Adds a flat, level-scaled amount to attribute field_47758 and describes it in blocks of reach.
 * The FIXED scale is set up with DEFAULT_LV20_REACH as its LV20 amount, and createModifier uses
 * calculateBonusFromConfig's result with operation field_6328. formatBonus reads the configured
 * LV20 value and global multiplier and gives the number, with a " blocks" suffix, to
 * SkillBonus.formatFixedBonus. getBonusDescription uses the values passed to it and adds both the
 * "blocks" and "reach" names.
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
 * MASTERY Skill - Entity interaction range increase
 * Provides a small fixed reach bonus per level.
 * LV20 = +3.0 Entity Reach (3 extra blocks to hit mobs)
 */
public class MasterySkill extends Skill {

    /**
     * Only instance; created on class load and never replaced.
     */
    public static final MasterySkill INSTANCE = new MasterySkill();
    
    /**
     * Default LV20 value.
     */
    public static final double DEFAULT_LV20_REACH = 3.0;

    private MasterySkill() {
        super("mastery", SkillCategory.SURVIVAL, SkillBonus.BonusScale.FIXED, DEFAULT_LV20_REACH);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        // A single attribute, so one modifier per level change.
        return List.of(class_5134.field_47758);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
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
        // The space goes into the name so formatFixedBonus receives it ready to follow the number.
        String statName = " " + class_2561.method_43471("skill.bonus.blocks").getString();
        return SkillBonus.formatFixedBonus(bonus, statName);
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        String blocks = class_2561.method_43471("skill.bonus.blocks").getString();
        String statName = class_2561.method_43471("skill.bonus.reach").getString();
        
        // Under 1.0 two decimals, so 0.45 prints "+0.45" plus blocks and reach words; from 1.0 one
        // decimal, so 3.0 prints "+3.0".
        if (bonus < 1.0) {
            return String.format("+%.2f %s %s", bonus, blocks, statName);
        } else {
            return String.format("+%.1f %s %s", bonus, blocks, statName);
        }
    }
}
