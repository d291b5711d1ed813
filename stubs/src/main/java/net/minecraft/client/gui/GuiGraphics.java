// Stand-in for Minecraft's GuiGraphics (host): fills, gradients and text painted onto an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final Graphics2D g;

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Vertical gradient from the top color to the bottom color. */
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
        g.setPaint(new GradientPaint(0, y1, new Color(from, true), 0, y2, new Color(to, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int rgb) {
        String s = text.getString();
        m_280056_(font, s, centerX - font.m_92895_(s) / 2, y, rgb, true);
    }

    public void m_280056_(Font font, String text, int x, int y, int rgb, boolean shadow) {
        // As in Minecraft, a color with no alpha is drawn opaque; the shadow is a quarter as bright.
        int argb = (rgb >>> 24) == 0 ? rgb | 0xFF000000 : rgb;
        if (shadow) {
            g.setColor(new Color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), true));
            font.draw(g, text, x + 1, y + 1);
        }
        g.setColor(new Color(argb, true));
        font.draw(g, text, x, y);
    }

    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int rgb, boolean shadow) {
        m_280056_(font, text.text(), x, y, rgb, shadow);
    }

    public void close() {
        g.dispose();
    }
}
