// Stand-in for the host class net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    // One game tick: each entity that rides nothing, then its riders (placed by their vehicle).
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && !e.isPassenger()) {
                e.tick();
                tickPassengers(e);
            }
        }
        entities.removeIf(Entity::isRemoved);
        gameTime++;
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity p : vehicle.getPassengers()) {
            if (!p.isRemoved() && p.getVehicle() == vehicle) {
                p.rideTick();
                tickPassengers(p);
            }
        }
    }

    public List<Entity> getAllEntities() {
        List<Entity> live = new ArrayList<>(entities);
        live.removeIf(Entity::isRemoved);
        return live;
    }

    /**
     * Records the particle and returns count, while Minecraft's returns how many players the
     * packet reached; this stub drops the spread and speed arguments.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, count));
        return count;
    }
}
