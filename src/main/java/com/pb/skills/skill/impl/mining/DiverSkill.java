/*
 * Turns a skill level into one modifier on the attribute field_51576 and into a tooltip line for
 * that bonus. createModifier gets its amount from the inherited calculateBonusFromConfig and
 * applies it with operation field_6330. getBonusDescription does not read configuration; it
 * recomputes the amount from the LV20 value and global multiplier it is handed and shows the
 * result as a percentage.
 */
package com.pb.skills.skill.impl.mining;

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
 * DIVER Skill - Underwater mining penalty reduction
 * Reduces the underwater mining speed penalty.
 */
public class DiverSkill extends Skill {

    /**
     * The only instance, created when the class loads; the private constructor stops any other
     * from being made.
     */
    public static final DiverSkill INSTANCE = new DiverSkill();

    private DiverSkill() {
        // Registers under the id "diver" in the MINING category with the EXTREME bonus scale.
        super("diver", SkillCategory.MINING, SkillBonus.BonusScale.EXTREME);
    }

    @Override
    public List<class_6880<class_1320>> getAffectedAttributes() {
        return List.of(class_5134.field_51576);
    }

    @Override
    public class_1322 createModifier(class_6880<class_1320> attribute, int skillLevel) {
        // Use EXTREME bonus scale for underwater mining improvement
        double bonus = calculateBonusFromConfig(skillLevel);
        
        // The attribute argument feeds only the modifier id, so the amount depends on skillLevel
        // alone.
        return new class_1322(
                getModifierId(attribute),
                bonus,
                class_1322.class_1323.field_6330
        );
    }

    @Override
    public String getBonusDescription(int level, double lv20Value, double globalMultiplier) {
        double bonus = SkillBonus.calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        double displayPercent = bonus * 100;
        String statName = class_2561.method_43471("skill.bonus.underwater_mining").getString();
        
        // Below 10 percent one decimal is kept, so a bonus of 0.08 prints "+8.0%" before the
        // translated name; from 10 up the value is rounded, so 0.25 prints "+25%".
        if (displayPercent < 10) {
            return String.format("+%.1f%% %s", displayPercent, statName);
        } else {
            return String.format("+%.0f%% %s", displayPercent, statName);
        }
    }
}
