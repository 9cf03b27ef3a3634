/*
 * A miniature horse mob that only tiny soldiers may ride, carrying a synced color and a synced
 * soldier-material marker. Mounting through tryMountBySoldier copies the soldier's material and
 * stores the gap between the soldier's movement speed and the horse's base speed as a bonus,
 * applied as a transient attribute modifier; removePassenger clears both once the last rider
 * leaves. The bonus is written to save data and reapplied on load, and tick computes it once for a
 * soldier already riding with no stored bonus. Color is random on spawn, mixed from the parents on
 * breeding, and saved with the horse.
 */
package com.welrino.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class TinyHorseEntity extends net.minecraft.world.entity.animal.equine.AbstractHorse {
    
    /**
     * Holds a HorseColor id, synced to clients; reads go through fromId, so an unknown id shows as
     * BROWN.
     */
    private static final EntityDataAccessor<Integer> HORSE_COLOR = 
        SynchedEntityData.defineId(TinyHorseEntity.class, EntityDataSerializers.INT);
    
    /**
     * The empty string means no soldier, because the synced value cannot be null;
     * getSoldierMaterial turns it back into null.
     */
    private static final EntityDataAccessor<String> SOLDIER_MATERIAL = 
        SynchedEntityData.defineId(TinyHorseEntity.class, EntityDataSerializers.STRING);

    /**
     * A fixed id lets applySpeedModifier check for an existing bonus modifier and lets
     * removeSpeedModifier remove it.
     */
    private static final Identifier MOUNTED_SPEED_BONUS_ID =
        Identifier.parse("welrino:mounted_speed_bonus");

    /**
     * Soldier speed minus the horse's base speed; saved with the horse because the modifier itself
     * is transient. Zero means no bonus, and the first-tick check only recomputes when it is
     * exactly 0.0.
     */
    private double mountedSpeedBonus = 0.0;
    /**
     * Not saved, so every newly loaded instance runs the first-tick mount check once.
     */
    private boolean checkedInitialMount = false;

    private static final EntityDimensions BASE_DIMENSIONS = EntityDimensions.fixed(0.2f, 0.24f);

    public TinyHorseEntity(EntityType<? extends TinyHorseEntity> entityType, Level world) {
        super(entityType, world);
    }

    public static AttributeSupplier.Builder createTinyHorseAttributes() {
        // The add calls after createBaseHorseAttributes set this mob's own values for these
        // attributes.
        return net.minecraft.world.entity.animal.equine.AbstractHorse.createBaseHorseAttributes()
            .add(Attributes.MAX_HEALTH, 8.0)
            .add(Attributes.MOVEMENT_SPEED, 0.18)
            .add(Attributes.JUMP_STRENGTH, 0.3)
            .add(Attributes.SCALE, 0.16);
    }
    
    @Override
    protected void registerGoals() {
        // Lower numbers win: staying afloat comes first, then panicking at 1.2 times speed; both
        // look goals share priority 2.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.2D));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, TinySoldierEntity.class, 4.0F));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.7D));
    }
    
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HORSE_COLOR, HorseColor.BROWN.getId());
        builder.define(SOLDIER_MATERIAL, "");
    }
    
    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Only WelriNo can ride
        if (!(passenger instanceof TinySoldierEntity)) {
            return false;
        }
        // Soldiers still pass through the inherited checks, so the usual passenger limit holds.
        return super.canAddPassenger(passenger);
    }
    
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The distance passed in is squared, so the limit is squared too; for example a box size
        // of 0.25 gives 48 blocks, so distances under 2304 render.
        double size = this.getBoundingBox().getSize();
        if (Double.isNaN(size)) {
            // A NaN size would make every comparison false, so it falls back to 1.0, giving a
            // 192-block range.
            size = 1.0;
        }
        size *= 192.0;
        return distance < size * size;
    }
    
    /**
     * The ids are what the synced data and save data hold; fromId maps any other id to BROWN.
     */
    public enum HorseColor {
        BROWN(0),
        WHITE(1),
        RED(2),
        ORANGE(3),
        YELLOW(4),
        LIME(5),
        BLUE(6),
        PURPLE(7),
        PINK(8);
        
        private final int id;
        
        HorseColor(int id) {
            this.id = id;
        }
        
        public int getId() {
            return id;
        }
        
        public static HorseColor fromId(int id) {
            for (HorseColor color : values()) {
                if (color.id == id) {
                    return color;
                }
            }
            return BROWN;
        }
        
        public static HorseColor fromSoldierColor(SoldierColor soldierColor) {
            return switch (soldierColor) {
                case RED_CONCRETE -> RED;
                case BLUE_CONCRETE -> BLUE;
                case ORANGE_CONCRETE -> ORANGE;
                case YELLOW_CONCRETE -> YELLOW;
                case LIME_CONCRETE -> LIME;
                case PURPLE_CONCRETE -> PURPLE;
                case PINK_CONCRETE -> PINK;
                case WHITE_CONCRETE -> WHITE;
                // Any soldier color not listed here gives a brown horse.
                default -> BROWN;
            };
        }
    }
    
    public HorseColor getHorseColor() {
        return HorseColor.fromId(this.entityData.get(HORSE_COLOR));
    }
    
    public void setHorseColor(HorseColor color) {
        this.entityData.set(HORSE_COLOR, color.getId());
    }
    
    public String getSoldierMaterial() {
        String material = this.entityData.get(SOLDIER_MATERIAL);
        // Maps the empty-string marker back to null for callers.
        return material.isEmpty() ? null : material;
    }
    
    public void setSoldierMaterial(String material) {
        // Null is stored as the empty string, the marker for no soldier.
        this.entityData.set(SOLDIER_MATERIAL, material == null ? "" : material);
    }
    
    @Override
    public void addAdditionalSaveData(ValueOutput nbt) {
        super.addAdditionalSaveData(nbt);
        nbt.putInt("HorseColor", this.getHorseColor().getId());
        String soldierMaterial = this.getSoldierMaterial();
        // Null is written as the empty string, matching the synced marker.
        nbt.putString("SoldierMaterial", soldierMaterial == null ? "" : soldierMaterial);
        // Transient modifiers are not saved with attributes, so the bonus is stored here and
        // reapplied on load.
        nbt.putDouble("MountedSpeedBonus", this.mountedSpeedBonus);
    }

    @Override
    public void readAdditionalSaveData(ValueInput nbt) {
        super.readAdditionalSaveData(nbt);
        this.setHorseColor(HorseColor.fromId(nbt.getIntOr("HorseColor", HorseColor.BROWN.getId())));
        String soldierMaterial = nbt.getStringOr("SoldierMaterial", "");
        this.setSoldierMaterial(soldierMaterial.isEmpty() ? null : soldierMaterial);
        this.mountedSpeedBonus = nbt.getDoubleOr("MountedSpeedBonus", 0.0);
        // Only a positive bonus becomes a modifier; a stored nonzero bonus also stops the
        // first-tick check from recomputing it.
        if (this.mountedSpeedBonus > 0) {
            applySpeedModifier();
        }
    }
    
    // Right-click does nothing, so players cannot tame or ride by hand
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
    
    @Override
    public void tick() {
        super.tick();

        // On the first server tick, compute the speed bonus for a soldier
        // that is already riding when no bonus has been stored
        if (!this.checkedInitialMount && !this.level().isClientSide()) {
            // Set before the check so it runs at most once per loaded instance, even when no
            // soldier is riding.
            this.checkedInitialMount = true;
            if (this.mountedSpeedBonus == 0.0 && this.getFirstPassenger() instanceof TinySoldierEntity soldier) {
                // Example: soldier speed 0.25 and horse base 0.18 give a bonus of 0.07. A negative
                // result is kept in the field but never applied.
                this.mountedSpeedBonus = soldier.getAttributeValue(Attributes.MOVEMENT_SPEED)
                    - this.getAttributeBaseValue(Attributes.MOVEMENT_SPEED);
                if (this.mountedSpeedBonus > 0) {
                    applySpeedModifier();
                }
            }
        }
    }
    
    public boolean tryMountBySoldier(TinySoldierEntity soldier) {
        // Only a tamed horse with no rider can be mounted; anything else returns false without
        // calling startRiding.
        if (this.isTamed() && !this.isVehicle()) {
            // startRiding goes through canAddPassenger, so only soldiers get here successfully.
            boolean mounted = soldier.startRiding(this);
            if (mounted) {
                // Mark this horse as carrying a soldier
                this.setSoldierMaterial(soldier.getSoldierMaterial());
                // Store the speed bonus so it is saved with the horse
                this.mountedSpeedBonus = soldier.getAttributeValue(Attributes.MOVEMENT_SPEED)
                    - this.getAttributeBaseValue(Attributes.MOVEMENT_SPEED);
                if (this.mountedSpeedBonus > 0) {
                    applySpeedModifier();
                }
            }
            return mounted;
        }
        return false;
    }

    private void applySpeedModifier() {
        var speedAttr = getAttribute(Attributes.MOVEMENT_SPEED);
        // Skips the add when a modifier with this id is already present, so no duplicate bonus
        // stacks; the existing value stays until removeSpeedModifier clears it.
        if (speedAttr != null && !speedAttr.hasModifier(MOUNTED_SPEED_BONUS_ID)) {
            speedAttr.addTransientModifier(new AttributeModifier(
                MOUNTED_SPEED_BONUS_ID, this.mountedSpeedBonus,
                AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private void removeSpeedModifier() {
        // Zeroing the field means the next save writes 0 and a later mount or first-tick check can
        // compute a new bonus.
        this.mountedSpeedBonus = 0.0;
        var speedAttr = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.removeModifier(MOUNTED_SPEED_BONUS_ID);
        }
    }

    // Only mates with other tiny horses
    @Override
    public boolean canMate(Animal other) {
        // Both horses must be able to parent, and mating with any other horse type is refused.
        return other instanceof TinyHorseEntity otherHorse && this.canParent() && otherHorse.canParent();
    }
    
    // Override to create baby tiny horse when breeding
    @Override
    @Nullable
    public AgeableMob getBreedOffspring(ServerLevel world, AgeableMob entity) {
        // The result may be null and is returned as is; if the other parent is not a tiny horse,
        // the baby keeps the default BROWN color and gets no parent attributes.
        TinyHorseEntity baby = ModEntities.TINY_HORSE_ENTITY_TYPE.create(world, EntitySpawnReason.BREEDING);
        if (baby != null && entity instanceof TinyHorseEntity parent) {
            // 4 in 9: this parent's color, 4 in 9: the other parent's color, 1 in 9: random
            int colorChoice = this.random.nextInt(9);
            HorseColor babyColor;
            if (colorChoice < 4) {
                babyColor = this.getHorseColor();
            } else if (colorChoice < 8) {
                babyColor = parent.getHorseColor();
            } else {
                babyColor = Util.getRandom(HorseColor.values(), this.random);
            }
            baby.setHorseColor(babyColor);
            
            // Set baby attributes from the parents
            this.setOffspringAttributes(entity, baby);
        }
        return baby;
    }
    
    @Override
    public boolean canUseSlot(EquipmentSlot slot) {
        return false; // Tiny horses cannot wear armor or use equipment slots
    }
    
    // Tiny horses cannot wear armor, so armor damage is ignored
    @Override
    public void hurtArmor(net.minecraft.world.damagesource.DamageSource source, float amount) {
    }
    
    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, 
                                      DifficultyInstance difficulty, 
                                      EntitySpawnReason spawnReason, 
                                      @Nullable SpawnGroupData spawnGroupData) {
        // Pick a random color on spawn
        this.setHorseColor(Util.getRandom(HorseColor.values(), world.getRandom()));
        // The color is set before the inherited spawn setup runs.
        return super.finalizeSpawn(world, difficulty, spawnReason, spawnGroupData);
    }
    
    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // The same fixed box is used for every pose.
        return BASE_DIMENSIONS;
    }
    
    // Custom sounds for tiny horse
    @Override
    protected void playGallopSound(net.minecraft.world.level.block.SoundType soundType) {
        // Only about 1 in 15 gallop steps makes a sound, at 30 percent volume and slightly higher
        // pitch.
        if (this.random.nextInt(15) == 0) {
            this.playSound(SoundEvents.HORSE_STEP, soundType.getVolume() * 0.3f, soundType.getPitch() + 0.2f);
        }
    }
    
    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.HORSE_AMBIENT;
    }
    
    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.HORSE_DEATH;
    }
    
    @Nullable
    @Override
    protected SoundEvent getEatingSound() {
        return SoundEvents.HORSE_EAT;
    }
    
    @Override
    protected SoundEvent getHurtSound(net.minecraft.world.damagesource.DamageSource source) {
        return SoundEvents.HORSE_HURT;
    }
    
    @Override
    protected SoundEvent getAngrySound() {
        return SoundEvents.HORSE_ANGRY;
    }
    
    @Override
    protected float getSoundVolume() {
        // All of this mob's sounds play at 0.3 volume.
        return 0.3f;
    }
    
    @Override
    public boolean isFood(ItemStack stack) {
        // Wheat is the only food, for breeding and feeding alike.
        return stack.is(net.minecraft.world.item.Items.WHEAT);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        // Entities that are not actually riding this horse are left where they are.
        if (this.hasPassenger(passenger)) {
            if (passenger instanceof TinySoldierEntity) {
                // Place the soldier centered on top of the tiny horse
                double yOffset = this.getBbHeight() * 0.6;
                moveFunction.accept(passenger, this.getX(), this.getY() + yOffset, this.getZ());
            } else {
                super.positionRider(passenger, moveFunction);
            }
        }
    }
    
    @Override
    protected void removePassenger(Entity passenger) {
        // Removing first lets isVehicle report whether any rider is still left.
        super.removePassenger(passenger);
        // If no more passengers, reset the soldier material
        if (!this.isVehicle()) {
            // Once the last rider leaves, the material marker and the speed bonus are both
            // cleared.
            this.setSoldierMaterial(null);
            removeSpeedModifier();
        }
    }
}
