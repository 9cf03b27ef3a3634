// Stand-in for the host class net.minecraft.core.component.DataComponentType.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override
    public String toString() { return name; }
}
