// Stand-in for the host class com.mojang.brigadier.arguments.StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// word(): one unquoted word; string(): a word or a quoted phrase.
public record StringArgumentType(boolean wordOnly) implements ArgumentType<String> {
    public static StringArgumentType word() { return new StringArgumentType(true); }
    public static StringArgumentType string() { return new StringArgumentType(false); }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return wordOnly ? reader.readUnquotedString() : reader.readString();
    }
}
