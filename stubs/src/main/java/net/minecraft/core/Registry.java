// Stand-in for the host class net.minecraft.core.Registry.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private Map<Identifier, Set<T>> tags = Map.of();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Registration is allowed at any time here, while Minecraft freezes its built-in registries
     * after startup and then rejects new entries.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        registry.byValue.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return byValue.get(value); }
    public T getValue(Identifier id) { return byId.get(id); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Set<Identifier> keySet() { return byId.keySet(); }
    public ResourceKey<? extends Registry<T>> key() { return key; }
    public void setTags(Map<Identifier, Set<T>> tags) { this.tags = Map.copyOf(tags); }
    public boolean isInTag(TagKey<T> tag, T value) { return tags.getOrDefault(tag.location(), Set.of()).contains(value); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
