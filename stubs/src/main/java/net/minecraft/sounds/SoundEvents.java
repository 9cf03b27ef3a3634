// Stand-in for the host class net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Not registered, unlike the game, which adds each event to the sound event registry.
 */
public final class SoundEvents {
    public static final SoundEvent
        HORSE_STEP = of("entity.horse.step"),
        HORSE_AMBIENT = of("entity.horse.ambient"),
        HORSE_DEATH = of("entity.horse.death"),
        HORSE_EAT = of("entity.horse.eat"),
        HORSE_HURT = of("entity.horse.hurt"),
        HORSE_ANGRY = of("entity.horse.angry"),
        ARROW_SHOOT = of("entity.arrow.shoot"),
        ARROW_HIT = of("entity.arrow.hit"),
        PLAYER_ATTACK_CRIT = of("entity.player.attack.crit"),
        PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep"),
        PLAYER_ATTACK_STRONG = of("entity.player.attack.strong"),
        PLAYER_ATTACK_WEAK = of("entity.player.attack.weak"),
        STONE_HIT = of("block.stone.hit"),
        STONE_BREAK = of("block.stone.break"),
        STONE_STEP = of("block.stone.step"),
        ITEM_PICKUP = of("entity.item.pickup"),
        ANVIL_USE = of("block.anvil.use"),
        FLINTANDSTEEL_USE = of("item.flintandsteel.use"),
        GENERIC_HURT = of("entity.generic.hurt"),
        GENERIC_DEATH = of("entity.generic.death"),
        EGG_THROW = of("entity.egg.throw");
    /**
     * Direct holders; the game's note block sounds are registry references.
     */
    public static final Holder<SoundEvent>
        NOTE_BLOCK_FLUTE = Holder.direct(of("block.note_block.flute")),
        NOTE_BLOCK_HARP = Holder.direct(of("block.note_block.harp")),
        NOTE_BLOCK_BELL = Holder.direct(of("block.note_block.bell")),
        NOTE_BLOCK_CHIME = Holder.direct(of("block.note_block.chime")),
        NOTE_BLOCK_BIT = Holder.direct(of("block.note_block.bit")),
        NOTE_BLOCK_COW_BELL = Holder.direct(of("block.note_block.cow_bell")),
        NOTE_BLOCK_GUITAR = Holder.direct(of("block.note_block.guitar")),
        NOTE_BLOCK_BANJO = Holder.direct(of("block.note_block.banjo")),
        NOTE_BLOCK_DIDGERIDOO = Holder.direct(of("block.note_block.didgeridoo")),
        NOTE_BLOCK_BASS = Holder.direct(of("block.note_block.bass")),
        NOTE_BLOCK_BASEDRUM = Holder.direct(of("block.note_block.basedrum")),
        NOTE_BLOCK_HAT = Holder.direct(of("block.note_block.hat")),
        SHIELD_BLOCK = Holder.direct(of("item.shield.block")),
        TRIDENT_THROW = Holder.direct(of("item.trident.throw"));

    private static SoundEvent of(String id) { return new SoundEvent(Identifier.withDefaultNamespace(id)); }
}
