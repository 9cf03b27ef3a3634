// Stand-in for the host class com.mojang.brigadier.ParseResults.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

public record ParseResults<S>(String input, S source, CommandContext<S> context, String error) {
    public CommandContext<S> getContext() { return context; }
}
