/*
 * Holds the block and drop chances from one shield entry, with DEFAULT for items that have no
 * entry. fromJson builds one instance per entry during a ShieldStatsManager reload.
 */
package com.welrino.weapon;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

/**
 * Immutable stats of one shield, read from shield_stats/*.json.
 */
public class ShieldStats {
    /**
     * A block chance of 0.0 and a drop chance of 0.5. These values also fill any key that an entry
     * leaves out.
     */
    public static final ShieldStats DEFAULT = new ShieldStats(
        Identifier.fromNamespaceAndPath("welrino", "default"), 0.0, 0.5);

    private final Identifier id;
    private final double blockChance;
    private final double dropChance;

    public ShieldStats(Identifier id, double blockChance, double dropChance) {
        this.id = id;
        this.blockChance = blockChance;
        this.dropChance = dropChance;
    }

    // A missing key takes DEFAULT's value.
    public static ShieldStats fromJson(Identifier id, JsonObject json) {
        // A chance given as a string or an object throws here, and the reload skips the whole file
        // that holds it.
        return new ShieldStats(id,
            json.has("block_chance") ? json.get("block_chance").getAsDouble() : DEFAULT.blockChance,
            json.has("drop_chance") ? json.get("drop_chance").getAsDouble() : DEFAULT.dropChance);
    }

    public double getBlockChance() {
        return blockChance;
    }

    public double getDropChance() {
        return dropChance;
    }

    @Override
    public String toString() {
        // Includes the id, so a logged entry shows its item, or "default".
        return "ShieldStats{" + id + ", block=" + blockChance + ", drop=" + dropChance + "}";
    }
}
