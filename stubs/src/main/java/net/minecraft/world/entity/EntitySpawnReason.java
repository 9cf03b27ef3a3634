// Stand-in for the host class net.minecraft.world.entity.EntitySpawnReason.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, COMMAND, BREEDING, SPAWN_ITEM_USE, TRIGGERED, MOB_SUMMONED, LOAD }
