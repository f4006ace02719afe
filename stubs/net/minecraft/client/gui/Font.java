// Stand-in of Minecraft: a fixed-width font (every character 6 px wide, lines 9 px high) with word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Each code point counts 6 px here, whereas the game sums every glyph's own advance width, so
     * widths differ from in-game ones.
     */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return text == null ? 0 : this.width(text.getString());
    }

    /** The longest prefix of text that fits in maxWidth pixels. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fitting = Math.max(0, maxWidth / CHAR_WIDTH);
        int codePoints = text.codePointCount(0, text.length());
        if (codePoints <= fitting) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, fitting));
    }

    public int wordWrapHeight(String text, int maxWidth) {
        return this.lineHeight * this.wrap(text, maxWidth).size();
    }

    public int wordWrapHeight(Component text, int maxWidth) {
        return this.wordWrapHeight(text.getString(), maxWidth);
    }

    /** Splits text into lines of at most maxWidth pixels, breaking at spaces and at '\n'. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                int needed = line.length() == 0 ? word.length() : line.length() + 1 + word.length();
                if (needed <= maxChars) {
                    if (line.length() > 0) {
                        line.append(' ');
                    }
                    line.append(word);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                while (word.length() > maxChars) {
                    lines.add(word.substring(0, maxChars));
                    word = word.substring(maxChars);
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
