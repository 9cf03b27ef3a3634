// Stand-in for the host class net.minecraft.world.entity.projectile.arrow.AbstractArrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickup, ItemStack firedFromWeapon) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    protected abstract ItemStack getDefaultPickupItem();

    public double getBaseDamage() { return baseDamage; }

    /**
     * Sets exactly twice the velocity; the game's method also adds a random amount that grows with
     * difficulty.
     */
    public void setBaseDamageFromMob(float velocity) { baseDamage = 2.0 * velocity; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel level) {
            // Deals the flat base damage; the game scales arrow damage by the arrow's speed.
            result.getEntity().hurtServer(level, damageSources().arrow(this, getOwner()), (float) baseDamage);
            playSound(SoundEvents.ARROW_HIT, 1.0F, 1.0F);
        }
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Always plays the hit sound and removes the arrow; a game arrow sticks in the block.
        playSound(SoundEvents.ARROW_HIT, 1.0F, 1.0F);
        discard();
    }
}
