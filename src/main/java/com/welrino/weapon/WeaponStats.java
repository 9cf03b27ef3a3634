/*
 * Holds the melee numbers and the animation name of one weapon, with DEFAULT used where no entry
 * or key applies. fromJson builds one instance per entry. WeaponAnimationHandler later matches the
 * animation name: sword_attack and spear_attack get their own sound and particles, and any other
 * name gets only a plain hit sound.
 */
package com.welrino.weapon;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

/**
 * Immutable melee stats of one weapon, read from weapon_stats/*.json or built in.
 */
public class WeaponStats {
    // The values of the default arms in WeaponStatsManager.loadWeaponStatsFromBuiltIn
    public static final WeaponStats DEFAULT = new WeaponStats(
        Identifier.fromNamespaceAndPath("welrino", "default"), 3.0, 0.30, 0.5, 0.10, "sword_attack");

    private final Identifier id;
    private final double attackDamage;
    private final double attackSpeed;
    /**
     * Read from JSON as given; none of the chances is clamped here.
     */
    private final double dropChance;
    private final double critChance;
    /**
     * Not checked against known names, so a misspelt name is kept and falls to the plain hit
     * effect.
     */
    private final String animationType;

    public WeaponStats(Identifier id, double attackDamage, double attackSpeed, double dropChance,
                       double critChance, String animationType) {
        this.id = id;
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
        this.dropChance = dropChance;
        this.critChance = critChance;
        this.animationType = animationType;
    }

    /**
     * A missing key takes DEFAULT's value. A value of the wrong type throws, and the caller skips
     * the entry.
     */
    public static WeaponStats fromJson(Identifier id, JsonObject json) {
        // For example, an entry {"attack_damage": 5} gives damage 5.0 and takes speed 0.30, drop
        // 0.5, crit 0.10 and sword_attack from DEFAULT.
        return new WeaponStats(id,
            json.has("attack_damage") ? json.get("attack_damage").getAsDouble() : DEFAULT.attackDamage,
            json.has("attack_speed") ? json.get("attack_speed").getAsDouble() : DEFAULT.attackSpeed,
            json.has("drop_chance") ? json.get("drop_chance").getAsDouble() : DEFAULT.dropChance,
            json.has("crit_chance") ? json.get("crit_chance").getAsDouble() : DEFAULT.critChance,
            json.has("animation_type") ? json.get("animation_type").getAsString() : DEFAULT.animationType);
    }

    public double getAttackDamage() {
        return attackDamage;
    }

    public double getAttackSpeed() {
        return attackSpeed;
    }

    public double getDropChance() {
        return dropChance;
    }

    public double getCritChance() {
        return critChance;
    }

    public String getAnimationType() {
        return animationType;
    }

    @Override
    public String toString() {
        // Includes the id, so a logged entry shows which item it came from, or "default".
        return "WeaponStats{" + id + ", damage=" + attackDamage + ", speed=" + attackSpeed + ", drop="
            + dropChance + ", crit=" + critChance + ", animation=" + animationType + "}";
    }
}
