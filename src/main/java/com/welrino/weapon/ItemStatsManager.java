package com.welrino.weapon;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reload logic shared by ArmorStatsManager and ShieldStatsManager: per-item stats from every
 * <folder>/*.json of the datapacks. Unlike WeaponStatsManager there is no built-in fallback.
 */
abstract class ItemStatsManager<T> implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemStatsManager.class);
    private static final Gson GSON = new Gson();

    private final String folder;
    private final T defaultStats;
    private final BiFunction<Identifier, JsonObject, T> parser;
    private final Map<Identifier, T> statsCache = new HashMap<>();

    ItemStatsManager(String folder, T defaultStats, BiFunction<Identifier, JsonObject, T> parser) {
        this.folder = folder;
        this.defaultStats = defaultStats;
        this.parser = parser;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Cleared first so that stats of removed or edited datapacks do not survive a reload
        statsCache.clear();
        Map<Identifier, Resource> resources =
            manager.listResources(folder, path -> path.getPath().endsWith(".json"));

        // Top-level keys are item ids. A file's entries are stored only when the whole file
        // parsed, so a bad file is logged and skipped as a whole while the others still load.
        resources.forEach((identifier, resource) -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.open()))) {
                JsonElement jsonElement = GSON.fromJson(reader, JsonElement.class);
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    LOGGER.warn("Invalid {} format in {}: expected JSON object", folder, identifier);
                    return;
                }
                Map<Identifier, T> entries = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                    Identifier itemId = Identifier.tryParse(entry.getKey());
                    if (itemId != null && entry.getValue().isJsonObject()) {
                        entries.put(itemId, parser.apply(itemId, entry.getValue().getAsJsonObject()));
                    } else {
                        LOGGER.warn("Skipping entry '{}' in {}", entry.getKey(), identifier);
                    }
                }
                statsCache.putAll(entries);
            } catch (Exception e) {
                // IOException, JsonParseException, or a value of the wrong type
                LOGGER.error("Failed to load {} from {}: {}", folder, identifier, e.getMessage());
            }
        });
        LOGGER.info("Loaded {} {} entries from {} file(s)", statsCache.size(), folder, resources.size());
    }

    // An item without an entry, or missing from the registry, gets the default stats.
    protected T getStats(Item item) {
        return statsCache.getOrDefault(BuiltInRegistries.ITEM.getKey(item), defaultStats);
    }
}
