// Stand-in for the host class net.minecraft.world.entity.ai.navigation.PathNavigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Walks straight at speed x MOVEMENT_SPEED blocks a tick; a rider moves its mount at the mount's speed.
public class PathNavigation {
    protected final Mob mob;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; }

    /**
     * Always reports success and ignores height; Minecraft returns false when no path is found and
     * plans around blocks.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        targetPos = null;
        targetEntity = entity;
        speedModifier = speed;
        return true;
    }

    public boolean isDone() { return targetPos == null && targetEntity == null; }

    public void stop() {
        targetPos = null;
        targetEntity = null;
    }

    public void tick() {
        if (targetEntity != null && !targetEntity.isAlive()) stop();
        if (isDone()) return;
        Vec3 to = targetEntity != null ? targetEntity.position() : targetPos;
        Entity mover = mob.getRootVehicle();
        AttributeInstance speed = mover instanceof LivingEntity living ? living.getAttribute(Attributes.MOVEMENT_SPEED) : null;
        double step = speedModifier * (speed == null ? 0.0 : speed.getValue());
        double dx = to.x - mover.getX(), dz = to.z - mover.getZ(), d = Math.sqrt(dx * dx + dz * dz);
        if (d <= Math.max(0.05, step)) {
            mover.walk(dx, dz);
            stop();
        } else {
            mover.walk(dx / d * step, dz / d * step);
        }
    }
}
