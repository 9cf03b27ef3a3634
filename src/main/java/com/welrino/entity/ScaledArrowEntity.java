/*
 * An arrow that uses the small scaled_arrow entity type; in all other respects it behaves like the
 * vanilla arrow base class.
 */
package com.welrino.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * An arrow whose entity type is sized for the tiny soldiers.
 */
public class ScaledArrowEntity extends AbstractArrow {

    /**
     * Used by the entity type's factory, e.g. when a saved arrow is loaded.
     */
    public ScaledArrowEntity(EntityType<? extends ScaledArrowEntity> entityType, Level world) {
        super(entityType, world);
    }

    /**
     * Used when a soldier shoots; the base class takes the owner, the arrow stack and the bow
     * stack.
     */
    public ScaledArrowEntity(Level world, LivingEntity owner, ItemStack arrow, ItemStack shotFrom) {
        super(ModEntities.SCALED_ARROW_ENTITY_TYPE, owner, world, arrow, shotFrom);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // Picking the arrow up gives a plain vanilla arrow.
        return new ItemStack(Items.ARROW);
    }
}
