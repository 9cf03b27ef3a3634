// Stand-in for the host class net.minecraft.world.level.storage.ValueInput.
package net.minecraft.world.level.storage;

public interface ValueInput {
    int getIntOr(String key, int fallback);
    String getStringOr(String key, String fallback);
    double getDoubleOr(String key, double fallback);
    float getFloatOr(String key, float fallback);
    boolean getBooleanOr(String key, boolean fallback);
}
