// Stand-in for Minecraft's EditBox (host): a one-line text field. A value its filter refuses is not
// taken; each value taken goes to the responder. A click selects the whole text, so the next typed
// character replaces it; further characters are appended.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private boolean selectedAll;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            take(value.substring(0, maxLength));
        }
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            take(text.length() > maxLength ? text.substring(0, maxLength) : text);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    private void take(String text) {
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }

    @Override
    public void onClick() {
        selectedAll = true;
    }

    @Override
    public void charTyped(char c) {
        if (!editable) {
            return;
        }
        String next = selectedAll ? String.valueOf(c) : value + c;
        if (next.length() <= maxLength && filter.test(next)) {
            selectedAll = false;
            take(next);
        }
    }

    /** Black field, gray edge (white when focused); the end of the text shows when it is longer. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        String shown = value;
        while (font.m_92895_(shown + "_") > width - 8 && !shown.isEmpty()) {
            shown = shown.substring(1);
        }
        int textY = y + (height - 8) / 2;
        if (focused && selectedAll && !shown.isEmpty()) {
            graphics.m_280509_(x + 3, textY - 1, x + 4 + font.m_92895_(shown), textY + 9, 0xFF3050C0);
        }
        graphics.m_280056_(font, focused && !selectedAll ? shown + "_" : shown, x + 4, textY,
                editable ? 0xE0E0E0 : 0x707070, true);
    }
}
