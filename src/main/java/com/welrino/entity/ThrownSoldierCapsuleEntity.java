package com.welrino.entity;

import com.welrino.item.ModItems;
import com.welrino.registry.SoldierMaterialRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A falling soldier capsule. Where it lands it releases one soldier of its material, sometimes
 * already mounted on a tamed tiny horse of the material's colour.
 */
public class ThrownSoldierCapsuleEntity extends ThrowableItemProjectile {
    // The soldiers' default team, for a capsule made by its entity type alone
    private String material = "red_concrete";

    public ThrownSoldierCapsuleEntity(EntityType<? extends ThrownSoldierCapsuleEntity> entityType, Level world) {
        super(entityType, world);
    }

    public ThrownSoldierCapsuleEntity(ServerLevel world, double x, double y, double z, ItemStack stack, String material) {
        super(ModEntities.THROWN_SOLDIER_CAPSULE_ENTITY_TYPE, x, y, z, world, stack);
        this.material = material;
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.SOLDIER_CAPSULE;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(this.level() instanceof ServerLevel world)) {
            return;
        }
        Vec3 pos = result.getLocation();
        TinySoldierEntity soldier = ModEntities.TINY_SOLDIER_ENTITY_TYPE.create(world, EntitySpawnReason.TRIGGERED);
        if (soldier != null) {
            soldier.setPos(pos.x, pos.y, pos.z);
            soldier.setSoldierMaterial(material);
            world.addFreshEntity(soldier);

            // One capsule in four also brings a tamed horse; nothing else tames tiny horses
            if (this.random.nextInt(4) == 0) {
                TinyHorseEntity horse = ModEntities.TINY_HORSE_ENTITY_TYPE.create(world, EntitySpawnReason.TRIGGERED);
                if (horse != null) {
                    horse.setPos(pos.x, pos.y, pos.z);
                    horse.setTamed(true);
                    SoldierColor color = SoldierMaterialRegistry.getColor(material);
                    // A material without a colour gives a brown horse
                    horse.setHorseColor(color == null ? TinyHorseEntity.HorseColor.BROWN
                        : TinyHorseEntity.HorseColor.fromSoldierColor(color));
                    world.addFreshEntity(horse);
                    horse.tryMountBySoldier(soldier);
                }
            }
        }
        this.discard();
    }
}
