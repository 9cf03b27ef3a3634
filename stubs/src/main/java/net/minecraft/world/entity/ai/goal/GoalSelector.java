// Stand-in for the host class net.minecraft.world.entity.ai.goal.GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeGoal(Goal goal) {
        for (WrappedGoal w : availableGoals) if (w.getGoal() == goal && w.isRunning()) w.stop();
        availableGoals.removeIf(w -> w.getGoal() == goal);
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    // A goal starts unless a running goal of the same or a lower priority number holds one of its flags.
    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal w : goals) if (w.isRunning() && !w.getGoal().canContinueToUse()) w.stop();
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !availableGoals.contains(w)) continue;
            List<WrappedGoal> rivals = new ArrayList<>();
            boolean blocked = false;
            for (WrappedGoal r : goals) {
                if (r != w && r.isRunning() && !Collections.disjoint(r.getGoal().getFlags(), w.getGoal().getFlags())) {
                    // Minecraft also refuses to replace a running goal that cannot be interrupted,
                    // and skips goals with disabled flags; neither check exists here.
                    if (r.getPriority() <= w.getPriority()) blocked = true;
                    rivals.add(r);
                }
            }
            if (blocked || !w.getGoal().canUse()) continue;
            rivals.forEach(WrappedGoal::stop);
            w.start();
        }
        for (WrappedGoal w : goals) if (w.isRunning() && availableGoals.contains(w)) w.getGoal().tick();
    }
}
