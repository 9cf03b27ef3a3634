/*
 * Builds the mod's four entity types once, when the class loads, and hands those same objects to
 * the entity type registry. Only the two living mobs also get attribute sets. Each type's
 * build-time key and its registration id come from the same name under the welrino namespace, so
 * both must change together when a name changes.
 */
package com.welrino.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModEntities {
    /**
     * Sizes are width then height in blocks, so the soldier's box is 0.125 wide and 0.3 tall.
     */
    public static final EntityType<TinySoldierEntity> TINY_SOLDIER_ENTITY_TYPE =
        EntityType.Builder.<TinySoldierEntity>of(TinySoldierEntity::new, MobCategory.CREATURE)
            .sized(0.125f, 0.3f).build(key("tiny_soldier"));
    public static final EntityType<TinyHorseEntity> TINY_HORSE_ENTITY_TYPE =
        EntityType.Builder.<TinyHorseEntity>of(TinyHorseEntity::new, MobCategory.CREATURE)
            .sized(0.2f, 0.24f).build(key("tiny_horse"));
    public static final EntityType<ThrownSoldierCapsuleEntity> THROWN_SOLDIER_CAPSULE_ENTITY_TYPE =
        EntityType.Builder.<ThrownSoldierCapsuleEntity>of(ThrownSoldierCapsuleEntity::new, MobCategory.MISC)
            .sized(0.25f, 0.25f).build(key("thrown_soldier_capsule"));
    // A vanilla arrow's 0.5 box at the soldiers' 0.15 scale
    public static final EntityType<ScaledArrowEntity> SCALED_ARROW_ENTITY_TYPE =
        EntityType.Builder.<ScaledArrowEntity>of(ScaledArrowEntity::new, MobCategory.MISC)
            .sized(0.5f * 0.15f, 0.5f * 0.15f).build(key("scaled_arrow"));

    /**
     * The builder needs this key at build time. It must name the same path that register later
     * passes through id, e.g. key("tiny_soldier") pairs with id("tiny_soldier").
     */
    private static ResourceKey<EntityType<?>> key(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE, id(name));
    }

    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("welrino", name);
    }

    /**
     * Called for every registry's RegisterEvent; the event only takes the types in the entity
     * type one.
     */
    public static void register(RegisterEvent event) {
        // The suppliers return the objects already built into the static fields, so the registry
        // and the fields hold the same instances.
        event.register(Registries.ENTITY_TYPE, id("tiny_soldier"), () -> TINY_SOLDIER_ENTITY_TYPE);
        event.register(Registries.ENTITY_TYPE, id("tiny_horse"), () -> TINY_HORSE_ENTITY_TYPE);
        event.register(Registries.ENTITY_TYPE, id("thrown_soldier_capsule"), () -> THROWN_SOLDIER_CAPSULE_ENTITY_TYPE);
        event.register(Registries.ENTITY_TYPE, id("scaled_arrow"), () -> SCALED_ARROW_ENTITY_TYPE);
    }

    /**
     * Only the soldier and the horse get attributes; the capsule and the arrow extend projectile
     * classes, not LivingEntity, and take none.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(TINY_SOLDIER_ENTITY_TYPE, TinySoldierEntity.createTinySoldierAttributes().build());
        event.put(TINY_HORSE_ENTITY_TYPE, TinyHorseEntity.createTinyHorseAttributes().build());
    }
}
