// Stand-in for the host class com.mojang.brigadier.StringReader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && (Character.isLetterOrDigit(peek()) && peek() < 128 || "_-.+".indexOf(peek()) >= 0)) {
            skip();
        }
        return string.substring(start, cursor);
    }

    // A phrase in double or single quotes; a backslash escapes the next character.
    public String readQuotedString() throws CommandSyntaxException {
        // Brigadier returns an empty string when nothing is left, and throws when a backslash
        // precedes anything but the quote or a backslash; this stub throws "Expected quote" at the
        // end of input and lets a backslash escape any character.
        char quote = canRead() ? peek() : ' ';
        if (quote != '"' && quote != '\'') {
            throw new CommandSyntaxException("Expected quote to start a string");
        }
        StringBuilder result = new StringBuilder();
        for (skip(); canRead(); skip()) {
            if (peek() == quote) {
                skip();
                return result.toString();
            }
            cursor += peek() == '\\' && cursor + 1 < string.length() ? 1 : 0;
            result.append(peek());
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && (peek() == '"' || peek() == '\'') ? readQuotedString() : readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException { return (int) readNumber("integer", true); }
    public double readDouble() throws CommandSyntaxException { return readNumber("double", false); }

    private double readNumber(String kind, boolean integer) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) {
            skip();
        }
        String number = string.substring(start, cursor);
        try {
            return integer ? Integer.parseInt(number) : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(number.isEmpty() ? "Expected " + kind : "Invalid " + kind + " '" + number + "'");
        }
    }
}
