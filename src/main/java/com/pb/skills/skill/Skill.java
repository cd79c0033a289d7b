package com.pb.skills.skill;

import com.pb.skills.data.BonusConfig;

import java.util.List;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_6880;

/**
 * 技能定义抽象基类
 * 
 * 每个技能实现此类，定义其行为和加成逻辑。
 * 技能不存储玩家数据，仅定义技能本身的特性。
 */
public abstract class Skill {
    
    private final String id;
    private final SkillCategory category;
    private final SkillBonus.BonusScale bonusScale;
    private final double defaultLv20Value;  // Lv20 的默认原始数值（固定加成技能用）
    
    /**
     * 构造技能
     * @param id 技能唯一标识（如 "strength"）
     * @param category 技能分类
     * @param bonusScale 加成标度
     */
    protected Skill(String id, SkillCategory category, SkillBonus.BonusScale bonusScale) {
        // Percentage skills take their Lv20 default from the scale, so HIGH gives 1.00 and EXTREME
        // gives 1.25 as the value fed to the config-based formula.
        this.id = id;
        this.category = category;
        this.bonusScale = bonusScale;
        // 百分比技能：Lv20 默认值就是缩放标度（0.50 = 50%）
        this.defaultLv20Value = bonusScale.lv20Bonus;
    }
    
    /**
     * 构造技能（固定加成技能专用）
     * @param id 技能唯一标识
     * @param category 技能分类
     * @param bonusScale 加成标度（仅用于传参，固定加成技能不使用）
     * @param defaultLv20Value 固定加成技能在 Lv20 的默认值
     */
    protected Skill(String id, SkillCategory category, SkillBonus.BonusScale bonusScale, double defaultLv20Value) {
        this.id = id;
        this.category = category;
        this.bonusScale = bonusScale;
        // Fixed skills pass their own Lv20 value here because FIXED has lv20Bonus 0.0; using the
        // scale would make every level yield zero.
        this.defaultLv20Value = defaultLv20Value;
    }
    
    /**
     * 获取技能 ID
     */
    public String getId() {
        return id;
    }
    
    /**
     * 获取技能标识符（命名空间 ID）
     */
    public class_2960 getIdentifier() {
        // The path is the raw id, so ids must be valid identifier paths (lowercase, no spaces) or
        // identifier creation fails.
        return class_2960.method_60655("pbskills", id);
    }
    
    /**
     * 获取技能分类
     */
    public SkillCategory getCategory() {
        return category;
    }
    
    /**
     * 获取加成标度
     */
    public SkillBonus.BonusScale getBonusScale() {
        return bonusScale;
    }
    
    /**
     * 获取固定加成技能在 Lv20 的默认值
     * 对于百分比技能，返回 bonusScale.lv20Bonus
     */
    public double getDefaultLv20Value() {
        return defaultLv20Value;
    }
    
    /**
     * 获取技能显示名称
     */
    public class_2561 getDisplayName() {
        // Translation keys are derived from the id; renaming an id also needs matching language
        // entries, including the ".desc" key.
        return class_2561.method_43471("skill.pbskills." + id);
    }
    
    /**
     * 获取技能描述
     */
    public class_2561 getDescription() {
        return class_2561.method_43471("skill.pbskills." + id + ".desc");
    }
    
    /**
     * 计算当前等级的加成值
     * 
     * @param level 玩家等级
     * @return 加成比例（百分比技能）或绝对值（固定加成技能）
     */
    public double calculateBonus(int level) {
        // This uses the piecewise scale curve, which gives 0 for every FIXED skill; fixed skills
        // must go through calculateBonusFromConfig instead.
        return SkillBonus.calculateBonus(level, bonusScale);
    }
    
    /**
     * 计算当前等级的加成值（应用配置乘数）
     * 
     * @param level 玩家等级
     * @return 应用乘数后的加成值
     * @deprecated 请使用 calculateBonusFromConfig
     */
    @Deprecated
    public double calculateBonusWithMultiplier(int level) {
        return SkillBonus.calculateBonusWithMultiplier(level, bonusScale, id);
    }
    
    /**
     * 计算当前等级的最终加成值
     * 
     * 公式：最终加成 = LV20数值 × (等级/20) × 全局乘数
     * 
     * @param level 玩家等级
     * @return 最终加成值
     */
    public double calculateBonusFromConfig(int level) {
        // Linear in level, unlike calculateBonus: with default 1.00, level 10 gives 0.5 times the
        // global multiplier, while the scale curve gives about 0.267.
        return BonusConfig.calculateBonus(level, id, defaultLv20Value);
    }
    
    /**
     * 获取用户配置的 LV20 自然值
     */
    public double getConfiguredLv20Value() {
        return BonusConfig.getSkillLv20Value(id, defaultLv20Value);
    }
    
    /**
     * 格式化加成显示（百分比）
     * 
     * @param level 玩家等级
     * @return 格式化的字符串（不含乘数）
     */
    public String formatBonus(int level) {
        // Like calculateBonus this reads the scale, so FIXED skills always show "+0%" unless they
        // override it.
        return SkillBonus.formatBonus(level, bonusScale);
    }
    
    /**
     * 格式化加成显示（应用乘数）
     * 
     * @param level 玩家等级
     * @return 格式化的字符串
     */
    public String formatBonusWithMultiplier(int level) {
        return SkillBonus.formatBonusWithMultiplier(level, bonusScale, id);
    }
    
    /**
     * 获取加成描述文字（如 "+50% 攻击伤害"）
     * 
     * 每个技能应实现此方法返回其特有的加成描述。
     * 返回的是已应用乘数后的最终加成值描述。
     * 
     * @param level 玩家等级
     * @param lv20Value 用户配置的 LV20 自然值
     * @param globalMult 全局乘数
     * @return 加成描述文字
     */
    public abstract String getBonusDescription(int level, double lv20Value, double globalMult);
    
    /**
     * 获取加成描述文字（从配置读取）
     */
    public String getBonusDescriptionFromConfig(int level) {
        // Reads both config values at call time, so the text follows config changes without a
        // restart.
        double lv20Value = getConfiguredLv20Value();
        double globalMult = BonusConfig.getGlobalBonusMultiplier();
        return getBonusDescription(level, lv20Value, globalMult);
    }
    
    /**
     * 获取该技能影响的属性列表
     * 
     * @return 属性条目列表
     */
    public abstract List<class_6880<class_1320>> getAffectedAttributes();
    
    /**
     * 创建该技能的属性修饰符
     * 
     * @param attribute 目标属性
     * @param level 玩家等级
     * @return 属性修饰符实例
     */
    public abstract class_1322 createModifier(class_6880<class_1320> attribute, int level);
    
    /**
     * 获取修饰符操作类型
     * 基类默认返回基础值乘法加成，子类可以重写此方法改变操作类型
     * 
     * @return 修饰符操作类型
     */
    protected class_1322.class_1323 getDefaultOperation() {
        return class_1322.class_1323.field_6330;
    }
    
    /**
     * 生成修饰符 ID
     */
    public class_2960 getModifierId(class_6880<class_1320> attribute) {
        // Unregistered holders have no key and fall back to "unknown"; two such attributes on one
        // skill would get the same modifier id.
        String attrId = attribute.method_40230()
            .map(key -> key.method_29177().method_12832())
            .orElse("unknown");
        // The id is stable per skill and attribute, so reapplying a modifier replaces the earlier
        // one instead of stacking.
        return class_2960.method_60655("pbskills", id + "_" + attrId);
    }
    
    @Override
    public String toString() {
        return "Skill{" + id + ", category=" + category + "}";
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Skill skill)) return false;
        // Equality and hash use only the id, so two instances sharing an id count as one skill in
        // sets and maps.
        return id.equals(skill.id);
    }
    
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
