// Stand-in for the host class net.minecraft.commands.arguments.EntityArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// A player's name, @p (the nearest player) or @s (the source itself).
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        ServerPlayer player = selector.equals("@s") ? (source.getEntity() instanceof ServerPlayer p ? p : null)
            : !selector.equals("@p") ? source.getServer().getPlayer(selector)
            : source.getLevel().getAllEntities().stream().filter(e -> e instanceof ServerPlayer && e.isAlive()).map(e -> (ServerPlayer) e)
                .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).orElse(null);
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.getRemaining().split(" ")[0];
        // Only a bare word, @p or @s passes here; Minecraft's player argument also takes UUIDs, @r
        // and bracketed selector options, and returns a selector rather than the text.
        if (!text.matches("@[ps]|\\w+")) {
            throw new CommandSyntaxException("Invalid name or selector '" + text + "'");
        }
        reader.setCursor(reader.getCursor() + text.length());
        return text;
    }
}
