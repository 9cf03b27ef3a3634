// Stand-in for the host class net.neoforged.neoforge.event.AddServerReloadListenersEvent.
package net.neoforged.neoforge.event;

import java.util.*;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
    private final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

    public void addListener(Identifier id, ResourceManagerReloadListener listener) { listeners.put(id, listener); }
    public List<ResourceManagerReloadListener> getListeners() { return new ArrayList<>(listeners.values()); }
}
