// Stand-in for the host class net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;
    private int lastHurtTimestamp = -1000;
    protected boolean dead;
    public int hurtTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        attributes = new AttributeMap(supplier != null ? supplier : createLivingAttributes().build());
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED)
            .add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.ARMOR).add(Attributes.SCALE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_HEALTH, 1.0F);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes == null ? null : attributes.getInstance(attribute);
    }

    private AttributeInstance need(Attribute attribute) {
        AttributeInstance i = getAttribute(attribute);
        if (i == null) throw new IllegalArgumentException("No attribute " + attribute + " on " + this);
        return i;
    }

    public double getAttributeValue(Attribute attribute) { return need(attribute).getValue(); }
    public double getAttributeBaseValue(Attribute attribute) { return need(attribute).getBaseValue(); }

    public float getHealth() { return entityData.get(DATA_HEALTH); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH, Math.max(0, Math.min(health, getMaxHealth()))); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    @Override
    public boolean isAlive() { return super.isAlive() && getHealth() > 0; }

    public float getScale() {
        AttributeInstance s = getAttribute(Attributes.SCALE);
        return s == null ? 1.0F : (float) s.getValue();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public boolean hasItemInSlot(EquipmentSlot slot) { return !getItemBySlot(slot).isEmpty(); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
        onEquipItem(slot, old, getItemBySlot(slot));
    }

    public void onEquipItem(EquipmentSlot slot, ItemStack oldStack, ItemStack newStack) {
    }

    public boolean canUseSlot(EquipmentSlot slot) { return true; }

    /**
     * Always idle; the game tracks item use through synced flags.
     */
    public boolean isUsingItem() { return false; }
    public ItemStack getUseItem() { return ItemStack.EMPTY; }
    public InteractionHand getUsedItemHand() { return InteractionHand.MAIN_HAND; }
    public int getUseItemRemainingTicks() { return 0; }

    public void swing(InteractionHand hand) {
        // Fixed six-tick swing, restartable from tick 3; the game's duration changes with Haste
        // and Mining Fatigue.
        if (!swinging || swingTime >= 3) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtTimestamp() { return lastHurtTimestamp; }

    /**
     * Every hit lands in full: no invulnerability window, armor, absorption or shield blocking as
     * in the game.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) return false;
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity mob) lastHurtByMob = mob;
        lastHurtTimestamp = tickCount;
        hurtTime = 10;
        hurtArmor(source, amount);
        setHealth(getHealth() - amount);
        Entity pusher = source.getDirectEntity() != null ? source.getDirectEntity() : attacker;
        if (pusher != null) knockback(0.4, pusher.getX() - getX(), pusher.getZ() - getZ());
        if (getHealth() <= 0) {
            die(source);
        } else {
            playSound(getHurtSound(source), getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    protected void hurtArmor(DamageSource source, float amount) {
    }

    public void knockback(double strength, double dx, double dz) {
        AttributeInstance resist = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (resist == null ? 0 : resist.getValue());
        double len = Math.sqrt(dx * dx + dz * dz);
        // No push for a near-zero direction; the game picks a small random direction instead.
        if (strength <= 0 || len < 1.0E-5) return;
        var v = getDeltaMovement();
        setDeltaMovement(v.x / 2 - dx / len * strength, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y,
            v.z / 2 - dz / len * strength);
    }

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        if (level() instanceof ServerLevel level) {
            // Player kill judged by the killing blow only; the game checks recent player damage.
            boolean byPlayer = source.getEntity() instanceof Player;
            if (source.getEntity() instanceof LivingEntity killer) killer.killedEntity(level, this, source);
            dropFromLootTable(level, source, byPlayer);
            dropCustomDeathLoot(level, source, byPlayer);
            playSound(getDeathSound(), getSoundVolume(), getVoicePitch());
            level.broadcastEntityEvent(this, (byte) 3);
        }
        // Removed at once; the game keeps a dead body for a 20-tick death animation before
        // removal.
        discard();
    }

    public boolean killedEntity(ServerLevel level, LivingEntity entity, DamageSource source) { return true; }

    public void dropFromLootTable(ServerLevel level, DamageSource source, boolean causedByPlayer) {
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean causedByPlayer) {
    }

    protected SoundEvent getAmbientSound() { return null; }
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }
    protected float getSoundVolume() { return 1.0F; }
    /**
     * No baby case; the game centres baby pitch on 1.5 instead of 1.0.
     */
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putFloat("Health", getHealth());
        equipment.forEach((slot, stack) -> {
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (!stack.isEmpty() && id != null) {
                out.putString("equipment." + slot.getName(), id.toString());
                out.putInt("equipment." + slot.getName() + ".count", stack.getCount());
            }
        });
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            Identifier id = Identifier.tryParse(in.getStringOr("equipment." + slot.getName(), ""));
            Item item = id == null || !BuiltInRegistries.ITEM.containsKey(id) ? null : BuiltInRegistries.ITEM.getValue(id);
            if (item != null) setItemSlot(slot, new ItemStack(item, in.getIntOr("equipment." + slot.getName() + ".count", 1)));
        }
        setHealth(in.getFloatOr("Health", getMaxHealth()));
    }
}
