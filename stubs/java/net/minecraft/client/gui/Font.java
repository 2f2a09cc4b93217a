/*
 * Stand-in for Minecraft's Font: every character is 6 GUI pixels wide and a line 9 high; split
 * wraps at spaces by that width, as the game wraps by its glyph widths.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Every character counts 6 wide here, unlike the game, which sums each glyph's own advance.
     */
    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        final var value = text.getString();
        return FormattedText.of(value.substring(0, Math.min(value.length(), Math.max(0, maxWidth / CHAR_WIDTH))));
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        final var perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        final var lines = new ArrayList<FormattedCharSequence>();
        for (final var paragraph : text.getString().split("\n", -1)) {
            var line = new StringBuilder();
            for (final var word : paragraph.split(" ")) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > perLine) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line = new StringBuilder();
                }
                if (!line.isEmpty()) {
                    line.append(' ');
                }
                line.append(word);
                while (line.length() > perLine) {
                    lines.add(FormattedCharSequence.forward(line.substring(0, perLine)));
                    line.delete(0, perLine);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }
}
