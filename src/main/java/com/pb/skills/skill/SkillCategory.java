package com.pb.skills.skill;

import java.util.Optional;

/**
 * Groups the skills; the icon is drawn before each skill name on the HUD.
 */
public enum SkillCategory {
    /**
     * The icon is a single character; skill rows print it, then a space, then the display name
     * (see ScreenJobsTest).
     */
    COMBAT("⚔"),
    MINING("⛏"),
    SURVIVAL("❤");

    private final String icon;

    SkillCategory(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Finds a category by its name, ignoring case (for example "combat" or "COMBAT").
     */
    public static Optional<SkillCategory> fromId(String id) {
        for (SkillCategory category : values()) {
            // equalsIgnoreCase is false for null, so a null id gives empty instead of throwing.
            if (category.name().equalsIgnoreCase(id)) {
                return Optional.of(category);
            }
        }
        return Optional.empty();
    }
}
