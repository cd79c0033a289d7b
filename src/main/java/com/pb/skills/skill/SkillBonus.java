package com.pb.skills.skill;

import com.pb.skills.data.BonusConfig;

/**
 * 技能加成计算工具类
 * 
 * 采用分段线性缩放：
 * - LV1-15: 从0%增长到基准值
 * - LV15-20: 从基准值增长到最终值
 */
public class SkillBonus {
    
    /**
     * 加成标度定义
     * 每个标度包含 LV15 基准值和 LV20 最终值
     */
    public enum BonusScale {
        /** 极高加成：用于纯输出技能 (如力量) LV15:50% LV20:125% */
        EXTREME(0.50, 1.25),
        
        /** 高加成：主要输出/核心机制 (如狂怒, 体质) LV15:40% LV20:100% */
        HIGH(0.40, 1.00),
        
        /** 中加成：辅助/特殊机制 LV15:20% LV20:50% */
        MODERATE(0.20, 0.50),
        
        /** 固定加成：不使用百分比，用于固定数值 */
        FIXED(0.0, 0.0);
        
        /**
         * Values are fractions: 0.50 means 50%.
         */
        public final double lv15Bonus;
        public final double lv20Bonus;
        
        BonusScale(double lv15Bonus, double lv20Bonus) {
            this.lv15Bonus = lv15Bonus;
            this.lv20Bonus = lv20Bonus;
        }
    }
    
    /**
     * 计算给定等级的技能加成
     * 
     * 使用分段线性缩放：
     * - LV1-15: 从0%增长到 LV15 基准值
     * - LV15-20: 从 LV15 基准值增长到 LV20 最终值
     * 
     * @param level 玩家当前等级 (1-20)
     * @param scale 加成标度
     * @return 实际加成值 (0.0 - lv20Bonus)
     */
    public static double calculateBonus(int level, BonusScale scale) {
        // Level zero or below yields no bonus, including for negative levels.
        if (level <= 0) {
            return 0.0;
        }
        
        // 等级达到 20 时直接返回 LV20 最终值
        if (level >= 20) {
            return scale.lv20Bonus;
        }
        
        // LV1-15: 从0%线性增长到 LV15 基准值
        if (level <= 15) {
            // 简单线性: LV15 时达到 lv15Bonus
            return scale.lv15Bonus * (level / 15.0);
        }
        
        // LV15-20: 从 LV15 基准值收敛到 LV20 最终值
        // 使用线性插值
        double progress = (level - 15) / 5.0;  // 0.0 到 1.0
        // With HIGH, level 18 gives 0.40 + 0.60 * 0.6 = 0.76.
        return scale.lv15Bonus + (scale.lv20Bonus - scale.lv15Bonus) * progress;
    }
    
    /**
     * 计算百分比形式的加成值
     * 
     * @param level 玩家当前等级
     * @param scale 加成标度
     * @return 百分比形式 (0 - lv20Bonus * 100)
     */
    public static double calculateBonusPercent(int level, BonusScale scale) {
        return calculateBonus(level, scale) * 100.0;
    }
    
    /**
     * 计算固定数值加成 (用于绝对值属性)
     * 
     * @param level 玩家当前等级
     * @param lv15Value LV15 时的固定值
     * @param lv20Value LV20 时的固定值
     * @return 当前等级对应的数值
     */
    public static double calculateFixedBonus(int level, double lv15Value, double lv20Value) {
        if (level <= 0) {
            return 0.0;
        }
        
        if (level >= 20) {
            return lv20Value;
        }
        
        if (level <= 15) {
            // Same curve as calculateBonus, for absolute values: lv15Value 1, lv20Value 2 and
            // level 17 give 1 + 1 * 0.4 = 1.4.
            return lv15Value * (level / 15.0);
        }
        
        double progress = (level - 15) / 5.0;
        return lv15Value + (lv20Value - lv15Value) * progress;
    }
    
    /**
     * 格式化百分比显示
     */
    public static String formatBonus(int level, BonusScale scale) {
        double percent = calculateBonusPercent(level, scale);
        // Exact zero check; level 0 or a FIXED scale lands here.
        if (percent == 0.0) {
            return "+0%";
        }
        
        // 使用合适的精度
        if (percent < 10) {
            return String.format("+%.1f%%", percent);
        } else {
            return String.format("+%.0f%%", percent);
        }
    }
    
    /**
     * 格式化固定数值显示
     */
    public static String formatFixedBonus(double value, String unit) {
        if (value == 0.0) {
            return "+0" + unit;
        }
        // Small values keep two decimals, so 0.25 prints "+0.25", while whole numbers drop
        // decimals, so 2.0 prints "+2".
        if (Math.abs(value) < 1) {
            return String.format("+%.2f%s", value, unit);
        } else if (value == (int) value) {
            return String.format("+%d%s", (int) value, unit);
        } else {
            return String.format("+%.1f%s", value, unit);
        }
    }
    
    // ========== 带乘数版本的方法 ==========
    
    /**
     * 计算应用技能乘数后的加成
     * 
     * @param level 玩家当前等级
     * @param scale 加成标度
     * @param skillId 技能ID（用于获取单独乘数）
     * @return 应用乘数后的加成比例
     */
    public static double calculateBonusWithMultiplier(int level, BonusScale scale, String skillId) {
        double baseBonus = calculateBonus(level, scale);
        // The per-skill multiplier scales the curve result directly: 0.76 with multiplier 2 gives
        // 1.52.
        double multiplier = BonusConfig.getSkillMultiplier(skillId);
        return baseBonus * multiplier;
    }
    
    /**
     * 计算应用技能乘数后的百分比形式加成值
     * 
     * @param level 玩家当前等级
     * @param scale 加成标度
     * @param skillId 技能ID
     * @return 百分比形式
     */
    public static double calculateBonusPercentWithMultiplier(int level, BonusScale scale, String skillId) {
        return calculateBonusWithMultiplier(level, scale, skillId) * 100.0;
    }
    
    /**
     * 计算应用技能乘数后的固定数值加成
     * 
     * @param level 玩家当前等级
     * @param lv15Value LV15 时的固定值
     * @param lv20Value LV20 时的固定值
     * @param skillId 技能ID
     * @return 应用乘数后的数值
     */
    public static double calculateFixedBonusWithMultiplier(int level, double lv15Value, double lv20Value, String skillId) {
        double baseBonus = calculateFixedBonus(level, lv15Value, lv20Value);
        double multiplier = BonusConfig.getSkillMultiplier(skillId);
        return baseBonus * multiplier;
    }
    
    /**
     * 格式化带乘数的百分比显示
     */
    public static String formatBonusWithMultiplier(int level, BonusScale scale, String skillId) {
        double percent = calculateBonusPercentWithMultiplier(level, scale, skillId);
        if (percent == 0.0) {
            return "+0%";
        }
        
        if (percent < 10) {
            return String.format("+%.1f%%", percent);
        } else {
            return String.format("+%.0f%%", percent);
        }
    }
    
    /**
     * 格式化带乘数的固定数值显示
     */
    public static String formatFixedBonusWithMultiplier(int level, double lv15Value, double lv20Value, String skillId, String unit) {
        double value = calculateFixedBonusWithMultiplier(level, lv15Value, lv20Value, skillId);
        return formatFixedBonus(value, unit);
    }
    
    // ========== 配置系统方法 ==========
    
    /**
     * 使用用户配置的 LV20 值和全局乘数计算加成
     * 
     * 公式：最终加成 = LV20数值 × (等级/20) × 全局乘数
     * 
     * @param level 玩家当前等级 (1-20+)
     * @param lv20Value 用户配置的 LV20 自然达成值
     * @param globalMultiplier 全局强度乘数
     * @return 最终加成值
     */
    public static double calculateBonusFromLv20Value(int level, double lv20Value, double globalMultiplier) {
        if (level <= 0) {
            return 0.0;
        }
        
        // 等级达到 20 时使用完整值
        if (level >= 20) {
            // Level 20 and above give exactly lv20Value, the most the linear formula reaches.
            return lv20Value * globalMultiplier;
        }
        
        // 线性缩放：Lv20值 × (等级/20) × 乘数
        return lv20Value * (level / 20.0) * globalMultiplier;
    }
    
    /**
     * 计算百分比形式加成（用于百分比技能）
     */
    public static double calculateBonusPercentFromLv20Value(int level, double lv20Value, double globalMultiplier) {
        return calculateBonusFromLv20Value(level, lv20Value, globalMultiplier) * 100.0;
    }
    
    /**
     * 格式化百分比显示（从 Lv20 值）
     */
    public static String formatBonusFromLv20Value(int level, double lv20Value, double globalMultiplier) {
        double percent = calculateBonusPercentFromLv20Value(level, lv20Value, globalMultiplier);
        if (percent == 0.0) {
            return "+0%";
        }
        
        // Uses the absolute value so negative percentages near zero also get one decimal.
        if (Math.abs(percent) < 10) {
            return String.format("+%.1f%%", percent);
        } else {
            return String.format("+%.0f%%", percent);
        }
    }
    
    /**
     * 格式化固定数值显示（从 Lv20 值）
     */
    public static String formatFixedBonusFromLv20Value(int level, double lv20Value, double globalMultiplier, String unit) {
        double value = calculateBonusFromLv20Value(level, lv20Value, globalMultiplier);
        return formatFixedBonus(value, unit);
    }
}
