// Stand-in for Minecraft's Font (host): a fixed-width font, 6 px per character and 8 px high like
// Minecraft's default glyphs; the width it reports is the width GuiGraphics draws.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int ADVANCE = 6;
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    public int m_92895_(String text) {
        return text.length() * ADVANCE;
    }

    /** Word wrap: words go on a line while they fit the width; a word longer than a line is cut. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        int perLine = Math.max(1, width / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            while (word.length() > perLine) {
                lines.add(new FormattedCharSequence(word.substring(0, perLine)));
                word = word.substring(perLine);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }

    /** Draws each character in its own 6 px cell; y is the top of the glyphs. */
    void draw(Graphics2D g, String text, int x, int y) {
        g.setFont(GLYPHS);
        for (int i = 0; i < text.length(); i++) {
            g.drawString(String.valueOf(text.charAt(i)), x + i * ADVANCE, y + 8);
        }
    }
}
