// Stand-in for the host class net.minecraft.world.entity.ai.attributes.Attributes.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("minecraft:max_health", 20.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("minecraft:movement_speed", 0.7);
    public static final Attribute ATTACK_DAMAGE = new Attribute("minecraft:attack_damage", 2.0);
    public static final Attribute ATTACK_KNOCKBACK = new Attribute("minecraft:attack_knockback", 0.0);
    public static final Attribute ATTACK_SPEED = new Attribute("minecraft:attack_speed", 4.0);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("minecraft:knockback_resistance", 0.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("minecraft:follow_range", 32.0);
    public static final Attribute SCALE = new Attribute("minecraft:scale", 1.0);
    public static final Attribute JUMP_STRENGTH = new Attribute("minecraft:jump_strength", 0.42);
    public static final Attribute ARMOR = new Attribute("minecraft:armor", 0.0);
}
