/*
 * Tests how soldiers gather, craft and drop equipment. Items are dropped beside soldiers with
 * drop, and tickInPlace pins each soldier to its spot every tick so it stays over its pile. The
 * first test then checks weapons, armour, shields and leftover stack counts. The crafting test
 * calls checkForSpearCrafting directly with a fixed random seed. The drop test sets drop chances
 * of 1 and then 0 through datapacks and kills a soldier.
 */
package com.welrino.entity;

import static com.welrino.TestServer.soldier;
import static org.junit.jupiter.api.Assertions.*;

import com.welrino.TestServer;
import com.welrino.item.ModItems;

import java.io.IOException;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EquipmentTest {
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        level = TestServer.freshLevel();
    }

    @AfterEach
    void tearDown() throws IOException {
        TestServer.removeDatapacks();
    }

    private ItemEntity drop(TinySoldierEntity at, Item item, int count) {
        // The stack lands at ground level under the soldier.
        ItemEntity entity = new ItemEntity(level, at.getX(), 0, at.getZ(), new ItemStack(item, count));
        level.addFreshEntity(entity);
        return entity;
    }

    // Ticks the world while the soldiers stay on their spots (they would stroll off)
    static void tickInPlace(int ticks, TinySoldierEntity... soldiers) {
        Vec3[] spots = new Vec3[soldiers.length];
        // Positions are taken once, before ticking starts.
        for (int i = 0; i < soldiers.length; i++) spots[i] = soldiers[i].position();
        for (int t = 0; t < ticks; t++) {
            // Each soldier is moved back to its spot at Y 0 before every tick.
            for (int i = 0; i < soldiers.length; i++) soldiers[i].setPos(spots[i].x, 0, spots[i].z);
            TestServer.tick(1);
        }
    }

    @Test
    void soldiersPickUpConvertAndUpgradeWhatLiesBesideThem() {
        // The soldiers stand 3 blocks apart along x, each with its own pile.
        TinySoldierEntity picker = soldier("red_concrete", 10, 0), smith = soldier("red_concrete", 13, 0),
            sharpener = soldier("red_concrete", 16, 0), spearman = soldier("red_concrete", 19, 0),
            tanner = soldier("red_concrete", 22, 0);
        ItemEntity sticks = drop(picker, Items.STICK, 3), chest = drop(picker, Items.IRON_CHESTPLATE, 1),
            shield = drop(picker, Items.SHIELD, 1);
        ItemEntity planks = drop(smith, Items.OAK_PLANKS, 1), ingot = drop(smith, Items.IRON_INGOT, 1);
        sharpener.setWeaponHeld(new ItemStack(Items.STICK));
        ItemEntity flint = drop(sharpener, Items.FLINT, 2);
        // With a chestplate worn the spear branch always makes a spear
        spearman.setWeaponHeld(new ItemStack(Items.STICK));
        spearman.setArmorWorn(new ItemStack(Items.LEATHER_CHESTPLATE));
        ItemEntity spearIngot = drop(spearman, Items.IRON_INGOT, 1);
        ItemEntity leather = drop(tanner, Items.LEATHER, 1);
        tickInPlace(300, picker, smith, sharpener, spearman, tanner);

        // The picker takes one of the three sticks, so it holds one and two stay on the ground.
        assertEquals(1, picker.getWeaponHeld().getCount());
        assertSame(Items.STICK, picker.getWeaponHeld().getItem());
        assertEquals(2, sticks.getItem().getCount());
        assertSame(Items.IRON_CHESTPLATE, picker.getArmorWorn().getItem());
        assertSame(Items.SHIELD, picker.getShieldHeld().getItem());
        assertTrue(chest.isRemoved() && shield.isRemoved());
        // The smith turns planks into a wooden sword and the ingot into an iron chestplate.
        assertSame(Items.WOODEN_SWORD, smith.getWeaponHeld().getItem());
        assertSame(Items.IRON_CHESTPLATE, smith.getArmorWorn().getItem());
        assertTrue(planks.isRemoved() && ingot.isRemoved());
        // One flint used, and the sharpened stick is not upgraded again with the other
        assertSame(ModItems.SHARPENED_STICK, sharpener.getWeaponHeld().getItem());
        assertEquals(1, flint.getItem().getCount());
        // The spearman turns the ingot into an iron spear and keeps its leather chestplate.
        assertSame(Items.IRON_SPEAR, spearman.getWeaponHeld().getItem());
        assertSame(Items.LEATHER_CHESTPLATE, spearman.getArmorWorn().getItem());
        assertTrue(spearIngot.isRemoved());
        // Leather never becomes a weapon, only a chestplate
        assertFalse(tanner.hasWeapon());
        assertSame(Items.LEATHER_CHESTPLATE, tanner.getArmorWorn().getItem());
        assertTrue(leather.isRemoved());
        // Weak armour still gives more knockback resistance than none
        assertEquals(0.40, tanner.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
        tanner.setArmorWorn(ItemStack.EMPTY);
        assertEquals(0.35, tanner.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
    }

    @Test
    void spearCraftingWithoutASpearRollMakesArmourOnlyFromArmourMaterialsWhileNoneIsWorn() {
        // {material, chestplate worn, weapon after, chestplate after}; seed 0 rolls 0.73: no spear wanted
        Item[][] cases = {{Items.IRON_INGOT, Items.AIR, Items.STICK, Items.IRON_CHESTPLATE},
            {Items.OAK_PLANKS, Items.AIR, Items.WOODEN_SPEAR, Items.AIR},
            {Items.IRON_INGOT, Items.LEATHER_CHESTPLATE, Items.IRON_SPEAR, Items.LEATHER_CHESTPLATE}};
        // Each case uses a new soldier holding a stick, with the listed chestplate or none.
        for (Item[] c : cases) {
            TinySoldierEntity soldier = soldier("red_concrete", 10, 0);
            soldier.setWeaponHeld(new ItemStack(Items.STICK));
            soldier.setArmorWorn(new ItemStack(c[1]));
            ItemEntity material = drop(soldier, c[0], 1);
            material.tickCount = 11;
            soldier.getRandom().setSeed(0);
            // Called directly, with no ticking, so the seeded roll is the only random step.
            soldier.getEquipmentManager().checkForSpearCrafting();
            // Iron with no chestplate becomes a chestplate and the stick stays. Planks become a
            // wooden spear. Iron while leather is worn becomes an iron spear.
            assertSame(c[2], soldier.getWeaponHeld().getItem());
            assertSame(c[3], soldier.getArmorWorn().getItem());
            assertTrue(material.isRemoved());
            // Discarding keeps the next case's soldier alone.
            soldier.discard();
        }
    }

    @Test
    void equipmentDropsOnDeathByItsDropChance() throws IOException {
        // The two passes set every drop chance to 1, then to 0.
        for (String chance : new String[] {"1", "0"}) {
            TestServer.datapackFile("welrino/weapon_stats/swords.json", "{\"minecraft:iron_sword\":{\"drop_chance\":" + chance + "}}");
            TestServer.datapackFile("welrino/armor_stats/chestplates.json", "{\"minecraft:iron_chestplate\":{\"drop_chance\":" + chance + "}}");
            TestServer.datapackFile("welrino/shield_stats/shields.json", "{\"minecraft:shield\":{\"drop_chance\":" + chance + "}}");
            TestServer.SERVER.reload();
            // The level is emptied after the reload so only this pass's drops are counted.
            TestServer.freshLevel();
            TinySoldierEntity soldier = soldier("red_concrete", 10, 0);
            soldier.setWeaponHeld(new ItemStack(Items.IRON_SWORD));
            soldier.setArmorWorn(new ItemStack(Items.IRON_CHESTPLATE));
            soldier.setShieldHeld(new ItemStack(Items.SHIELD));
            // 100 damage kills the soldier outright.
            soldier.hurtServer(level, level.damageSources().generic(), 100);
            List<Item> dropped = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem().getItem()).toList();
            // At chance 1, the weapon, chestplate and shield drop in that order; at chance 0,
            // nothing drops.
            assertEquals(chance.equals("1") ? List.of(Items.IRON_SWORD, Items.IRON_CHESTPLATE, Items.SHIELD) : List.of(), dropped);
        }
    }
}
