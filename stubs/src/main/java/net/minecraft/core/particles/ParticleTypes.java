// Stand-in for the host class net.minecraft.core.particles.ParticleTypes.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType CRIT = of("crit");
    public static final SimpleParticleType ENCHANTED_HIT = of("enchanted_hit");
    public static final SimpleParticleType SMOKE = of("smoke");
    public static final SimpleParticleType SWEEP_ATTACK = of("sweep_attack");
    public static final SimpleParticleType POOF = of("poof");
    public static final SimpleParticleType ITEM_SNOWBALL = of("item_snowball");

    /**
     * Unlike Minecraft's, these types join no particle registry.
     */
    private static SimpleParticleType of(String id) { return new SimpleParticleType(Identifier.withDefaultNamespace(id)); }
}
