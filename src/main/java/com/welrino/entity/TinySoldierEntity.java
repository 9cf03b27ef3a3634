/*
 * A tiny pathfinding mob that fights other soldiers whose material string differs from its own,
 * using a melee or a ranged attack goal depending on the weapon its equipment manager reports.
 * Material, XP, kills, rank and damage resistance live in synced entity data, with rank logic in
 * SoldierRankSystem and item handling in SoldierEquipmentManager; the constructor creates both and
 * passes them this entity. The server tick runs one equipment check per interval in a fixed
 * rotation. Incoming damage passes through a shield roll, then an armor subtraction, then a rank
 * subtraction before reaching the base class. Entity events 10 to 13 carry shot, target-gained,
 * target-lost and shield-block signals to clients, which use them to fake a bow-drawing pose
 * through the item-use overrides.
 */
package com.welrino.entity;

import com.welrino.config.WelriNoConfig;
import com.welrino.weapon.ArmorStats;
import com.welrino.weapon.ShieldStats;
import com.welrino.weapon.WeaponAnimationHandler;
import com.welrino.weapon.WeaponStats;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Main entity class for Tiny Soldiers.
 * Delegates rank and equipment logic to dedicated manager classes.
 */
public class TinySoldierEntity extends PathfinderMob implements RangedAttackMob {
    /**
     * Used both as the attack radius of the ranged goal and by canShootAt, so performRangedAttack
     * only fires at targets within this many blocks.
     */
    private static final float MAX_SHOOT_RANGE = 2.5f;
    /**
     * Selects which of the seven equipment checks in tick runs next; it only holds 0 to 6,
     * advancing once per check interval and wrapping from 6 back to 0.
     */
    private int currentCheckIndex = 0;
    
    // Synced data
    private static final EntityDataAccessor<String> SOLDIER_MATERIAL = 
        SynchedEntityData.defineId(TinySoldierEntity.class, EntityDataSerializers.STRING);
    /**
     * This accessor and the three below are handed to SoldierRankSystem in the constructor; their
     * starting values come from defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> XP = 
        SynchedEntityData.defineId(TinySoldierEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> KILLS = 
        SynchedEntityData.defineId(TinySoldierEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> RANK = 
        SynchedEntityData.defineId(TinySoldierEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DAMAGE_RESISTANCE = 
        SynchedEntityData.defineId(TinySoldierEntity.class, EntityDataSerializers.FLOAT);
    
    // Managers
    private SoldierRankSystem rankSystem;
    private SoldierEquipmentManager equipmentManager;
    /**
     * Set to 5 by entity event 10 and counted down once per client tick; while it is positive, the
     * faked draw pose is suppressed so the shot pose can show.
     */
    private int recentlyShotTicks = 0; // Client-side tracking for shooting animation
    /**
     * Changed only by entity events 11 and 12, which setTarget broadcasts; the server never reads
     * it.
     */
    private boolean clientHasTarget = false; // Client-side tracking for target presence
    /**
     * Grows by one per client tick up to 20 while the draw is faked and drops to 0 otherwise;
     * getUseItemRemainingTicks subtracts it from the weapon's use duration.
     */
    private int clientDrawTicks = 0; // Client-side tracking for fake draw animation

    public TinySoldierEntity(EntityType<? extends PathfinderMob> entityType, Level world) {
        super(entityType, world);
        this.xpReward = 3;
        this.setCustomNameVisible(false);
        // registerGoals runs inside the super constructor, before this field and equipmentManager
        // are assigned, which is why updateAttackGoal falls back to melee when the manager is
        // still null.
        this.rankSystem = new SoldierRankSystem(this, XP, KILLS, RANK, DAMAGE_RESISTANCE);
        this.equipmentManager = new SoldierEquipmentManager(this);
    }

    // Attribute creation method for tiny soldiers
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createTinySoldierAttributes() {
        // A 6 health base, a follow range of 8 that bounds target search, and a SCALE of 0.15 that
        // shrinks the rendered and physical size.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.1)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.35)
                .add(Attributes.FOLLOW_RANGE, 8.0)
                .add(Attributes.ATTACK_SPEED, 0.3)
                .add(Attributes.SCALE, 0.15);
    }
    
    // Better rendering culling
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The render range grows with the box size; for example, a size of 0.2 and a multiplier of
        // 1.0 give 0.2 × 64 = 12.8, so the soldier renders while the squared distance is below
        // 163.84, or closer than 12.8 blocks.
        double size = this.getBoundingBox().getSize();
        // A NaN size would make the comparison false at every distance, so it falls back to 1.0.
        if (Double.isNaN(size)) size = 1.0;
        
        // Get user-configurable multiplier
        double multiplier = WelriNoConfig.getInstance().getSoldierRenderDistanceMultiplier();
        size *= 64.0 * multiplier;
        return distance < size * size;
    }

    @Override
    protected void registerGoals() {
        // Initial goals - will be updated after equipment is set up
        updateAttackGoal();
        // The combat goal from updateAttackGoal sits at priority 1, ahead of looking, mounting and
        // wandering.
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(4, new MountHorseGoal(this, 0.8, 0.3f, 4.0f));
        this.goalSelector.addGoal(5, new net.minecraft.world.entity.ai.goal.RandomStrollGoal(this, 0.7, 142));
        
        // Custom predicate to check for different soldier materials
        TargetingConditions.Selector materialPredicate = (entity, world) -> {
            if (entity instanceof TinySoldierEntity otherSoldier) {
                // Can see targets of different materials
                return !this.getSoldierMaterial().equals(otherSoldier.getSoldierMaterial());
            }
            return false;
        };
        
        // Checks roughly every 10 ticks on average, requires line of sight (mustSee true) and does
        // not require a reachable path.
        this.targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
            this, TinySoldierEntity.class, 10, true, false, materialPredicate
        ));
    }

    /**
     * Update attack goals based on equipment
     */
    public void updateAttackGoal() {
        // Remove existing combat goals
        this.goalSelector.getAvailableGoals().removeIf(goal -> 
            goal.getGoal() instanceof net.minecraft.world.entity.ai.goal.MeleeAttackGoal ||
            goal.getGoal() instanceof RangedAttackGoal);
        
        // Guard against null equipment manager during construction
        if (equipmentManager == null) {
            // Default to melee if equipment manager not ready
            this.goalSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 0.9, false));
            return;
        }
        
        // Add appropriate combat goal based on current weapon
        if (isHoldingRangedWeapon()) {
            System.out.println("Setting ranged attack goal");
            // RangedAttackGoal fires at most every 20 ticks and only attacks within
            // MAX_SHOOT_RANGE.
            this.goalSelector.addGoal(1, new RangedAttackGoal(this, 0.9, 20, MAX_SHOOT_RANGE));
        } else {
            // Both branches add at priority 1. The removeIf above clears every earlier melee or
            // ranged goal, so calling this after an equipment change never stacks two combat
            // goals.
            this.goalSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 0.9, false));
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Advances the arm-swing timer every tick, which drives the melee swing animation.
        this.updateSwingTime();
        
        // Client-side: manage shooting animation and drawing animation
        if (this.level().isClientSide()) {
            // Stops at 0, so the shot pose ends after the 5 ticks set by event 10.
            if (recentlyShotTicks > 0) {
                recentlyShotTicks--;
            }
            
            // Fake item use animation for ranged weapons with targets
            if (isHoldingRangedWeapon() && clientHasTarget && recentlyShotTicks <= 0) {
                // Caps at 20; after 25 drawing ticks the value is still 20, so the draw pose holds
                // at its fullest point until a shot or target loss resets it.
                clientDrawTicks = Math.min(clientDrawTicks + 1, 20);
            } else {
                clientDrawTicks = 0;
            }
        }
        
        // Periodic scan for nearby enemies while without a target; results are currently unused
        if (!this.level().isClientSide() && this.tickCount % 20 == 0) { // Every second
            LivingEntity target = this.getTarget();
            if (target == null) {
                net.minecraft.world.phys.AABB searchBox = this.getBoundingBox().inflate(8.0);
                // Same filter as findNearestEnemy: within 8 blocks, not itself, a different
                // material, and alive.
                java.util.List<TinySoldierEntity> nearbyEnemies = this.level().getEntitiesOfClass(
                    TinySoldierEntity.class, 
                    searchBox, 
                    enemy -> enemy != this && 
                            !enemy.getSoldierMaterial().equals(this.getSoldierMaterial()) && 
                            enemy.isAlive()
                );
                
                if (!nearbyEnemies.isEmpty()) {
                }
            }
        }
        
        // Round-robin equipment checks - reduces simultaneous expensive operations
        // Use entity ID to offset checks so not all soldiers check same aspect
        if (!this.level().isClientSide()) {
            // Staggers soldiers by entity id; for example, id 37 gives 10 + 7 = 17, so a check
            // runs each time tickCount is a multiple of 17, and all seven checks complete in 7 ×
            // 17 = 119 ticks.
            int checkInterval = 10 + (this.getId() % 10); // 10-19 tick intervals
            
            if (tickCount % checkInterval == 0) {
                // Only one check runs per interval, always in this order, starting with weapon
                // pickup.
                switch (currentCheckIndex) {
                    case 0: equipmentManager.checkForWeaponsToPickup(); break;
                    case 1: equipmentManager.checkForArmorToPickup(); break;
                    case 2: equipmentManager.checkForMaterialsToConvert(); break;
                    case 3: equipmentManager.checkForArmorMaterialsToConvert(); break;
                    case 4: equipmentManager.checkForWeaponUpgrades(); break;
                    case 5: equipmentManager.checkForSpearCrafting(); break;
                    case 6: equipmentManager.checkForShieldsToPickup(); break;
                }
                
                // Cycle through different checks over time
                if (currentCheckIndex == 6) {
                    currentCheckIndex = 0;
                } else {
                    currentCheckIndex++;
                }
            }
        }
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        // New soldiers start as red_concrete with 0 XP, 0 kills, rank 1 and no damage resistance.
        super.defineSynchedData(builder);
        builder.define(SOLDIER_MATERIAL, "red_concrete");
        builder.define(XP, 0);
        builder.define(KILLS, 0);
        builder.define(RANK, 1);
        builder.define(DAMAGE_RESISTANCE, 0.0f);
    }

    public String getSoldierMaterial() {
        return this.entityData.get(SOLDIER_MATERIAL);
    }

    /**
     * Stored in synced data, so clients see the new material.
     */
    public void setSoldierMaterial(String material) {
        this.entityData.set(SOLDIER_MATERIAL, material);
    }
    
    public boolean hasTarget() {
        // Clients rely on the event-driven flag because the target itself is held on the server.
        return this.level().isClientSide() ? this.clientHasTarget : this.getTarget() != null;
    }
    
    @Override
    public void setTarget(LivingEntity target) {
        // Captured before super.setTarget so the change from no target to a target, or back, can
        // be detected.
        LivingEntity previousTarget = this.getTarget();
        super.setTarget(target);
        
        // Events go out only on null to non-null or non-null to null changes; switching from one
        // target to another sends nothing, and the client flag stays true.
        if (!this.level().isClientSide()) {
            boolean hadTarget = previousTarget != null;
            boolean hasTarget = target != null;
            
            // Send target state change to clients
            if (!hadTarget && hasTarget) {
                // New target acquired - send true state
                this.level().broadcastEntityEvent(this, (byte) 11);
            } else if (hadTarget && !hasTarget) {
                // Target lost - send false state  
                this.level().broadcastEntityEvent(this, (byte) 12);
            }
        }
    }
    
    public boolean hasRecentlyShot() {
        // Always false on the server, since recentlyShotTicks is only counted on clients.
        return this.level().isClientSide() && this.recentlyShotTicks > 0;
    }
    
    /**
     * Client-side: Make ranged soldiers with targets appear to be "drawing" their weapon
     */
    private boolean isFakingItemUse() {
        // Same condition as the drawing branch in tick, so the fake use and clientDrawTicks rise
        // and reset together.
        return this.level().isClientSide() && 
               this.isHoldingRangedWeapon() && 
               this.clientHasTarget && 
               this.recentlyShotTicks <= 0;
    }
    
    @Override
    public boolean isUsingItem() {
        // Reporting an item in use lets the renderer draw the held ranged weapon as being pulled
        // even though the server never starts using it.
        return this.isFakingItemUse() || super.isUsingItem();
    }
    
    @Override
    public ItemStack getUseItem() {
        return this.isFakingItemUse() ? this.getWeaponHeld() : super.getUseItem();
    }
    
    @Override
    public InteractionHand getUsedItemHand() {
        return this.isFakingItemUse() ? InteractionHand.MAIN_HAND : super.getUsedItemHand();
    }
    
    @Override
    public int getUseItemRemainingTicks() {
        if (this.isFakingItemUse()) {
            // Simulate a ~1 second draw time and keep it "in use"
            return this.getWeaponHeld().getUseDuration(this) - this.clientDrawTicks;
        }
        return super.getUseItemRemainingTicks();
    }

    // =====================================================
    // Manager Access Methods (delegate to equipment manager)
    // =====================================================

    public SoldierRankSystem getRankSystem() {
        return rankSystem;
    }

    public SoldierEquipmentManager getEquipmentManager() {
        return equipmentManager;
    }

    public boolean hasWeapon() {
        return equipmentManager.hasWeapon();
    }

    public ItemStack getWeaponHeld() {
        return equipmentManager.getWeaponHeld();
    }

    public void setWeaponHeld(ItemStack weaponStack) {
        equipmentManager.setWeaponHeld(weaponStack);
    }

    public boolean hasArmor() {
        return equipmentManager.hasArmor();
    }

    public ItemStack getArmorWorn() {
        return equipmentManager.getArmorWorn();
    }

    public void setArmorWorn(ItemStack armorStack) {
        equipmentManager.setArmorWorn(armorStack);
    }
    
    public boolean hasShield() {
        return equipmentManager.hasShield();
    }
    
    public ItemStack getShieldHeld() {
        return equipmentManager.getShieldHeld();
    }
    
    public void setShieldHeld(ItemStack shieldStack) {
        equipmentManager.setShieldHeld(shieldStack);
    }
    
    public ShieldStats getShieldStats() {
        return equipmentManager.getShieldStats();
    }

    public WeaponStats getWeaponStats() {
        return equipmentManager.getWeaponStats();
    }

    public ArmorStats getArmorStats() {
        return equipmentManager.getArmorStats();
    }

    public boolean isRangedWeapon(ItemStack weaponStack) {
        return equipmentManager.isRangedWeapon(weaponStack);
    }

    public boolean isHoldingRangedWeapon() {
        return equipmentManager.isHoldingRangedWeapon();
    }

    public boolean isHoldingSpear() {
        return equipmentManager.isHoldingSpear();
    }

    /**
     * Find the nearest enemy soldier for pack formation targeting
     */
    public TinySoldierEntity findNearestEnemy() {
        // A linear scan keeps the smallest squared distance. It returns null when no enemy is
        // within 8 blocks, and on a tie it keeps the first enemy in the list.
        net.minecraft.world.phys.AABB searchBox = this.getBoundingBox().inflate(8.0);
        java.util.List<TinySoldierEntity> nearbyEnemies = this.level().getEntitiesOfClass(
            TinySoldierEntity.class,
            searchBox,
            enemy -> enemy != this &&
                    !enemy.getSoldierMaterial().equals(this.getSoldierMaterial()) &&
                    enemy.isAlive()
        );
        
        TinySoldierEntity closest = null;
        double closestDistance = Double.MAX_VALUE;
        
        for (TinySoldierEntity enemy : nearbyEnemies) {
            double distance = this.distanceToSqr(enemy);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = enemy;
            }
        }
        
        return closest;
    }


    @Override
    public void onEquipItem(net.minecraft.world.entity.EquipmentSlot slot, ItemStack oldStack, ItemStack newStack) {
        super.onEquipItem(slot, oldStack, newStack);
        
        // Delegate to equipment manager for attribute updates
        if (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) {
            // Main hand changes refresh weapon attributes and chest changes refresh armor; other
            // slots get only the base handling.
            equipmentManager.updateWeaponAttributes(newStack);
        } else if (slot == net.minecraft.world.entity.EquipmentSlot.CHEST) {
            equipmentManager.updateArmorAttributes(newStack);
        }
    }

    @Override
    public void performRangedAttack(LivingEntity target, float pullProgress) {
        System.out.println("[DEBUG] shootAt called - target: " + target + ", pullProgress: " + pullProgress);
        
        try {
            // Returns without shooting if the soldier is no longer holding a ranged weapon when
            // the goal fires.
            if (!isHoldingRangedWeapon()) {
                return;
            }
            
            // Targets beyond MAX_SHOOT_RANGE are skipped, so no arrow, sound or shot event is
            // produced.
            if (!canShootAt(target)) {
                System.out.println("[DEBUG] Target too far away to shoot: " + this.distanceTo(target));
                return;
            }

            // Weapon the arrow is shot from
            ItemStack weaponStack = this.getWeaponHeld();
            
            // Create arrow
            ItemStack arrowStack = new ItemStack(net.minecraft.world.item.Items.ARROW);
            // pullProgress from the ranged goal becomes the arrow's damage modifier.
            net.minecraft.world.entity.projectile.arrow.AbstractArrow arrow = createArrowProjectile(arrowStack, pullProgress, weaponStack);

            // Calculate direction to target
            double deltaX = target.getX() - this.getX();
            // Aims from the arrow's spawn height to a point 10% up the target's height.
            double deltaY = target.getY(0.1) - arrow.getY();
            double deltaZ = target.getZ() - this.getZ();
            double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
            
            // Spawn projectile
            if (this.level() instanceof ServerLevel serverWorld) {
                // Lifting the Y component by a tenth of the horizontal distance offsets arrow
                // drop; a target 2 blocks away adds 0.2. The arrow leaves at speed 1.6 with an
                // inaccuracy of 4.0, and it is only spawned on a server level.
                Projectile.spawnProjectileUsingShoot(arrow, serverWorld, arrowStack, deltaX, deltaY + horizontalDistance * 0.1F, deltaZ, 1.6F, 4.0F);
            }
            
            // Play sound
            this.playSound(SoundEvents.ARROW_SHOOT, 0.7F, 1.0F / (this.getRandom().nextFloat() * 0.8F + 1.4F));
            
            // Broadcast shooting event to clients for animations
            this.level().broadcastEntityEvent(this, (byte) 10); // Entity event 10 = shooting animation
            
        } catch (Exception e) {
            System.err.println("[ERROR] Exception in shootAt: " + e.getMessage());
            e.printStackTrace();
            // Rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }

    private boolean canShootAt(LivingEntity target) {
        if (!isHoldingRangedWeapon()) {
            return false;
        }
        
        // Simple range check - within 2.5 blocks
        double distance = this.distanceTo(target);
        // Straight-line distance between the two entity positions, compared inclusively, so
        // exactly 2.5 blocks still counts as in range.
        return distance <= MAX_SHOOT_RANGE;
    }

    protected net.minecraft.world.entity.projectile.arrow.AbstractArrow createArrowProjectile(ItemStack arrow, float damageModifier, ItemStack shotFrom) {
        // Use custom scaled arrow for tiny soldiers
        ScaledArrowEntity scaledArrow = new ScaledArrowEntity(this.level(), this, arrow, shotFrom);
        // The ScaledArrowEntity derives its damage from this modifier.
        scaledArrow.setBaseDamageFromMob(damageModifier);
        return scaledArrow;
    }
    
    @Override
    public boolean hurtServer(ServerLevel world, DamageSource damageSource, float amount) {
        // Check for shield blocking first
        if (hasShield()) {
            ShieldStats shieldStats = getShieldStats();
            // A block chance of 0.25 stops about one hit in four. Returning false skips armor,
            // rank and all damage for that hit.
            if (random.nextFloat() < shieldStats.getBlockChance()) {
                // Shield blocks the attack - play small shield block sound and visual effect
                this.playSound(SoundEvents.SHIELD_BLOCK.value(), 0.3f, 1.0f); // Quieter for tiny soldiers
                
                // Broadcast shield block effect to clients
                this.level().broadcastEntityEvent(this, (byte) 13); // Custom shield block event
                
                return false; // Attack was blocked, no damage dealt
            }
        }
        
        // Apply ArmorStats damage resistance (primary system)
        float reducedDamage = amount;
        if (hasArmor()) {
            ArmorStats armorStats = getArmorStats();
            double armorDamageResist = armorStats.getDamageResist();
            
            // Subtract damage resistance directly (not percentage-based)
            reducedDamage = Math.max(0.5f, amount - (float) armorDamageResist);
            System.out.println("[WelriNo] Armor reduced damage from " + amount + " to " + reducedDamage + " (armor resist: " + armorDamageResist + ")");
        }
        
        // Apply rank-based damage resistance on top (if enabled)
        if (WelriNoConfig.getInstance().isRankSystemEnabled()) {
            float rankDamageResist = rankSystem.getDamageResistance();
            if (rankDamageResist > 0) {
                // Stacks after armor with the same floor; for example, 2.0 after armor with 0.5
                // rank resist leaves 1.5.
                float finalDamage = Math.max(0.5f, reducedDamage - rankDamageResist); // Keep minimum damage
                if (WelriNoConfig.getInstance().isDebugLoggingEnabled()) {
                    System.out.println("[WelriNo] Rank damage resistance reduced damage from " + reducedDamage + " to " + finalDamage + " (rank resist: " + rankDamageResist + ")");
                }
                return super.hurtServer(world, damageSource, finalDamage);
            }
        }
        
        // Reached when the rank system is disabled or the rank resistance is zero, using only the
        // armor-reduced amount.
        return super.hurtServer(world, damageSource, reducedDamage);
    }

    
    @Override
    public boolean doHurtTarget(ServerLevel world, Entity target) {
        WeaponStats weaponStats = getWeaponStats();
        // One roll per attack against the weapon's crit chance.
        boolean isCritical = random.nextFloat() < weaponStats.getCritChance();
        
        // Play weapon-specific attack animation/sound
        WeaponAnimationHandler.playAttackAnimation(this, target, weaponStats.getAnimationType(), world);
        
        if (isCritical) {
            // Critical hit - apply 1.5x damage multiplier
            double originalDamage = this.getAttributeValue(Attributes.ATTACK_DAMAGE);
            double baseDamage = this.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue();
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(originalDamage * 1.5);
            
            boolean attackResult = super.doHurtTarget(world, target);
            
            // Restore original damage
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(baseDamage);
            
            // Particles and sound play only when the hit actually landed.
            if (attackResult) {
                // Play critical hit particle
                world.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT, 
                                  target.getX(), target.getY() + target.getBbHeight()/2.0, target.getZ(), 
                                  8, 0.3, 0.3, 0.3, 0.1);
                
                // Play critical hit sound
                this.playSound(SoundEvents.PLAYER_ATTACK_CRIT, 0.3f, 1.2f);
            }
            
            return attackResult;
        } else {
            // Normal hit
            return super.doHurtTarget(world, target);
        }
    }

    @Override
    public boolean killedEntity(ServerLevel world, LivingEntity entity, DamageSource damageSource) {
        // Check if this soldier killed another tiny soldier
        if (entity instanceof TinySoldierEntity killedSoldier) {
            // Only kills of other soldiers reach the rank system; other victims go straight to the
            // base handling.
            rankSystem.onKill(killedSoldier);
        }
        
        return super.killedEntity(world, entity, damageSource);
    }

    @Override
    public void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput nbt) {
        // The material is written under SoldierMaterial and read back by readAdditionalSaveData.
        super.addAdditionalSaveData(nbt);
        
        // Save data
        nbt.putString("SoldierMaterial", getSoldierMaterial());
        
        // Delegate to managers
        rankSystem.writeToNbt(nbt);
    }

    @Override
    public void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput nbt) {
        super.readAdditionalSaveData(nbt);

        // Saves without the key load as red_concrete, matching the synced default.
        String material = nbt.getStringOr("SoldierMaterial", "red_concrete");
        setSoldierMaterial(material);

        // Delegate to managers
        equipmentManager.readFromNbt(nbt);
        // Rank data is read after equipment. The refresh that follows reapplies attribute effects
        // from the loaded items, because setting the items from saved data may not pass through
        // onEquipItem.
        rankSystem.readFromNbt(nbt);
        
        // Refresh equipment attributes after loading
        equipmentManager.refreshEquipmentAttributes();
    }

    // Ambient sounds - instrument varies by entity ID
    public int getAmbientSoundInterval() {
        // 180 ticks is about 9 seconds at 20 ticks per second.
        return 180; // Roughly 9 seconds
    }
    
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        // Musical instruments with different sounds per entity
        switch (getId() % 3) { // Use entity ID to create variety
            // For a non-negative id, the remainder of division by 3 picks flute, harp or bell; id
            // 7 gives 1, the harp.
            case 0: return SoundEvents.NOTE_BLOCK_FLUTE.value();
            case 1: return SoundEvents.NOTE_BLOCK_HARP.value();
            case 2: return SoundEvents.NOTE_BLOCK_BELL.value();
            case 3: return SoundEvents.NOTE_BLOCK_CHIME.value();
            case 4: return SoundEvents.NOTE_BLOCK_BIT.value();
            case 5: return SoundEvents.NOTE_BLOCK_COW_BELL.value();
            case 6: return SoundEvents.NOTE_BLOCK_GUITAR.value();
            case 7: return SoundEvents.NOTE_BLOCK_BANJO.value();
            case 8: return SoundEvents.NOTE_BLOCK_DIDGERIDOO.value();
            case 9: return SoundEvents.NOTE_BLOCK_BASS.value();
            case 10: return SoundEvents.NOTE_BLOCK_BASEDRUM.value();
            case 11: return SoundEvents.NOTE_BLOCK_HAT.value();
            default: return SoundEvents.NOTE_BLOCK_FLUTE.value();
        }
    }

    public void playAmbientSound() {
        // When tiny speech is disabled in the config, the soldier stays silent between other
        // sounds.
        if (!WelriNoConfig.getInstance().isTinySpeechEnabled()) {
            return;
        }
        
        // Use individual tiny soldier pitch system for variety
        float pitch = 1.0f;
        // Even ids play at pitch 1.0 and odd ids at 0.2; id 7 plays the harp at 0.2.
        switch (getId() % 2) {
            case 0: pitch = 1.0f; break;
            case 1: pitch = .2f; break;
            case 2: pitch = 1.2f; break;
            case 3: pitch = 0.8f; break;
            case 4: pitch = .2f; break;
        }
        
        net.minecraft.sounds.SoundEvent ambientSound = getAmbientSound();
        // A volume of 0.15 keeps the instrument sound low.
        this.playSound(ambientSound, 0.15f, pitch); // Very quiet for tiny soldiers
    }

    // Basic entity sounds
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.STONE_HIT;
    }

    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return SoundEvents.STONE_BREAK;
    }

    /**
     * The same quiet stone step plays whatever block is underfoot.
     */
    protected void playStepSound(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Very quiet footstep sounds for tiny tiny soldiers
        this.playSound(SoundEvents.STONE_STEP, 0.15F, 1.0F);
    }

    protected float getSoundVolume() {
        // The base volume for sounds played through the mob's default volume, including the death
        // sound in handleEntityEvent.
        return 0.3F;
    }

    /**
     * The box is the same for every pose: 0.125 wide and 0.3 high.
     */
    @Override
    protected net.minecraft.world.entity.EntityDimensions getDefaultDimensions(net.minecraft.world.entity.Pose pose) {
        // Ultra tiny hitboxes for ultra-tiny soldiers - scaled with 0.15 scale
        return net.minecraft.world.entity.EntityDimensions.fixed(0.125f, 0.3f);
    }

    public boolean shouldShowName() {
        // The name is never shown, matching the hidden custom name set in the constructor.
        return false;
    }
    
    @Override
    public void handleEntityEvent(byte status) {
        // Events 10 to 13 come from this class: 10 is a shot, 11 and 12 are a target gained and
        // lost from setTarget, and 13 is a shield block from hurtServer.
        if (status == 10) {
            // Shooting animation event - set client-side state for animation
            if (this.level().isClientSide()) {
                // 5 ticks is about a quarter second of shot pose, during which the draw fake is
                // off.
                this.recentlyShotTicks = 5; // Show shooting pose for ~0.25 seconds (5 ticks)
                System.out.println("[WelriNo] Client received shot signal, setting recentlyShotTicks to 5");
            }
        } else if (status == 11) {
            // Target acquired event - set client-side target state
            if (this.level().isClientSide()) {
                this.clientHasTarget = true;
            }
        } else if (status == 12) {
            // Target lost event - clear client-side target state
            if (this.level().isClientSide()) {
                this.clientHasTarget = false;
            }
        } else if (status == 13) {
            // Shield block event - show particle effect on client
            if (this.level().isClientSide()) {
                // Create small spark effect
                for (int i = 0; i < 3; i++) {
                    // Three sparks with a very small random spread spawn within a narrow 0.15
                    // fraction of the box width.
                    double velocityX = this.random.nextGaussian() * 0.005;
                    double velocityY = this.random.nextGaussian() * 0.005;
                    double velocityZ = this.random.nextGaussian() * 0.005;
                    this.level().addParticle(ParticleTypes.ENCHANTED_HIT,
                            this.getRandomX(0.15), this.getRandomY(), this.getRandomZ(0.15),
                            velocityX, velocityY, velocityZ);
                }
            }
        } else if (status == 3) {
            // Death event - play death sound and show death particles
            this.playSound(this.getDeathSound(), this.getSoundVolume(), this.getVoicePitch());
            if (this.level().isClientSide()) {
                // Eight smoke puffs spread across the full box width.
                for (int i = 0; i < 8; i++) {
                    double velocityX = this.random.nextGaussian() * 0.02;
                    double velocityY = this.random.nextGaussian() * 0.02;
                    double velocityZ = this.random.nextGaussian() * 0.02;
                    this.level().addParticle(ParticleTypes.SMOKE,
                            this.getRandomX(1.0), this.getRandomY(), this.getRandomZ(1.0),
                            velocityX, velocityY, velocityZ);
                }
            }
        }
    }

    @Override
    public void dropFromLootTable(ServerLevel world, DamageSource source, boolean causedByPlayer) {
        // Call super first
        super.dropFromLootTable(world, source, causedByPlayer);
        
        // Note: Equipment dropping is handled in dropCustomDeathLoot() which is called during death
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel world, DamageSource damageSource, boolean causedByPlayer) {
        // Equipment drops after the base death loot, using the same server level.
        super.dropCustomDeathLoot(world, damageSource, causedByPlayer);
        
        // Drop equipment using equipment manager
        equipmentManager.dropEquipment(world);
    }

}
