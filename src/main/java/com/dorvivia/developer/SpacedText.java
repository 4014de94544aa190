package com.dorvivia.developer;

/**
 * Builds a label that starts with the given text, then each appended value in turn:
 * builder(" ").append(40).append("%") gives " 40%".
 */
public final class SpacedText {
    private final StringBuilder text;

    private SpacedText(String start) {
        text = new StringBuilder(start);
    }

    public static SpacedText builder(String start) {
        return new SpacedText(start);
    }

    public SpacedText append(Object value) {
        text.append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
