// Stand-in for the host class net.neoforged.bus.api.Event.
package net.neoforged.bus.api;

public abstract class Event {
}
