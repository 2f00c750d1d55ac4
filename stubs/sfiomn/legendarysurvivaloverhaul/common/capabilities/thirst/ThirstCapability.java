// Stand-in for the survival mod: a player's hydration, falling one point every 200 of its ticks.
package sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst;

public class ThirstCapability {
    public static final int MAX_HYDRATION = 20;
    private static final int TICKS_PER_POINT = 200;

    private int hydration = MAX_HYDRATION;
    private int ticks;

    public int getHydrationLevel() {
        return hydration;
    }

    /** Counts one tick of its player. */
    public void tick() {
        if (++ticks % TICKS_PER_POINT == 0) hydration = Math.max(0, hydration - 1);
    }
}
