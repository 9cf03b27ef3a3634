/*
 * A goal for a soldier's AI. canUse rolls the chance and picks a horse, start sends the soldier
 * walking to it, and tick walks again when a walk ends short and mounts once within half a block.
 * The horse field is set in canUse and cleared in stop, so start and tick rely on canUse having
 * just succeeded. Claiming only the MOVE flag lets goals with other flags run alongside it.
 */
package com.welrino.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * A soldier that rides nothing and has no target walks, with the given chance per try, to the
 * nearest tamed, unridden tiny horse within range and mounts it.
 */
public class MountHorseGoal extends Goal {
    // Close enough to climb on
    private static final double MOUNT_DISTANCE = 0.5;

    private final TinySoldierEntity soldier;
    private final double speed;
    private final float chance;
    private final float range;
    private TinyHorseEntity horse;

    public MountHorseGoal(TinySoldierEntity soldier, double speed, float chance, float range) {
        this.soldier = soldier;
        this.speed = speed;
        this.chance = chance;
        this.range = range;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The cheap checks and the random roll come before the entity search, so most tries fail
        // without a scan. With a chance of 0.05, about one try in twenty reaches the search.
        if (soldier.isPassenger() || soldier.getTarget() != null || soldier.getRandom().nextFloat() >= chance) {
            return false;
        }
        horse = findNearestHorse();
        return horse != null;
    }

    private TinyHorseEntity findNearestHorse() {
        // The inflated box is square, so the filter also checks the true distance to keep the
        // reach round.
        List<TinyHorseEntity> horses = soldier.level().getEntitiesOfClass(TinyHorseEntity.class,
            soldier.getBoundingBox().inflate(range),
            h -> h.isAlive() && h.isTamed() && !h.isVehicle() && soldier.distanceTo(h) <= range);
        TinyHorseEntity nearest = null;
        for (TinyHorseEntity h : horses) {
            // Squared distances keep the same order as plain distances without taking a square
            // root.
            if (nearest == null || soldier.distanceToSqr(h) < soldier.distanceToSqr(nearest)) {
                nearest = h;
            }
        }
        return nearest;
    }

    @Override
    public boolean canContinueToUse() {
        // The goal ends once the horse dies, stops being tamed or gains a rider, or once the
        // soldier is riding or has a target; stop then clears the horse.
        return horse != null && horse.isAlive() && horse.isTamed() && !horse.isVehicle()
            && !soldier.isPassenger() && soldier.getTarget() == null;
    }

    @Override
    public void start() {
        soldier.getNavigation().moveTo(horse, speed);
    }

    @Override
    public void tick() {
        // If the mount succeeds, the soldier is a passenger, and the next canContinueToUse check
        // ends the goal.
        if (soldier.distanceTo(horse) < MOUNT_DISTANCE) {
            horse.tryMountBySoldier(soldier);
        } else if (soldier.getNavigation().isDone()) {
            // The horse may have moved away from where the walk ended
            soldier.getNavigation().moveTo(horse, speed);
        }
    }

    @Override
    public void stop() {
        soldier.getNavigation().stop();
        horse = null;
    }
}
