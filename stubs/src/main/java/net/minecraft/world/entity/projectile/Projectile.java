// Stand-in for the host class net.minecraft.world.entity.projectile.Projectile.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;
    private boolean landed;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // Unlike Minecraft, the projectile's rotation is not turned to face its new flight
        // direction.
        Vec3 spread = new Vec3(random.nextGaussian(), random.nextGaussian(), random.nextGaussian()).scale(0.01 * inaccuracy);
        setDeltaMovement(new Vec3(x, y, z).normalize().add(spread).scale(velocity));
    }

    /**
     * The item stack is ignored; Minecraft applies its on-spawn effects, such as enchantments, to
     * the projectile.
     */
    public static <T extends Projectile> T spawnProjectileUsingShoot(T projectile, ServerLevel level, ItemStack stack,
            double x, double y, double z, float velocity, float inaccuracy) {
        projectile.shoot(x, y, z, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    // On the server it hits the first living entity on its way, or else the ground.
    @Override
    public void tick() {
        tickCount++;
        if (landed) return;
        Vec3 from = position(), v = getDeltaMovement(), to = from.add(v);
        setDeltaMovement(v.add(0, -getDefaultGravity(), 0));
        if (!level().isClientSide()) {
            double pad = getBbWidth() / 2.0;
            LivingEntity hit = null;
            Vec3 at = null;
            AABB path = new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(pad + 1.0);
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, path, this::canHit)) {
                Optional<Vec3> p = e.getBoundingBox().inflate(pad).clip(from, to);
                if (p.isPresent() && (at == null || from.distanceToSqr(p.get()) < from.distanceToSqr(at))) {
                    hit = e;
                    at = p.get();
                }
            }
            if (hit != null) {
                setPos(at.x, at.y, at.z);
                onHit(new EntityHitResult(hit, at));
                return;
            }
            // Ground is the plane y = 0; no blocks are traced, unlike Minecraft's collision
            // against world geometry.
            if (to.y <= 0) {
                double t = from.y <= 0 ? 0 : from.y / (from.y - to.y);
                setPos(from.x + v.x * t, 0, from.z + v.z * t);
                setDeltaMovement(Vec3.ZERO);
                landed = true;
                onHit(new BlockHitResult(position()));
                return;
            }
        }
        setPos(to.x, Math.max(0, to.y), to.z);
    }

    protected boolean canHit(Entity e) {
        return e != this && e != owner && e.isAlive()
            && (owner == null || (e.getVehicle() != owner && owner.getVehicle() != e));
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }
}
