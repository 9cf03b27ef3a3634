// Stand-in for the host class net.minecraft.world.level.storage.ValueOutput.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putInt(String key, int value);
    void putString(String key, String value);
    void putDouble(String key, double value);
    void putFloat(String key, float value);
    void putBoolean(String key, boolean value);
}
