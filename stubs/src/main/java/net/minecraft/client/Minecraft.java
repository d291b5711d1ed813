// Stand-in for Minecraft's client (host): the game window of 854 x 480, its current screen, and
// whether it hosts the integrated server. The
// host delivers the player's mouse, keyboard and wheel to the screen and saves what it shows as a PNG.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen f_91080_;
    private final Font font = new Font();
    private int mouseX;
    private int mouseY;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(font, WIDTH, HEIGHT);
        }
    }

    /** Whether this client hosts the server it plays on (the integrated server). */
    public boolean m_91091_() {
        return MinecraftServer.current() != null;
    }

    public Font font() {
        return font;
    }

    /** A left click at the point; the mouse stays there (hover) until it moves again. */
    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.mouseClicked(x, y);
        }
    }

    /** Typed text, one character at a time. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (f_91080_ != null) {
                f_91080_.charTyped(c);
            }
        }
    }

    /** The wheel at the point; a positive delta scrolls up. */
    public void scroll(int x, int y, double delta) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_6050_(x, y, delta);
        }
    }

    /** Renders the current screen, as a frame would, into a PNG file. */
    public void saveScreen(Path png) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        GuiGraphics graphics = new GuiGraphics(image);
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0F);
        }
        graphics.close();
        Files.createDirectories(png.toAbsolutePath().getParent());
        ImageIO.write(image, "png", png.toFile());
    }
}
