// Stand-in for the host class net.minecraft.util.Util.
package net.minecraft.util;

public final class Util {
    public static <T> T getRandom(T[] values, RandomSource random) { return values[random.nextInt(values.length)]; }
}
