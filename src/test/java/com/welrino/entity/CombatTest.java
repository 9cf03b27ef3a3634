/*
 * Tests soldier combat on the server: soldiers of different materials fighting, kills raising
 * rank, damage reduced by armour and rank, shield blocks, critical hits and the attack sound. kill
 * spawns victims beside a killer and hits them with mob damage credited to it. config rewrites
 * private WelriNoConfig fields by reflection and is shared with ClientSideTest. hurt applies
 * generic damage and returns the health left. Each test starts from an emptied level and ends by
 * removing datapacks.
 */
package com.welrino.entity;

import static com.welrino.TestServer.soldier;
import static org.junit.jupiter.api.Assertions.*;

import com.welrino.TestServer;
import com.welrino.config.WelriNoConfig;

import java.io.IOException;
import java.lang.reflect.Field;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CombatTest {
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        level = TestServer.freshLevel();
    }

    @AfterEach
    void tearDown() throws IOException {
        TestServer.removeDatapacks();
    }

    static void kill(TinySoldierEntity killer, int victims) {
        ServerLevel level = (ServerLevel) killer.level();
        for (int i = 0; i < victims; i++) {
            // Each victim is placed one block from the killer in x. Its 100 damage is far above
            // the 6 maximum health, so every call is a kill credited to the killer.
            soldier("blue_concrete", killer.getX() + 1, killer.getZ())
                .hurtServer(level, level.damageSources().mobAttack(killer), 100);
        }
    }

    // Sets a private config field and returns its old value
    static Object config(String name, Object value) throws ReflectiveOperationException {
        Field field = WelriNoConfig.class.getDeclaredField(name);
        // The fields are private, so access has to be opened before reading or writing them.
        field.setAccessible(true);
        Object old = field.get(WelriNoConfig.getInstance());
        field.set(WelriNoConfig.getInstance(), value);
        return old;
    }

    private float hurt(TinySoldierEntity soldier, float amount) {
        soldier.hurtServer(level, level.damageSources().generic(), amount);
        return soldier.getHealth();
    }

    @Test
    void soldiersOfTwoMaterialsFightUntilOneDies() {
        // Red and blue stand 0.5 apart for melee. The archer pair is 2 blocks apart near x 40, and
        // the two lime soldiers share a material far off at z 60.
        TinySoldierEntity red = soldier("red_concrete", 10, 0), blue = soldier("blue_concrete", 10.5, 0);
        red.setWeaponHeld(new ItemStack(Items.IRON_SWORD));
        TinySoldierEntity archer = soldier("red_concrete", 40, 0);
        soldier("blue_concrete", 42, 0);
        archer.setWeaponHeld(new ItemStack(Items.BOW));
        TinySoldierEntity ally = soldier("lime_concrete", 10, 60), other = soldier("lime_concrete", 10.5, 60);
        boolean redTargetedBlue = false, arrowShot = false;
        for (int t = 0; t < 200; t++) {
            TestServer.tick(1);
            // The result is gathered over every tick, because once blue dies red no longer targets
            // it.
            redTargetedBlue |= red.getTarget() == blue;
            arrowShot |= level.getAllEntities().stream().anyMatch(e -> e instanceof ScaledArrowEntity a && a.getOwner() == archer);
            // Soldiers of the same material must never target each other, on any tick.
            assertNull(ally.getTarget());
            assertNull(other.getTarget());
        }
        assertTrue(redTargetedBlue);
        assertTrue(arrowShot);
        assertTrue(level.entityEvents.contains(new Level.EntityEvent(archer, (byte) 10)));
        assertFalse(blue.isAlive());
        assertTrue(red.isAlive());
        // Red's saved data records exactly one kill.
        assertEquals(1, SaveLoadTest.save(red).getIntOr("Kills", 0));
    }

    @Test
    void rankRisesWithKillsAndItsResistanceFollowsTheSetting() throws Exception {
        TinySoldierEntity veteran = soldier("red_concrete", 10, 0);
        // kills -> rank at the thresholds 20, 50, 100 and 200 XP (10 a kill)
        int[][] steps = {{1, 1}, {1, 2}, {2, 2}, {1, 3}, {4, 3}, {1, 4}, {9, 4}, {1, 5}, {5, 5}};
        int kills = 0;
        for (int[] step : steps) {
            kill(veteran, step[0]);
            kills += step[0];
            var saved = SaveLoadTest.save(veteran);
            assertEquals(kills, saved.getIntOr("Kills", 0));
            assertEquals(10 * kills, saved.getIntOr("XP", 0));
            assertEquals(step[1], saved.getIntOr("Rank", 0));
            // Each rank above 1 adds 0.25 resistance, so rank 5 has 1.0.
            assertEquals((step[1] - 1) * 0.25f, veteran.getRankSystem().getDamageResistance());
        }
        // At resistance 1.0, damage is held to half, so 2 becomes 1 and health goes from 6 to 5.
        assertEquals(5.0f, hurt(veteran, 2));
        Object old = config("rankSystemEnabled", false);
        try {
            // With ranks off the full 2 lands, taking health from 5 to 3.
            assertEquals(3.0f, hurt(veteran, 2));
        } finally {
            config("rankSystemEnabled", old);
        }
    }

    @Test
    void armourThenRankReduceDamageButNeverBelowHalf() {
        TinySoldierEntity armoured = soldier("red_concrete", 10, 0), veteran = soldier("red_concrete", 13, 0),
            both = soldier("red_concrete", 16, 0);
        armoured.setArmorWorn(new ItemStack(Items.IRON_CHESTPLATE));
        both.setArmorWorn(new ItemStack(Items.IRON_CHESTPLATE));
        // Twenty kills bring both soldiers to rank 5.
        kill(veteran, 20);
        kill(both, 20);
        // Armour lets 4.5 of the 5 through, leaving 1.5.
        assertEquals(1.5f, hurt(armoured, 5));
        assertEquals(1.0f, hurt(armoured, 0.6f));
        // Rank alone halves 1 to 0.5, leaving 5.5.
        assertEquals(5.5f, hurt(veteran, 1));
        // Armour and rank together still take off no more than half: 5 becomes 2.5, leaving 3.5 of
        // 6 health.
        assertEquals(2.5f, hurt(both, 5));
    }

    @Test
    void shieldsBlockAndCriticalHitsDoHalfAgainAsMuch() throws IOException {
        TestServer.datapackFile("welrino/shield_stats/shields.json", "{\"minecraft:shield\":{\"block_chance\":1}}");
        TestServer.datapackFile("welrino/weapon_stats/sticks.json", "{\"minecraft:stick\":{\"attack_damage\":2,\"crit_chance\":1}}");
        // The datapack makes the shield always block and the stick always crit for 2.
        TestServer.SERVER.reload();
        TinySoldierEntity guard = soldier("red_concrete", 10, 0);
        guard.setShieldHeld(new ItemStack(Items.SHIELD));
        // A blocked hit reports false, costs no health and sends event 13.
        assertFalse(guard.hurtServer(level, level.damageSources().generic(), 5));
        assertEquals(6.0f, guard.getHealth());
        assertTrue(level.entityEvents.contains(new Level.EntityEvent(guard, (byte) 13)));

        TinySoldierEntity striker = soldier("red_concrete", 30, 0), struck = soldier("blue_concrete", 30.3, 0);
        striker.setWeaponHeld(new ItemStack(Items.STICK));
        // The loop stops at the first hit, or after 200 ticks.
        for (int t = 0; t < 200 && struck.getHealth() == 6.0f; t++) {
            TestServer.tick(1);
        }
        // A critical hit does 1.5 times 2, so health drops from 6 to 3.
        assertEquals(3.0f, struck.getHealth());
        // A weapon's attack damage modifier, as the host adds it, stays out of the base after a crit
        striker.getAttribute(Attributes.ATTACK_DAMAGE).addTransientModifier(
            new AttributeModifier(Identifier.parse("test:weapon"), 1.0, AttributeModifier.Operation.ADD_VALUE));
        striker.doHurtTarget(level, struck);
        assertEquals(2.0, striker.getAttributeBaseValue(Attributes.ATTACK_DAMAGE));
        // The direct attack above shows crit particles.
        assertTrue(level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.CRIT));
    }

    @Test
    void theWeaponsAnimationTypeSwingsAndPicksTheSoundAtTheTarget() {
        TinySoldierEntity attacker = soldier("red_concrete", 10, 0), target = soldier("blue_concrete", 10.3, 0);
        Object[][] cases = {{Items.IRON_SWORD, SoundEvents.PLAYER_ATTACK_SWEEP},
            {Items.IRON_SPEAR, SoundEvents.TRIDENT_THROW.value()}, {Items.BOW, SoundEvents.PLAYER_ATTACK_WEAK}};
        for (Object[] weaponAndSound : cases) {
            attacker.setWeaponHeld(new ItemStack((Item) weaponAndSound[0]));
            // Resetting the swing flag makes the check below reflect this attack only.
            attacker.swinging = false;
            level.sounds.clear();
            attacker.doHurtTarget(level, target);
            assertTrue(attacker.swinging);
            // Each case needs its own sound, played at the target's x.
            assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == weaponAndSound[1] && s.x() == target.getX()));
        }
    }
}
