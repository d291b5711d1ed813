// Stand-in for Minecraft's Component (host): chat and screen text, here plain literal text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public final class Component implements Message {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
