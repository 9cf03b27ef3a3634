/*
 * Tests how weapon, armor and shield stats are read from datapack JSON under
 * <namespace>/<kind>_stats. A test writes files with TestServer.datapackFile, reloads the server,
 * then checks a soldier's attributes or the stats managers directly. tearDown deletes the
 * datapacks and reloads, so the next test sees only the mod's own data. The last test calls each
 * stats class's fromJson on an empty object to check the defaults.
 */
package com.welrino;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.welrino.entity.TinySoldierEntity;
import com.welrino.weapon.ArmorStats;
import com.welrino.weapon.ArmorStatsManager;
import com.welrino.weapon.ShieldStats;
import com.welrino.weapon.WeaponStats;
import com.welrino.weapon.WeaponStatsManager;

import java.io.IOException;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StatsDataTest {
    /**
     * The manager is a single instance that reloads in place, so this field sees the new data
     * after each reload.
     */
    private final WeaponStatsManager weapons = WeaponStatsManager.getInstance();

    @BeforeEach
    void setUp() {
        TestServer.freshLevel();
    }

    @AfterEach
    void tearDown() throws IOException {
        TestServer.removeDatapacks();
    }

    @Test
    void weaponStatsFollowTheDatapack() throws IOException {
        TestServer.datapackFile("welrino/weapon_stats/swords.json", "{\"minecraft:iron_sword\": {\"attack_damage\": 7.0, \"attack_speed\": 0.9}}");
        // This file is malformed JSON; the test checks that the reload still reports success and
        // the other entries still load.
        TestServer.datapackFile("welrino/weapon_stats/bad.json", "{\"minecraft:stick\": ");
        assertEquals("Reloading!", TestServer.SERVER.runCommand("reload"));
        TinySoldierEntity soldier = TestServer.soldier("red_concrete", 0, 0);
        soldier.setWeaponHeld(new ItemStack(Items.IRON_SWORD));
        // Holding the sword sets the soldier's base attack damage and speed from the datapack
        // entry, 7.0 and 0.9.
        assertEquals(7.0, soldier.getAttributeBaseValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0.9, soldier.getAttributeBaseValue(Attributes.ATTACK_SPEED));
        // The mod's built-in spear entry is still present alongside the datapack's entries.
        assertTrue(weapons.hasCustomStats(Identifier.parse("minecraft:iron_spear")));
        // The malformed file sets nothing for the stick, so its damage reads 1.5.
        assertEquals(1.5, weapons.getWeaponStats(Items.STICK).getAttackDamage());
    }

    @Test
    void laterFileWinsAndNoFileGivesTheFallback() throws IOException {
        // Files are listed in id order: a.json before b.json
        TestServer.datapackFile("t/weapon_stats/a.json", "{\"t:lance\": {\"attack_damage\": 1.0}}");
        TestServer.datapackFile("t/weapon_stats/b.json", "{\"t:lance\": {\"attack_damage\": 2.0}}");
        TestServer.SERVER.reload();
        // Both files define t:lance, and b.json is read after a.json, so its 2.0 wins.
        assertEquals(2.0, weapons.getWeaponStats(Identifier.parse("t:lance")).getAttackDamage());
        try {
            // Reloading from a source that lists no files leaves only the fallback table: 7
            // entries, with the iron sword at 4.0 damage and 0.50 speed.
            weapons.onResourceManagerReload((folder, filter) -> Map.of());
            assertEquals(7, weapons.getAllWeaponStats().size());
            assertEquals(4.0, weapons.getWeaponStats(Items.IRON_SWORD).getAttackDamage());
            assertEquals(0.50, weapons.getWeaponStats(Items.IRON_SWORD).getAttackSpeed());
        } finally {
            // A real reload afterwards restores the datapack data for the rest of the test and for
            // tearDown.
            TestServer.SERVER.reload();
        }
    }

    @Test
    void armorAndShieldStatsFollowTheDatapack() throws IOException {
        TestServer.datapackFile("welrino/armor_stats/chestplates.json",
            "{\"minecraft:iron_chestplate\": {\"damage_resist\": 2.0, \"knockback_resist\": 0.5}}");
        TestServer.datapackFile("welrino/armor_stats/bad.json",
            "{\"minecraft:diamond_chestplate\": {}, \"minecraft:golden_chestplate\": {\"damage_resist\": \"x\"}}");
        TestServer.datapackFile("welrino/shield_stats/shields.json", "{\"minecraft:shield\": {\"block_chance\": 1.0}}");
        TestServer.SERVER.reload();
        TinySoldierEntity soldier = TestServer.soldier("red_concrete", 0, 0);
        soldier.setArmorWorn(new ItemStack(Items.IRON_CHESTPLATE));
        soldier.setShieldHeld(new ItemStack(Items.SHIELD));
        assertEquals(2.0, soldier.getArmorStats().getDamageResist());
        // Knockback resistance is 0.35 with no armour (see EquipmentTest) plus the chestplate's
        // 0.5, giving 0.85.
        assertEquals(0.85, soldier.getAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
        assertEquals(1.0, soldier.getShieldStats().getBlockChance());
        // A bad file is skipped whole, its good entries too
        assertSame(ArmorStats.DEFAULT, ArmorStatsManager.getInstance().getArmorStats(Items.DIAMOND_CHESTPLATE));
    }

    @Test
    void missingKeysTakeTheDefaults() {
        Identifier id = Identifier.parse("welrino:default");
        // The objects are compared through toString, so every field that toString prints must
        // equal the default.
        assertEquals(WeaponStats.DEFAULT.toString(), WeaponStats.fromJson(id, new JsonObject()).toString());
        assertEquals(ArmorStats.DEFAULT.toString(), ArmorStats.fromJson(id, new JsonObject()).toString());
        assertEquals(ShieldStats.DEFAULT.toString(), ShieldStats.fromJson(id, new JsonObject()).toString());
    }
}
