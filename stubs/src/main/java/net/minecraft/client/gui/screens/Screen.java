// Stand-in for Minecraft's Screen (host): a titled screen of widgets, sized and given a font by
// Minecraft.m_91152_. Clicks and typed characters reach its widgets as Minecraft delivers them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called when the screen is set: size and font, then a fresh set of widgets from m_7856_. */
    public void init(Font font, int width, int height) {
        this.f_96547_ = font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** The dimmed backdrop Minecraft lays over the world behind a screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** The first active widget under the point takes the click and the focus. */
    public void mouseClicked(double mouseX, double mouseY) {
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                if (focused != null) {
                    focused.setFocused(false);
                }
                focused = widget;
                widget.setFocused(true);
                widget.onClick();
                return;
            }
        }
    }

    /** A typed character goes to the focused widget. */
    public void charTyped(char c) {
        if (focused != null) {
            focused.charTyped(c);
        }
    }
}
