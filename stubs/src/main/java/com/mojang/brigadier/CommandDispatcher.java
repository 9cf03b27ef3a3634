// Stand-in for the host class com.mojang.brigadier.CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null, new ArrayList<>());

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.context() == null) {
            throw new CommandSyntaxException(parse.error());
        }
        return parse.context().getCommand().run(parse.context());
    }

    // The first way through the tree that takes the whole input and ends on a node with a command.
    public ParseResults<S> parse(String input, S source) {
        // Brigadier keeps only a literal that matches and tries arguments only when none does;
        // this stub tries argument nodes after a matching literal too, and takes the first full
        // path reaching a command.
        Walk walk = new Walk(input, source);
        for (Match<S> match : walk.matches) {
            if (match.node().command() != null) {
                return new ParseResults<>(input, source, new CommandContext<>(source, input, match.args(), match.node().command()), null);
            }
        }
        boolean own = walk.error != null && walk.errorAt >= walk.far;
        int at = own ? walk.errorAt : walk.far;
        // The error text and its <--[HERE] marker are made here; in Minecraft they are built
        // outside Brigadier, whose parse result holds the reader and per-node exceptions instead.
        String error = (own ? walk.error : "Unknown or incomplete command, see below for error") + "\n"
            + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + input.substring(at).split(" ")[0] + "<--[HERE]";
        return new ParseResults<>(input, source, null, error);
    }

    // For the last word: the visible literals that it starts, and the arguments' suggestion providers.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        int start = input.lastIndexOf(' ') + 1;
        Walk walk = new Walk(input.substring(0, Math.max(0, start - 1)), parse.source());
        List<Suggestion> result = new ArrayList<>();
        for (Match<S> match : start == 0 ? List.of(new Match<>(root, Map.<String, Object>of())) : walk.matches) {
            for (CommandNode<S> child : match.node().children()) {
                if (!child.canUse(parse.source())) {
                    continue;
                } else if (child.type() == null && child.name().startsWith(input.substring(start))) {
                    result.add(new Suggestion(child.name()));
                } else if (child.suggestions() != null) {
                    try {
                        result.addAll(child.suggestions().getSuggestions(new CommandContext<>(parse.source(), input, match.args(), null),
                            new SuggestionsBuilder(input, start)).join().getList());
                    } catch (CommandSyntaxException e) {
                        // no suggestions from this node
                    }
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> args) {
    }

    // Every way through the tree (literals first) that takes the whole input, and the furthest error.
    private final class Walk {
        final String input;
        final S source;
        final List<Match<S>> matches = new ArrayList<>();
        String error;
        int errorAt = -1;
        int far;

        Walk(String input, S source) {
            this.input = input;
            this.source = source;
            walk(root, 0, Map.of());
        }

        void walk(CommandNode<S> node, int start, Map<String, Object> args) {
            far = Math.max(far, start);
            for (int pass = 0; pass < 2 && start < input.length() && input.charAt(start) != ' '; pass++) {
                for (CommandNode<S> child : node.children()) {
                    if ((child.type() == null) != (pass == 0) || !child.canUse(source)) {
                        continue;
                    }
                    Map<String, Object> next = new HashMap<>(args);
                    StringReader reader = new StringReader(input);
                    reader.setCursor(start + (input.startsWith(child.name(), start) ? child.name().length() : 0));
                    try {
                        if (child.type() != null) {
                            reader.setCursor(start);
                            next.put(child.name(), child.type().parse(reader));
                        }
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                        }
                    } catch (CommandSyntaxException e) {
                        if (child.type() != null && Math.max(start, reader.getCursor()) >= errorAt) {
                            error = e.getMessage();
                            errorAt = Math.max(start, reader.getCursor());
                        }
                        continue;
                    }
                    if (reader.canRead()) {
                        walk(child, reader.getCursor() + 1, next);
                    } else {
                        far = input.length();
                        matches.add(new Match<>(child, next));
                    }
                }
            }
        }
    }
}
