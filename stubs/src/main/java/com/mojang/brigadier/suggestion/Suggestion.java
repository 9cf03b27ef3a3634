// Stand-in for the host class com.mojang.brigadier.suggestion.Suggestion.
package com.mojang.brigadier.suggestion;

public record Suggestion(String text) {
    public String getText() { return text; }
}
