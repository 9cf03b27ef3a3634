package com.welrino.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Kills, XP, rank and the rank's damage resistance of one soldier. The values live in the
 * soldier's synced data, so clients see them too; this class keeps only the accessors.
 */
public class SoldierRankSystem {
    private static final int XP_PER_KILL = 10;
    // Total XP needed for ranks 2, 3, 4 and 5; rank 1 is the start
    private static final int[] RANK_XP_THRESHOLDS = {20, 50, 100, 200};
    // Damage taken off each hit per rank above 1, e.g. rank 3 gives 0.5
    private static final float RESISTANCE_PER_RANK = 0.25f;

    private final TinySoldierEntity soldier;
    private final EntityDataAccessor<Integer> xp;
    private final EntityDataAccessor<Integer> kills;
    private final EntityDataAccessor<Integer> rank;
    private final EntityDataAccessor<Float> damageResistance;

    public SoldierRankSystem(TinySoldierEntity soldier, EntityDataAccessor<Integer> xp, EntityDataAccessor<Integer> kills,
                             EntityDataAccessor<Integer> rank, EntityDataAccessor<Float> damageResistance) {
        this.soldier = soldier;
        this.xp = xp;
        this.kills = kills;
        this.rank = rank;
        this.damageResistance = damageResistance;
    }

    /**
     * Every kill of another soldier is worth the same XP; the rank and resistance follow the XP.
     */
    public void onKill(TinySoldierEntity killed) {
        SynchedEntityData data = soldier.getEntityData();
        data.set(kills, data.get(kills) + 1);
        int newXp = data.get(xp) + XP_PER_KILL;
        data.set(xp, newXp);

        int newRank = 1;
        for (int threshold : RANK_XP_THRESHOLDS) {
            if (newXp >= threshold) {
                newRank++;
            }
        }
        data.set(rank, newRank);
        data.set(damageResistance, (newRank - 1) * RESISTANCE_PER_RANK);
    }

    public float getDamageResistance() {
        return soldier.getEntityData().get(damageResistance);
    }

    public void writeToNbt(ValueOutput nbt) {
        SynchedEntityData data = soldier.getEntityData();
        nbt.putInt("XP", data.get(xp));
        nbt.putInt("Kills", data.get(kills));
        nbt.putInt("Rank", data.get(rank));
        nbt.putFloat("DamageResistance", data.get(damageResistance));
    }

    // Missing keys read as a new soldier's values
    public void readFromNbt(ValueInput nbt) {
        SynchedEntityData data = soldier.getEntityData();
        data.set(xp, nbt.getIntOr("XP", 0));
        data.set(kills, nbt.getIntOr("Kills", 0));
        data.set(rank, nbt.getIntOr("Rank", 1));
        data.set(damageResistance, nbt.getFloatOr("DamageResistance", 0.0f));
    }
}
