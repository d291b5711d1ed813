// Stand-in for Minecraft's ServerPlayer (host): a logged-in player with an operator permission
// level (0..4), in the server's overworld, and the chat messages it received.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private final int permissionLevel;
    private final List<String> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** A system message to this player's chat. */
    public void m_213846_(Component message) {
        messages.add(message.getString());
    }

    /** Chat messages this player received, oldest first. */
    public List<String> messages() {
        return messages;
    }
}
