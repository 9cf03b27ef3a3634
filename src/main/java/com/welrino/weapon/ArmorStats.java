/*
 * Holds the three numbers from one chestplate entry, with DEFAULT standing for items that have no
 * entry. fromJson builds one instance per entry during an ArmorStatsManager reload.
 */
package com.welrino.weapon;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

/**
 * Immutable stats of one chestplate, read from armor_stats/*.json.
 */
public class ArmorStats {
    /**
     * No damage or knockback resistance and a 0.5 drop chance. These values also fill any key that
     * an entry leaves out.
     */
    public static final ArmorStats DEFAULT = new ArmorStats(
        Identifier.fromNamespaceAndPath("welrino", "default"), 0.0, 0.0, 0.5);

    private final Identifier id;
    // Subtracted from each hit's damage
    private final double damageResist;
    // Added to the soldier's base knockback resistance
    private final double knockbackResist;
    /**
     * Read from JSON as given; the value is not clamped here.
     */
    private final double dropChance;

    public ArmorStats(Identifier id, double damageResist, double knockbackResist, double dropChance) {
        this.id = id;
        this.damageResist = damageResist;
        this.knockbackResist = knockbackResist;
        this.dropChance = dropChance;
    }

    // A missing key takes DEFAULT's value.
    public static ArmorStats fromJson(Identifier id, JsonObject json) {
        // A value of the wrong type throws, and the reload then skips the whole file, e.g.
        // "damage_resist": "high".
        return new ArmorStats(id,
            json.has("damage_resist") ? json.get("damage_resist").getAsDouble() : DEFAULT.damageResist,
            json.has("knockback_resist") ? json.get("knockback_resist").getAsDouble() : DEFAULT.knockbackResist,
            json.has("drop_chance") ? json.get("drop_chance").getAsDouble() : DEFAULT.dropChance);
    }

    public double getDamageResist() {
        return damageResist;
    }

    public double getKnockbackResist() {
        return knockbackResist;
    }

    public double getDropChance() {
        return dropChance;
    }

    @Override
    public String toString() {
        // Includes the id, so a logged entry shows which item it came from, or "default".
        return "ArmorStats{" + id + ", damageResist=" + damageResist + ", knockbackResist=" + knockbackResist
            + ", drop=" + dropChance + "}";
    }
}
