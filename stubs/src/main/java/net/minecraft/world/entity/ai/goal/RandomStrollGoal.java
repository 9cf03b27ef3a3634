// Stand-in for the host class net.minecraft.world.entity.ai.goal.RandomStrollGoal.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return !mob.isPassenger() && mob.getNavigation().isDone() && mob.getRandom().nextInt(interval) == 0;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isPassenger(); }

    @Override
    public void start() { moveNearby(mob, speedModifier, 10.0); }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    /**
     * Picks any point in a square at height zero with no reachability check, unlike Minecraft's
     * random position search.
     */
    static void moveNearby(PathfinderMob mob, double speed, double range) {
        double x = mob.getX() + (mob.getRandom().nextDouble() * 2 - 1) * range;
        double z = mob.getZ() + (mob.getRandom().nextDouble() * 2 - 1) * range;
        mob.getNavigation().moveTo(x, 0, z, speed);
    }
}
