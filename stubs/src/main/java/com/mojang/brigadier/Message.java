// Stand-in for Brigadier's Message: a readable text (Minecraft's Component implements it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
