package com.welrino.weapon;

import com.welrino.entity.TinySoldierEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

/**
 * Swing, sound and particles of a soldier's melee attack, chosen by the weapon's animation type.
 */
public class WeaponAnimationHandler {

    public static void playAttackAnimation(TinySoldierEntity soldier, Entity target, String animationType, ServerLevel world) {
        soldier.swing(InteractionHand.MAIN_HAND);

        double x = target.getX();
        double y = target.getY();
        double z = target.getZ();
        // Particles at the middle of the target's body
        double midY = y + target.getBbHeight() / 2.0;

        // Quiet sounds and few particles, to suit the soldiers' size
        if ("sword_attack".equals(animationType)) {
            world.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 0.3f, 1.4f);
            world.sendParticles(ParticleTypes.SWEEP_ATTACK, x, midY, z, 1, 0.0, 0.0, 0.0, 0.0);
        } else if ("spear_attack".equals(animationType)) {
            // A thrust rather than a sweep
            world.playSound(null, x, y, z, SoundEvents.TRIDENT_THROW.value(), SoundSource.HOSTILE, 0.3f, 1.5f);
            world.sendParticles(ParticleTypes.CRIT, x, midY, z, 4, 0.1, 0.1, 0.1, 0.05);
        } else {
            // Any other type, e.g. a bow used in melee, gets only a plain hit sound
            world.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.HOSTILE, 0.3f, 1.2f);
        }
    }
}
