/*
 * Precomputes, once at class load, the XP cost of each level up to MAX_LEVEL and the running total
 * needed to reach it. getLevelFromXP binary-searches those totals, and the progress methods
 * combine its result with the per-level costs. Each level costs the previous cost times a growth
 * factor that rises with the level band, rounded.
 */
package com.pb.skills.data;

/**
 * Skill progression curve.
 * Levels up to 360, increasing XP per level.
 */
public class XPCurve {
    public static final int MAX_LEVEL = 360;
    public static final int BASE_XP = 100;
    
    private static final long[] XP_FOR_LEVEL = new long[MAX_LEVEL + 1];
    private static final long[] CUMULATIVE_XP = new long[MAX_LEVEL + 1];
    
    static {
        XP_FOR_LEVEL[0] = 0;
        XP_FOR_LEVEL[1] = BASE_XP;
        CUMULATIVE_XP[0] = 0;
        CUMULATIVE_XP[1] = BASE_XP;
        
        // Worked values: level 2 costs round(100 × 1.05) = 105 and level 3 costs round(105 × 1.05)
        // = 110. That gives cumulative totals of 205 and 315.
        for (int level = 2; level <= MAX_LEVEL; level++) {
            double multiplier = getMultiplierForLevel(level);
            XP_FOR_LEVEL[level] = Math.round(XP_FOR_LEVEL[level - 1] * multiplier);
            CUMULATIVE_XP[level] = CUMULATIVE_XP[level - 1] + XP_FOR_LEVEL[level];
        }
    }
    
    private static double getMultiplierForLevel(int level) {
        if (level <= 50) return 1.05;
        else if (level <= 150) return 1.06;
        else if (level <= 280) return 1.07;
        else return 1.08;
    }
    
    /** Returns the XP required to progress from level-1 to level. */
    public static long getXPForLevel(int level) {
        // Out-of-range levels cost 0, whereas getCumulativeXP clamps high levels to the maximum
        // total.
        if (level < 0 || level > MAX_LEVEL) return 0;
        return XP_FOR_LEVEL[level];
    }
    
    public static long getCumulativeXP(int level) {
        if (level < 0) return 0;
        if (level > MAX_LEVEL) return CUMULATIVE_XP[MAX_LEVEL];
        return CUMULATIVE_XP[level];
    }
    
    /**
     * Finds the highest level whose cumulative total is at most totalXP, which relies on the
     * totals strictly increasing. For example, 250 XP gives level 2, since 205 ≤ 250 < 315.
     * Negative input matches no level and returns 0.
     */
    public static int getLevelFromXP(long totalXP) {
        int left = 0, right = MAX_LEVEL;
        while (left <= right) {
            int mid = (left + right) / 2;
            if (CUMULATIVE_XP[mid] <= totalXP) {
                if (mid == MAX_LEVEL || CUMULATIVE_XP[mid + 1] > totalXP) {
                    return mid;
                }
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }
        return 0;
    }
    
    public static long getXPInCurrentLevel(long totalXP) {
        int level = getLevelFromXP(totalXP);
        if (level >= MAX_LEVEL) return 0;
        return totalXP - CUMULATIVE_XP[level];
    }
    
    public static long getXPForNextLevel(int currentLevel) {
        if (currentLevel >= MAX_LEVEL) return 0;
        return XP_FOR_LEVEL[currentLevel + 1];
    }
    
    public static float getProgressToNextLevel(long totalXP) {
        int level = getLevelFromXP(totalXP);
        if (level >= MAX_LEVEL) return 1.0f;
        long xpInLevel = getXPInCurrentLevel(totalXP);
        long xpNeeded = getXPForNextLevel(level);
        if (xpNeeded == 0) return 1.0f;
        // For 250 XP this gives 45 (250 − 205) over the 110 needed for level 3, about 0.41.
        return (float) xpInLevel / xpNeeded;
    }
}
