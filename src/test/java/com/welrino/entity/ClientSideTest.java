/*
 * Runs a soldier in a client-side level to check what its entity events do there and how its
 * render distance follows the config. Events are fed straight into handleEntityEvent, and the
 * particles and sounds the level records are counted. The render-distance multiplier is set
 * through CombatTest.config and restored in a finally block.
 */
package com.welrino.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.welrino.TestServer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientSideTest {
    @BeforeEach
    void setUp() {
        TestServer.freshLevel();
    }

    @Test
    void clientShowsSoldierEventsAndRenderDistanceFollowsTheConfig() throws Exception {
        // A separate client level, so its particle and sound lists hold only what this soldier's
        // events produce.
        Level client = new Level(true);
        TinySoldierEntity soldier = ModEntities.TINY_SOLDIER_ENTITY_TYPE.create(client, null);
        assertFalse(soldier.hasRecentlyShot());
        // Event 10 marks a recent shot; CombatTest sees the server broadcast it for an archer that
        // fires.
        soldier.handleEntityEvent((byte) 10);
        assertTrue(soldier.hasRecentlyShot());
        soldier.handleEntityEvent((byte) 11);
        assertTrue(soldier.hasTarget());
        soldier.handleEntityEvent((byte) 12);
        assertFalse(soldier.hasTarget());
        soldier.handleEntityEvent((byte) 13);
        // Event 13, which the server sends when a shield blocks (see CombatTest), shows three
        // enchanted-hit particles.
        assertEquals(3, client.particles.stream().filter(p -> p.type() == ParticleTypes.ENCHANTED_HIT).count());
        soldier.handleEntityEvent((byte) 3);
        // Event 3 shows eight smoke particles and plays the stone-break sound.
        assertEquals(8, client.particles.stream().filter(p -> p.type() == ParticleTypes.SMOKE).count());
        assertTrue(client.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.STONE_BREAK));

        // The render limit is a squared distance: the bounding-box size times 64, squared. The
        // checks at 0.99 and 1.01 put values just inside and just outside it.
        double edge = Math.pow(soldier.getBoundingBox().getSize() * 64, 2);
        assertTrue(soldier.shouldRenderAtSqrDistance(edge * 0.99));
        assertFalse(soldier.shouldRenderAtSqrDistance(edge * 1.01));
        Object old = CombatTest.config("soldierRenderDistanceMultiplier", 2.0);
        try {
            // A multiplier of 2 doubles the distance, so the squared limit grows four times, hence
            // 3.99 and 4.01.
            assertTrue(soldier.shouldRenderAtSqrDistance(edge * 3.99));
            assertFalse(soldier.shouldRenderAtSqrDistance(edge * 4.01));
        } finally {
            CombatTest.config("soldierRenderDistanceMultiplier", old);
        }
    }
}
