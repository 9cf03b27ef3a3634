/*
 * Exercises the tiny horse entity on the test server. A tamed horse takes a nearby soldier as
 * rider within a bounded number of ticks, adopts its material and speed, and drops both on
 * dismount, while a player and a second horse are refused. Summoned horses must vary in colour,
 * mating needs two tiny horses both in love, and a foal takes one parent's colour.
 */
package com.welrino.entity;

import static com.welrino.TestServer.soldier;
import static com.welrino.TestServer.spawn;
import static com.welrino.entity.ModEntities.TINY_HORSE_ENTITY_TYPE;
import static org.junit.jupiter.api.Assertions.*;

import com.welrino.TestServer;
import com.welrino.entity.TinyHorseEntity.HorseColor;

import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HorseTest {
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        // Each test works on the level TestServer.freshLevel() returns; the getAllEntities queries
        // below count whatever that level holds.
        level = TestServer.freshLevel();
    }

    @Test
    void soldierMountsANearbyTamedHorseAndOthersAreRefused() {
        TinyHorseEntity horse = spawn(TINY_HORSE_ENTITY_TYPE, 10, 0);
        horse.setTamed(true);
        TinySoldierEntity rider = soldier("lime_concrete", 11, 0);
        // Ticks one at a time and stops as soon as the soldier is a passenger; the 400-tick cap
        // ends a mount that never happens, so assertSame reports it.
        for (int t = 0; t < 400 && !rider.isPassenger(); t++) {
            TestServer.tick(1);
        }
        assertSame(horse, rider.getVehicle());
        assertEquals("lime_concrete", horse.getSoldierMaterial());
        // The soldier's speed 0.2 over the horse's base 0.18
        assertEquals(0.2, horse.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // Dismounting must undo both effects of the rider: no material, and the horse's own 0.18
        // speed back.
        rider.stopRiding();
        assertNull(horse.getSoldierMaterial());
        assertEquals(0.18, horse.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        ServerPlayer alex = new ServerPlayer(level, "Alex", 0);
        assertFalse(alex.startRiding(horse));
        // A second horse at x 20, nine blocks from the soldier and never tamed, must turn it down.
        assertFalse(spawn(TINY_HORSE_ENTITY_TYPE, 20, 0).tryMountBySoldier(rider));
    }

    @Test
    void horsesGetRandomColoursBreedOnlyWithTinyHorsesAndIgnorePlayers() {
        for (int i = 0; i < 8; i++) {
            TestServer.SERVER.runCommand("summon welrino:tiny_horse 0 0 0");
        }
        // Gathers the colours of all tiny horses into a set; a size above one shows the eight
        // summons did not all get one colour.
        assertTrue(level.getAllEntities().stream().filter(e -> e instanceof TinyHorseEntity)
            .map(e -> ((TinyHorseEntity) e).getHorseColor()).collect(Collectors.toSet()).size() > 1);

        TestServer.freshLevel();
        TinyHorseEntity mare = spawn(TINY_HORSE_ENTITY_TYPE, 10, 0), stallion = spawn(TINY_HORSE_ENTITY_TYPE, 11, 0);
        mare.setHorseColor(HorseColor.RED);
        stallion.setHorseColor(HorseColor.BLUE);
        mare.setTamed(true);
        stallion.setTamed(true);
        mare.setInLoveTime(600);
        // Only the mare is in love so far, so mating is refused until the stallion is as well.
        assertFalse(mare.canMate(stallion));
        stallion.setInLoveTime(600);
        assertTrue(mare.canMate(stallion));
        // Same entity type but not a TinyHorseEntity; even in love it must not be taken as a mate.
        Animal stranger = new Animal(TINY_HORSE_ENTITY_TYPE, level) {
            public boolean isFood(ItemStack stack) {
                return false;
            }

            public AgeableMob getBreedOffspring(ServerLevel world, AgeableMob partner) {
                return null;
            }
        };
        stranger.setInLoveTime(600);
        assertFalse(mare.canMate(stranger));
        // Seed 8 draws 1 of 9 (this parent's colour), seed 2 draws 4 (the partner's)
        mare.getRandom().setSeed(8);
        assertEquals(HorseColor.RED, ((TinyHorseEntity) mare.getBreedOffspring(level, stallion)).getHorseColor());
        mare.getRandom().setSeed(2);
        mare.spawnChildFromBreeding(level, stallion);
        TinyHorseEntity foal = (TinyHorseEntity) level.getAllEntities().stream()
            .filter(e -> e instanceof TinyHorseEntity h && h.isBaby()).findFirst().orElseThrow();
        assertEquals(HorseColor.BLUE, foal.getHorseColor());

        ServerPlayer alex = new ServerPlayer(level, "Alex", 0);
        // A player's main-hand use of a tamed horse must PASS and leave the player unmounted.
        assertEquals(InteractionResult.PASS, mare.interact(alex, InteractionHand.MAIN_HAND));
        assertFalse(alex.isPassenger());
    }

    @Test
    void eachSoldierColourGivesTheHorseColourOfItsName() {
        for (SoldierColor colour : SoldierColor.values()) {
            // Strips the _CONCRETE suffix from each soldier colour name, so a constant named
            // LIME_CONCRETE would have to map to HorseColor LIME.
            assertEquals(colour.name().replace("_CONCRETE", ""), HorseColor.fromSoldierColor(colour).name());
        }
    }
}
