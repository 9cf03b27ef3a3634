package com.welrino;

import com.welrino.entity.ModEntities;
import com.welrino.entity.TinySoldierEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * The stand-in server started with the mod, shared by every test: the host's registries are global,
 * so one JVM holds one server. The game directory is the working directory (target/game).
 */
public final class TestServer {
    public static final MinecraftServer SERVER = new MinecraftServer(WelriNoMod.class, Path.of(""));
    private static final Path DATAPACKS = Path.of("world", "datapacks");

    private TestServer() {
    }

    /**
     * The level emptied of all but the players, with its recorded sounds, particles and events
     * forgotten.
     */
    public static ServerLevel freshLevel() {
        ServerLevel level = SERVER.getLevel();
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof Player)) {
                entity.discard();
            }
        }
        level.sounds.clear();
        level.particles.clear();
        level.entityEvents.clear();
        return level;
    }

    public static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(SERVER.getLevel(), EntitySpawnReason.COMMAND);
        entity.setPos(x, 0, z);
        SERVER.getLevel().addFreshEntity(entity);
        return entity;
    }

    public static TinySoldierEntity soldier(String material, double x, double z) {
        TinySoldierEntity soldier = spawn(ModEntities.TINY_SOLDIER_ENTITY_TYPE, x, z);
        soldier.setSoldierMaterial(material);
        return soldier;
    }

    public static void tick(int ticks) {
        SERVER.runCommand("tick step " + ticks);
    }

    /**
     * Writes data/<path> into the datapack "test" under world/datapacks; reload to read it.
     */
    public static void datapackFile(String path, String content) throws IOException {
        Path file = DATAPACKS.resolve("test/data").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /**
     * Removes every datapack and reloads, so the mod's own data is in force again.
     */
    public static void removeDatapacks() throws IOException {
        if (Files.exists(DATAPACKS)) {
            try (Stream<Path> files = Files.walk(DATAPACKS)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        SERVER.reload();
    }
}
