/*
 * Keeps one shared table from skill id to skill instance, ordered by insertion, and answers
 * lookups from it. The static block fills the table through register, and every other method only
 * reads it. The order of the register calls is therefore the order that getAll, getAllIds and
 * getByCategory report.
 */
package com.pb.skills.skill;

import com.pb.skills.skill.impl.combat.ConstitutionSkill;
import com.pb.skills.skill.impl.combat.DeadlyReachSkill;
import com.pb.skills.skill.impl.combat.FurySkill;
import com.pb.skills.skill.impl.combat.ImpetusSkill;
import com.pb.skills.skill.impl.combat.StrengthSkill;
import com.pb.skills.skill.impl.combat.SweepingBlowSkill;
import com.pb.skills.skill.impl.mining.DiverSkill;
import com.pb.skills.skill.impl.mining.ExcavatorSkill;
import com.pb.skills.skill.impl.mining.LumberjackSkill;
import com.pb.skills.skill.impl.mining.MinerSkill;
import com.pb.skills.skill.impl.mining.ProspectorSkill;
import com.pb.skills.skill.impl.survival.AcrobatSkill;
import com.pb.skills.skill.impl.survival.BreathingSkill;
import com.pb.skills.skill.impl.survival.ClimberSkill;
import com.pb.skills.skill.impl.survival.JumperSkill;
import com.pb.skills.skill.impl.survival.MasterySkill;
import com.pb.skills.skill.impl.survival.SpeedSkill;
import com.pb.skills.skill.impl.survival.SwimmerSkill;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Holds every skill by id, in a fixed order: combat, mining, then survival.
 * Filled when the class loads, so player data can read it at any time.
 */
public class SkillRegistry {

    /**
     * A LinkedHashMap, so iteration follows the order of the register calls below.
     */
    private static final Map<String, Skill> SKILLS = new LinkedHashMap<>();

    static {
        // Combate
        register(StrengthSkill.INSTANCE);
        register(FurySkill.INSTANCE);
        register(ConstitutionSkill.INSTANCE);
        register(ImpetusSkill.INSTANCE);
        register(SweepingBlowSkill.INSTANCE);
        register(DeadlyReachSkill.INSTANCE);

        // Mineração
        register(MinerSkill.INSTANCE);
        register(ExcavatorSkill.INSTANCE);
        register(LumberjackSkill.INSTANCE);
        register(DiverSkill.INSTANCE);
        register(ProspectorSkill.INSTANCE);

        // Sobrevivência
        register(SpeedSkill.INSTANCE);
        register(JumperSkill.INSTANCE);
        register(AcrobatSkill.INSTANCE);
        register(ClimberSkill.INSTANCE);
        register(SwimmerSkill.INSTANCE);
        register(BreathingSkill.INSTANCE);
        register(MasterySkill.INSTANCE);
    }

    /**
     * A second skill with an id already present replaces the first one's value but keeps the first
     * one's place, because a LinkedHashMap does not reorder an existing key that is put again.
     */
    private static void register(Skill skill) {
        SKILLS.put(skill.getId(), skill);
    }

    /**
     * An id with no skill gives an empty Optional instead of null.
     */
    public static Optional<Skill> get(String id) {
        return Optional.ofNullable(SKILLS.get(id));
    }

    /**
     * A read-only view over the table's values, not a copy; callers cannot add or remove skills
     * through it.
     */
    public static Collection<Skill> getAll() {
        return Collections.unmodifiableCollection(SKILLS.values());
    }

    public static Set<String> getAllIds() {
        return Collections.unmodifiableSet(SKILLS.keySet());
    }

    public static boolean exists(String id) {
        return SKILLS.containsKey(id);
    }

    /**
     * Skills of one category, in registry order.
     */
    public static List<Skill> getByCategory(SkillCategory category) {
        // Compares categories by identity, which is sound for enum constants. A category with no
        // skills gives an empty list, and the returned list cannot be modified.
        return SKILLS.values().stream()
                .filter(skill -> skill.getCategory() == category)
                .toList();
    }
}
