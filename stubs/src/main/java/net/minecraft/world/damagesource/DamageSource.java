// Stand-in for the host class net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    /**
     * Plain string type, not a damage type holder.
     */
    private final String type;
    private final Entity direct, causing;

    public DamageSource(String type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public String getMsgId() { return type; }

    public Entity getEntity() { return causing; }

    public Entity getDirectEntity() { return direct; }
}
