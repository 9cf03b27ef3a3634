// Stand-in for the host class net.minecraft.commands.CommandBuildContext.
package net.minecraft.commands;

public class CommandBuildContext {
}
