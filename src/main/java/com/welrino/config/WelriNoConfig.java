/*
 * Loads the settings from a JSON file on the first getInstance call and keeps that one object for
 * the rest of the run. A setter changes only that object, so a change reaches the file only when
 * save is called. Read and write errors are logged rather than thrown, and a failed read leaves
 * the defaults in place.
 */
package com.welrino.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings kept in config/welrino.json under the game directory (the working directory). The
 * field names are the JSON keys.
 */
public class WelriNoConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(WelriNoConfig.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = Path.of("config", "welrino.json");
    /**
     * Null until the first getInstance call; after that every call returns this same object, since
     * nothing here resets it.
     */
    private static WelriNoConfig INSTANCE;

    // Defaults; Gson keeps them for keys missing from the file
    private boolean tinySpeechEnabled = true;
    private boolean rankSystemEnabled = true;
    private boolean debugLoggingEnabled = false;
    private double soldierRenderDistanceMultiplier = 1.0;

    /**
     * Read from the file on first use. A missing or unreadable file gives the defaults.
     */
    public static WelriNoConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    private static WelriNoConfig load() {
        // A missing file is not created here; the defaults are returned, and only save writes the
        // file.
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                WelriNoConfig config = GSON.fromJson(reader, WelriNoConfig.class);
                // An empty file yields null
                if (config != null) {
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                // Malformed JSON and a value of the wrong type both land here, so one bad key
                // discards the whole file and every setting falls back to its default.
                LOGGER.error("Failed to read {}, using defaults: {}", CONFIG_PATH, e.getMessage());
            }
        }
        return new WelriNoConfig();
    }

    public void save() {
        try {
            // Creates the config folder first, since opening a writer fails when the parent
            // directory does not exist. The write then replaces the whole file with every field,
            // defaults included.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save {}: {}", CONFIG_PATH, e.getMessage());
        }
    }

    public boolean isTinySpeechEnabled() {
        return tinySpeechEnabled;
    }

    /**
     * Changes only the object in memory; call save to keep the value across restarts.
     */
    public void setTinySpeechEnabled(boolean enabled) {
        this.tinySpeechEnabled = enabled;
    }

    public double getSoldierRenderDistanceMultiplier() {
        return soldierRenderDistanceMultiplier;
    }

    public boolean isRankSystemEnabled() {
        return rankSystemEnabled;
    }

    public boolean isDebugLoggingEnabled() {
        return debugLoggingEnabled;
    }
}
