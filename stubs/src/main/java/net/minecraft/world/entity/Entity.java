// Stand-in for the host class net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final EntityType<?> type;
    private final Level level;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround, removed, customNameVisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private double walkDist;
    private int nextStep = 1;

    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public int getId() { return id; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() { return new Vec3(x, y, z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double fraction) { return y + getBbHeight() * fraction; }
    /**
     * Always 0.85 of the height; the game uses a stored eye height, such as 1.62 for a standing
     * player.
     */
    public double getEyeY() { return y + getBbHeight() * 0.85; }
    public double getRandomX(double scale) { return x + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }
    public double getRandomY() { return y + getBbHeight() * random.nextDouble(); }
    public double getRandomZ(double scale) { return z + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double vx, double vy, double vz) { deltaMovement = new Vec3(vx, vy, vz); }
    public boolean onGround() { return onGround; }

    public double distanceToSqr(Entity e) { return position().distanceToSqr(e.position()); }
    public double distanceTo(Entity e) { return Math.sqrt(distanceToSqr(e)); }

    /**
     * Always STANDING; the game reads a synced pose, so crouching never changes size here.
     */
    public Pose getPose() { return Pose.STANDING; }
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }
    protected EntityDimensions getDefaultDimensions(Pose pose) { return type.getDimensions(); }
    public AABB getBoundingBox() { return getDimensions(getPose()).makeBoundingBox(x, y, z); }
    public float getBbWidth() { return getDimensions(getPose()).width(); }
    public float getBbHeight() { return getDimensions(getPose()).height(); }

    protected double getDefaultGravity() { return 0.08; }

    // Movement by velocity on the flat world: gravity while above the ground, friction on it.
    public void tick() {
        tickCount++;
        if (isPassenger()) return;
        Vec3 v = y > 0 ? deltaMovement.add(0, -getDefaultGravity(), 0) : deltaMovement;
        double ny = Math.max(0, y + v.y);
        onGround = ny <= 0;
        setPos(x + v.x, ny, z + v.z);
        deltaMovement = onGround ? new Vec3(v.x * 0.6, 0, v.z * 0.6) : new Vec3(v.x * 0.91, v.y, v.z * 0.91);
    }

    public void rideTick() {
        deltaMovement = Vec3.ZERO;
        tick();
        if (vehicle != null) vehicle.positionRider(this, Entity::setPos);
    }

    // A step on foot; a step sound each block.
    public void walk(double dx, double dz) {
        setPos(x + dx, y, z + dz);
        walkDist += Math.sqrt(dx * dx + dz * dz);
        if (walkDist >= nextStep) {
            nextStep = (int) walkDist + 1;
            // Always a new empty state at y = -1; the game passes the real block underfoot.
            playStepSound(new BlockPos((int) Math.floor(x), -1, (int) Math.floor(z)), new BlockState());
        }
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Fixed NEUTRAL source, no silent check; the game uses getSoundSource() and skips silent
        // entities.
        if (sound != null) level.playSound(null, x, y, z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public void handleEntityEvent(byte id) {
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void discard() {
        removed = true;
        stopRiding();
        for (Entity p : getPassengers()) p.stopRiding();
    }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    public boolean startRiding(Entity vehicle) {
        if (this.vehicle != null || vehicle == this || vehicle.getRootVehicle() == this || !vehicle.canAddPassenger(this)) return false;
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.removePassenger(this);
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    protected void addPassenger(Entity passenger) { passengers.add(passenger); }
    protected void removePassenger(Entity passenger) { passengers.remove(passenger); }

    protected void positionRider(Entity passenger, MoveFunction move) {
        // Seats riders atop the box; the game uses passenger attachment points.
        if (hasPassenger(passenger)) move.accept(passenger, x, y + getBbHeight(), z);
    }

    public Entity getVehicle() { return vehicle; }
    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    public Component getName() {
        String id = type.toString();
        // Bare registry path; the game gives a custom or translated name.
        return Component.literal(id.substring(id.indexOf(':') + 1));
    }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    /**
     * Always false, ignoring customNameVisible, unlike the game.
     */
    public boolean shouldShowName() { return false; }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = getBoundingBox().getSize();
        if (Double.isNaN(size)) size = 1.0;
        // No view-distance scale factor, which the game also multiplies in.
        size *= 64.0;
        return distance < size * size;
    }

    /**
     * Flat X/Y/Z and Motion keys plus id; the game writes Pos and Motion lists and no id here.
     */
    public void saveWithoutId(ValueOutput out) {
        out.putString("id", type.toString());
        out.putDouble("X", x);
        out.putDouble("Y", y);
        out.putDouble("Z", z);
        out.putDouble("MotionX", deltaMovement.x);
        out.putDouble("MotionY", deltaMovement.y);
        out.putDouble("MotionZ", deltaMovement.z);
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        setPos(in.getDoubleOr("X", 0), in.getDoubleOr("Y", 0), in.getDoubleOr("Z", 0));
        setDeltaMovement(in.getDoubleOr("MotionX", 0), in.getDoubleOr("MotionY", 0), in.getDoubleOr("MotionZ", 0));
        readAdditionalSaveData(in);
    }

    protected void addAdditionalSaveData(ValueOutput out) {
    }

    protected void readAdditionalSaveData(ValueInput in) {
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + id + "] at " + position(); }
}
