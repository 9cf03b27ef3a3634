/*
 * Holds one manager, created on first use, that the server reload fills with shield stats and
 * getShieldStats reads. The listener and the getter share that instance, so callers see the stats
 * of the latest reload.
 */
package com.welrino.weapon;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

/**
 * Shield stats from every shield_stats/*.json of the datapacks; see ItemStatsManager.
 */
public class ShieldStatsManager extends ItemStatsManager<ShieldStats> {
    private static ShieldStatsManager INSTANCE;

    private ShieldStatsManager() {
        super("shield_stats", ShieldStats.DEFAULT, ShieldStats::fromJson);
    }

    public static ShieldStatsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShieldStatsManager();
        }
        return INSTANCE;
    }

    public static void onAddServerReloadListeners(AddServerReloadListenersEvent event) {
        // The same instance that the getter reads
        event.addListener(Identifier.fromNamespaceAndPath("welrino", "shield_stats"), getInstance());
    }

    /**
     * Returns ShieldStats.DEFAULT until the first reload has run, and for any item without an
     * entry.
     */
    public ShieldStats getShieldStats(Item item) {
        return getStats(item);
    }
}
