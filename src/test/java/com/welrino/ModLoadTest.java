/*
 * Checks what the mod sets up at load. Its items and entity types must be the very instances held
 * in the global registries under the welrino namespace. Summoned entities must carry the expected
 * attribute values, the command root must appear in completions, and the built-in weapon stats
 * must already be loaded.
 */
package com.welrino;

import static org.junit.jupiter.api.Assertions.*;

import com.welrino.entity.ModEntities;
import com.welrino.entity.TinyHorseEntity;
import com.welrino.entity.TinySoldierEntity;
import com.welrino.item.ModItems;
import com.welrino.weapon.WeaponStatsManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @BeforeEach
    void setUp() {
        // Emptying the level first makes all(...).get(0) below find the entity this test summoned.
        TestServer.freshLevel();
    }

    @Test
    void modRegistersItsContentCommandsAndData() {
        assertSame(ModItems.SOLDIER_CAPSULE, BuiltInRegistries.ITEM.getValue(Identifier.parse("welrino:soldier_capsule")));
        assertSame(ModItems.SHARPENED_STICK, BuiltInRegistries.ITEM.getValue(Identifier.parse("welrino:sharpened_stick")));
        assertSame(ModEntities.TINY_SOLDIER_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("welrino:tiny_soldier")));
        assertSame(ModEntities.TINY_HORSE_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("welrino:tiny_horse")));

        assertEquals("Summoned new tiny_soldier", TestServer.SERVER.runCommand("summon welrino:tiny_soldier 0 0 0"));
        TestServer.SERVER.runCommand("summon welrino:tiny_horse 1 0 0");
        TinySoldierEntity soldier = CommandsTest.all(TinySoldierEntity.class).get(0);
        // Scale is compared with a small tolerance because it is a fractional double.
        assertEquals(0.15, soldier.getAttributeValue(Attributes.SCALE), 1e-9);
        assertEquals(6.0, soldier.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(8.0, soldier.getAttributeValue(Attributes.FOLLOW_RANGE));
        assertEquals(0.16, CommandsTest.all(TinyHorseEntity.class).get(0).getAttributeValue(Attributes.SCALE), 1e-9);

        // Completing empty input lists the root commands, and the mod's root must be among them.
        assertTrue(TestServer.SERVER.getCompletions("").contains("welrino"));
        // The iron spear entry comes from the mod's own data, with no datapack added.
        assertTrue(WeaponStatsManager.getInstance().hasCustomStats(Identifier.parse("minecraft:iron_spear")));
    }
}
