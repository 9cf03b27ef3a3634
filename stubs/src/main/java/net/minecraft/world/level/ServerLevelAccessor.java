// Stand-in for the host class net.minecraft.world.level.ServerLevelAccessor.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    RandomSource getRandom();
}
