// Stand-in for Minecraft's CommandSourceStack (host): who runs a command (a player, or the server
// console when there is none) and where its replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** The console has every permission level. */
    public boolean m_6761_(int level) {
        return player == null || player.m_20310_(level);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException(Component.m_237113_("A player is required to run this command here"));
        }
        return player;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        reply(message.get());
    }

    public void m_81352_(Component message) {
        reply(message);
    }

    private void reply(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            System.out.println(message.getString());
        }
    }
}
