// Stand-in for the host class net.minecraft.world.entity.animal.equine.AbstractHorse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractHorse extends Animal {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createBaseHorseAttributes() {
        return createMobAttributes().add(Attributes.JUMP_STRENGTH, 0.7).add(Attributes.MAX_HEALTH, 53.0)
            .add(Attributes.MOVEMENT_SPEED, 0.225);
    }

    public boolean isTamed() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }

    /**
     * Minecraft also requires the horse to be at full health.
     */
    public boolean canParent() { return isTamed() && !isBaby() && isInLove() && !isVehicle() && !isPassenger(); }

    // The foal's health, speed and jump are the averages of its parents'.
    protected void setOffspringAttributes(AgeableMob partner, AbstractHorse baby) {
        for (Attribute a : new Attribute[] {Attributes.MAX_HEALTH, Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH}) {
            AttributeInstance mine = getAttribute(a), theirs = partner.getAttribute(a), child = baby.getAttribute(a);
            if (mine != null && child != null) {
                // Plain mean with no random variation, unlike Minecraft, where the foal's value is
                // nudged randomly and kept within bounds.
                child.setBaseValue((mine.getBaseValue() + (theirs == null ? mine : theirs).getBaseValue()) / 2);
            }
        }
        baby.setHealth(baby.getMaxHealth());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Every interaction tries to mount; Minecraft's horses also take food, saddles and taming
        // attempts here.
        return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        if (isVehicle()) playGallopSound(SoundType.WOOD);
    }

    protected void playGallopSound(SoundType type) {
    }

    protected SoundEvent getEatingSound() { return null; }
    protected SoundEvent getAngrySound() { return null; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("Tame", tamed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        tamed = in.getBooleanOr("Tame", false);
    }
}
