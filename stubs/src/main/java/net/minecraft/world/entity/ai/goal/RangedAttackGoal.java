// Stand-in for the host class net.minecraft.world.entity.ai.goal.RangedAttackGoal.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedMob;
    private final double speedModifier;
    private final int attackInterval;
    private final float attackRadius;
    private int attackTime;

    public RangedAttackGoal(RangedAttackMob rangedMob, double speedModifier, int attackInterval, float attackRadius) {
        if (!(rangedMob instanceof Mob m)) throw new IllegalArgumentException("RangedAttackGoal needs a Mob");
        this.mob = m;
        this.rangedMob = rangedMob;
        this.speedModifier = speedModifier;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() { attackTime = attackInterval; }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        if (attackTime > 0) attackTime--;
        // Sight is never checked and the mob is not turned toward its target, unlike Minecraft,
        // which needs line of sight before shooting.
        double distance = mob.distanceTo(target);
        if (distance > attackRadius) {
            mob.getNavigation().moveTo(target, speedModifier);
            return;
        }
        mob.getNavigation().stop();
        if (attackTime <= 0) {
            attackTime = attackInterval;
            rangedMob.performRangedAttack(target, (float) Math.max(0.1, Math.min(1.0, distance / attackRadius)));
        }
    }
}
