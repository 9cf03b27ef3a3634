/*
 * Round-trips a soldier and a horse through NBT. Each is saved with saveWithoutId, read into a
 * newly created entity of its type, and the copy's gear, attributes, counters, colour and
 * rider-derived state are checked.
 */
package com.welrino.entity;

import static com.welrino.TestServer.soldier;
import static org.junit.jupiter.api.Assertions.*;

import com.welrino.TestServer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SaveLoadTest {
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        level = TestServer.freshLevel();
    }

    /**
     * Writes the entity's saved fields, without its type id, into a new CompoundTag through
     * TagValueOutput.
     */
    static CompoundTag save(Entity entity) {
        CompoundTag tag = new CompoundTag();
        entity.saveWithoutId(new TagValueOutput(tag));
        return tag;
    }

    /**
     * Creates a blank entity of the given type with the LOAD spawn reason and fills it from the
     * tag, giving a copy separate from the saved one.
     */
    private <T extends Entity> T load(EntityType<T> type, CompoundTag tag) {
        T entity = type.create(level, EntitySpawnReason.LOAD);
        entity.load(new TagValueInput(tag));
        return entity;
    }

    @Test
    void soldiersAndHorsesKeepTheirStateThroughSaveAndLoad() {
        TinySoldierEntity soldier = soldier("blue_concrete", 10, 0);
        soldier.setWeaponHeld(new ItemStack(Items.IRON_SWORD));
        soldier.setArmorWorn(new ItemStack(Items.IRON_CHESTPLATE));
        soldier.setShieldHeld(new ItemStack(Items.SHIELD));
        // Two kills before saving; the second save below must still show Kills 2, XP 20 and Rank
        // 2.
        CombatTest.kill(soldier, 2);
        TinySoldierEntity loaded = load(ModEntities.TINY_SOLDIER_ENTITY_TYPE, save(soldier));
        assertEquals("blue_concrete", loaded.getSoldierMaterial());
        assertSame(Items.IRON_SWORD, loaded.getWeaponHeld().getItem());
        assertSame(Items.IRON_CHESTPLATE, loaded.getArmorWorn().getItem());
        assertSame(Items.SHIELD, loaded.getShieldHeld().getItem());
        assertEquals(4.0, loaded.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0.45, loaded.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
        assertEquals(0.25f, loaded.getRankSystem().getDamageResistance());
        // Saving the loaded copy again shows the counters survive a second trip; getIntOr falls
        // back to 0, so a dropped key fails the check.
        CompoundTag again = save(loaded);
        assertEquals(2, again.getIntOr("Kills", 0));
        assertEquals(20, again.getIntOr("XP", 0));
        assertEquals(2, again.getIntOr("Rank", 0));

        TinyHorseEntity horse = TestServer.spawn(ModEntities.TINY_HORSE_ENTITY_TYPE, 20, 0);
        horse.setTamed(true);
        horse.setHorseColor(TinyHorseEntity.HorseColor.PINK);
        assertTrue(horse.tryMountBySoldier(soldier("pink_concrete", 20, 0)));
        // The loaded horse has no rider, so its material and 0.2 speed can only come from the
        // saved tag.
        TinyHorseEntity loadedHorse = load(ModEntities.TINY_HORSE_ENTITY_TYPE, save(horse));
        assertEquals(TinyHorseEntity.HorseColor.PINK, loadedHorse.getHorseColor());
        assertEquals("pink_concrete", loadedHorse.getSoldierMaterial());
        assertTrue(loadedHorse.isTamed());
        assertEquals(0.2, loadedHorse.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }
}
