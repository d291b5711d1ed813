// Stand-in for Minecraft's MinecraftServer (host): the integrated server, its overworld and its
// players. The client of this JVM is connected as the local player.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private static MinecraftServer current;
    private final ServerLevel overworld = new ServerLevel();
    private final List<ServerPlayer> players = new ArrayList<>();
    private ServerPlayer localPlayer;

    public MinecraftServer() {
        current = this;
    }

    public static MinecraftServer current() {
        return current;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /** Adds a player; the first one is the player of this JVM's client. */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        if (localPlayer == null) {
            localPlayer = player;
        }
    }

    public ServerPlayer localPlayer() {
        return localPlayer;
    }
}
