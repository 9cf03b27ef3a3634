// Stand-in for the host class net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Fixed at construction here, while Minecraft's reads it from the server's operator list.
     */
    public int getPermissionLevel() { return permissionLevel; }

    @Override
    public Component getName() { return Component.literal(name); }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = (ServerLevel) level();
        return new CommandSourceStack(level.getServer(), level, position(), this, permissionLevel);
    }
}
