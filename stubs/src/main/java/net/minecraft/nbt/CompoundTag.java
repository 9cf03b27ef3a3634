// Stand-in for the host class net.minecraft.nbt.CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putInt(String key, int value) { tags.put(key, value); }
    public void putString(String key, String value) { tags.put(key, value); }
    public void putDouble(String key, double value) { tags.put(key, value); }
    public void putFloat(String key, float value) { tags.put(key, value); }
    public void putBoolean(String key, boolean value) { tags.put(key, value); }
    public void put(String key, CompoundTag value) { tags.put(key, value); }
    public int getIntOr(String key, int fallback) { return tags.get(key) instanceof Number n ? n.intValue() : fallback; }
    public String getStringOr(String key, String fallback) { return tags.get(key) instanceof String s ? s : fallback; }
    public double getDoubleOr(String key, double fallback) { return tags.get(key) instanceof Number n ? n.doubleValue() : fallback; }
    public float getFloatOr(String key, float fallback) { return tags.get(key) instanceof Number n ? n.floatValue() : fallback; }
    /**
     * Minecraft stores booleans as bytes, but this stub keeps them apart from numbers, so
     * getBooleanOr on an int key, or getIntOr on a boolean, gives the fallback.
     */
    public boolean getBooleanOr(String key, boolean fallback) { return tags.get(key) instanceof Boolean b ? b : fallback; }
    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> keySet() { return tags.keySet(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v instanceof CompoundTag c ? c.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag other && tags.equals(other.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() { return tags.toString(); }
}
