/*
 * Holds one manager, created on first use, that the server reload fills with armor stats and
 * getArmorStats reads. The reload listener and the getter share that instance, so callers see the
 * stats of the latest reload.
 */
package com.welrino.weapon;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

/**
 * Armor stats from every armor_stats/*.json of the datapacks; see ItemStatsManager.
 */
public class ArmorStatsManager extends ItemStatsManager<ArmorStats> {
    private static ArmorStatsManager INSTANCE;

    private ArmorStatsManager() {
        super("armor_stats", ArmorStats.DEFAULT, ArmorStats::fromJson);
    }

    public static ArmorStatsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ArmorStatsManager();
        }
        return INSTANCE;
    }

    public static void onAddServerReloadListeners(AddServerReloadListenersEvent event) {
        // The same instance that the getter reads
        event.addListener(Identifier.fromNamespaceAndPath("welrino", "armor_stats"), getInstance());
    }

    /**
     * Returns ArmorStats.DEFAULT until the first reload has run, and for any item without an
     * entry.
     */
    public ArmorStats getArmorStats(Item item) {
        return getStats(item);
    }
}
