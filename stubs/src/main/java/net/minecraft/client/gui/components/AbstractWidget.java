// Stand-in for Minecraft's AbstractWidget (host): a widget's bounds, label and active flag, drawn by
// its renderWidget (m_87963_); the screen gives it clicks and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final Component message;
    protected boolean focused;
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** An active widget takes a click inside its bounds. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return f_93623_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public abstract void onClick();

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** A typed character; only an edit box takes it. */
    public void charTyped(char c) {
    }
}
