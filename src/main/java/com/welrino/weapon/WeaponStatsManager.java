/*
 * Loads per-item weapon statistics from JSON files under the "weapon_stats" data folder on every
 * server resource reload and serves them by item or identifier. One lazily created instance is
 * registered as a reload listener through the server reload event. Each reload clears a shared
 * map, fills it from every matching file, and falls back to built-in values for the stick and six
 * vanilla swords when nothing loaded. Lookups read that map and return WeaponStats.DEFAULT for
 * items with no entry.
 */
package com.welrino.weapon;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeaponStatsManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(WeaponStatsManager.class);
    private static final Gson GSON = new Gson();
    /**
     * Created on the first getInstance call; init, the listener registration and all lookups go
     * through it, so they share one cache.
     */
    private static WeaponStatsManager INSTANCE;
    
    private static final String WEAPON_STATS_PATH = "weapon_stats";
    
    /**
     * Keyed by item identifier and rebuilt from scratch on each reload; when two files name the
     * same item, whichever is processed later replaces the earlier entry.
     */
    private final Map<Identifier, WeaponStats> weaponStatsCache = new HashMap<>();
    
    private WeaponStatsManager() {
    }
    
    public static WeaponStatsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WeaponStatsManager();
        }
        return INSTANCE;
    }
    
    public static void init() {
        getInstance();
        LOGGER.info("Tiny Soldiers weapon stats manager initialized");
    }
    
    public static void onAddServerReloadListeners(AddServerReloadListenersEvent event) {
        // Registers under the id welrino:weapon_stats, so onResourceManagerReload runs whenever
        // server resources reload.
        event.addListener(Identifier.fromNamespaceAndPath("welrino", "weapon_stats"), getInstance());
    }
    
    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Clearing first keeps entries from deleted or edited files from surviving a reload.
        weaponStatsCache.clear();
        
        LOGGER.info("Tiny Soldiers: Reloading weapon stats from datapacks");
        
        // Matches files such as weapon_stats/swords.json in any namespace; files in the folder
        // without the .json suffix are ignored.
        Map<Identifier, Resource> resources = 
            manager.listResources(WEAPON_STATS_PATH, path -> path.getPath().endsWith(".json"));
        
        LOGGER.info("Found {} weapon stats file(s) in '{}':", resources.size(), WEAPON_STATS_PATH);
        for (Map.Entry<Identifier, Resource> entry : resources.entrySet()) {
            LOGGER.info("  Loading: {}", entry.getKey());
        }
        
        resources.forEach((identifier, resource) -> {
            // Both exceptions are caught per file inside the lambda, so one unreadable or
            // malformed file is logged and the remaining files still load.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.open()))) {
                JsonElement jsonElement = GSON.fromJson(reader, JsonElement.class);
                
                // An empty file yields null
                if (jsonElement != null && jsonElement.isJsonObject()) {
                    // The top level must be an object whose keys are item identifiers and whose
                    // values are stat objects.
                    loadWeaponStatsFromJson(identifier, jsonElement.getAsJsonObject());
                    LOGGER.info("Successfully loaded weapon stats from: {}", identifier);
                } else {
                    LOGGER.warn("Invalid weapon stats format in {}: expected JSON object", identifier);
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Failed to load weapon stats from {}: {}", identifier, e.getMessage());
            }
        });
        
        // If no weapon stats were loaded, load built-in ones as fallback
        if (weaponStatsCache.isEmpty()) {
            // This also triggers when files exist but every entry was skipped; it is
            // all-or-nothing, so a single loaded entry suppresses every built-in value.
            LOGGER.warn("No weapon stats loaded from any files, using hardcoded fallback values");
            loadWeaponStatsFromBuiltIn();
        }
        
        LOGGER.info("Loaded {} weapon stat configurations total", weaponStatsCache.size());
        
        // Log the loaded stats for debugging (only if reasonable number)
        if (weaponStatsCache.size() <= 10) {
            // The built-in fallback holds seven entries, so it always falls under this limit and
            // is printed in full.
            LOGGER.info("Loaded weapon stats:");
            for (Map.Entry<Identifier, WeaponStats> entry : weaponStatsCache.entrySet()) {
                LOGGER.info("  {} -> {}", entry.getKey(), entry.getValue());
            }
        } else {
            LOGGER.info("Too many weapon stats to display individually ({} total)", weaponStatsCache.size());
        }
    }
    
    /**
     * Top-level values that are not objects are skipped without a log line. One catch wraps the
     * whole loop, so an exception from WeaponStats.fromJson stops the rest of that file while
     * keeping entries already stored.
     */
    private void loadWeaponStatsFromJson(Identifier resourceId, JsonObject json) {
        try {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    // tryParse returns null for a malformed key; a key without a namespace, such
                    // as "iron_sword", resolves to the minecraft namespace.
                    Identifier weaponId = Identifier.tryParse(entry.getKey());
                    if (weaponId != null) {
                        WeaponStats stats = WeaponStats.fromJson(weaponId, entry.getValue().getAsJsonObject());
                        weaponStatsCache.put(weaponId, stats);
                        LOGGER.debug("Loaded weapon stats for {}: {}", weaponId, stats);
                    } else {
                        LOGGER.warn("Invalid weapon identifier '{}' in {}", entry.getKey(), resourceId);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error parsing weapon stats from {}: {}", resourceId, e.getMessage());
        }
    }
    
    private void loadWeaponStatsFromBuiltIn() {
        LOGGER.info("Loading built-in weapon stats as fallback");
        
        // Create built-in configuration for minecraft:stick
        Identifier stickId = Identifier.fromNamespaceAndPath("minecraft", "stick");
        // Arguments follow the order used for swords below: id, base damage, speed, drop chance,
        // crit chance, attack type; the stick always drops (1.0) and never crits (0.0).
        WeaponStats stickStats = new WeaponStats(
            stickId,
            1.5,
            0.3,
            1.0,
            0.0,
            "sword_attack"
        );
        weaponStatsCache.put(stickId, stickStats);
        LOGGER.info("Added hardcoded fallback stats for stick: {}", stickStats);
        
        // Add the vanilla swords
        String[] swordTypes = {"wooden", "stone", "iron", "diamond", "golden", "netherite"};
        // Each type selects four values from the switches; for example, "iron" gives
        // minecraft:iron_sword with 4.0 damage, 0.50 speed, 0.35 drop chance and 0.12 crit chance.
        // The default branches never match this fixed array, but a String switch expression
        // requires them.
        for (String type : swordTypes) {
            Identifier swordId = Identifier.fromNamespaceAndPath("minecraft", type + "_sword");
            double baseDamage = switch (type) {
                case "wooden" -> 3.0;
                case "stone" -> 3.5;
                case "iron" -> 4.0;
                case "golden" -> 3.0; // Same as wooden
                case "diamond" -> 4.5;
                case "netherite" -> 5.0;
                default -> 3.0;
            };
            double speed = switch (type) {
                case "wooden" -> 0.40;
                case "stone" -> 0.45;
                case "iron" -> 0.50;
                case "golden" -> 0.55;
                case "diamond" -> 0.60;
                case "netherite" -> 0.75;
                default -> 0.30;
            };
            
            double dropChance = switch (type) {
                case "wooden" -> 0.75;
                case "stone" -> 0.6;
                case "iron" -> 0.35;
                case "golden" -> 0.30;
                case "diamond" -> 0.20;
                case "netherite" -> 0.10;
                default -> 0.5;
            };
            
            double critChance = switch (type) {
                case "wooden" -> 0.08;
                case "stone" -> 0.10;
                case "iron" -> 0.12;
                case "golden" -> 0.15;
                case "diamond" -> 0.15;
                case "netherite" -> 0.18;
                default -> 0.10;
            };
            
            WeaponStats swordStats = new WeaponStats(
                swordId,
                baseDamage,
                speed,
                dropChance,
                critChance,
                "sword_attack"
            );
            weaponStatsCache.put(swordId, swordStats);
            LOGGER.info("Added hardcoded fallback stats for {}: {}", swordId, swordStats);
        }
    }
    
    public WeaponStats getWeaponStats(Item item) {
        // Converts the item to its registry identifier so it can be looked up the same way as the
        // Identifier overload.
        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        
        // Same outcome as getOrDefault in the other overload: a missing item yields the shared
        // default.
        if (weaponStatsCache.containsKey(itemId)) {
            return weaponStatsCache.get(itemId);
        }
        
        return WeaponStats.DEFAULT;
    }
    
    public WeaponStats getWeaponStats(Identifier weaponId) {
        return weaponStatsCache.getOrDefault(weaponId, WeaponStats.DEFAULT);
    }
    
    /**
     * Also true for the hardcoded fallback entries, since they live in the same cache.
     */
    public boolean hasCustomStats(Identifier weaponId) {
        return weaponStatsCache.containsKey(weaponId);
    }
    
    public Map<Identifier, WeaponStats> getAllWeaponStats() {
        // A shallow copy: callers can change the returned map without touching the cache, but the
        // WeaponStats objects are shared.
        return new HashMap<>(weaponStatsCache);
    }
}
