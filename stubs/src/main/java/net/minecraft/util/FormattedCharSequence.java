// Stand-in for Minecraft's FormattedCharSequence (host): one line of text, as Font.m_92923_ wraps it.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
