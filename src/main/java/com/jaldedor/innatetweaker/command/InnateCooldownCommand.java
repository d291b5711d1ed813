/*
 * Registers the /innatetweaker command tree and runs its five actions against CooldownConfigStore.
 * The bare command sends the calling player an editor packet holding the technique catalog and
 * every stored entry. The name and forget actions change one move and save at once. The discovery
 * action flips the flag, saves, then drops the dispatch scanner's cache, while scan only reports.
 * Each action answers through reply, except a forget that found nothing, which sends a failure
 * message and returns 0.
 */
package com.jaldedor.innatetweaker.command;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.network.ModMessages;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket;
import com.jaldedor.innatetweaker.scan.AbilityDispatchScanner;
import com.jaldedor.innatetweaker.util.MoveLearner;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * /innatetweaker: opens the editor; name, scan, discovery and forget manage the config. The whole
 * command needs permission level 2, as saving from the editor does.
 */
public final class InnateCooldownCommand {
    private InnateCooldownCommand() {
    }

    /**
     * The requires check sits on the root literal, so every branch below it is hidden from a
     * source that fails it, and brigadier answers such a player as it would an unknown command.
     * The technique arguments use string(), which takes one word or a quoted phrase such as
     * "Puppet Drill". The id arguments reject anything below 1 while parsing. The name argument is
     * greedy, so it takes the rest of the line exactly as typed, inner spaces included.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("innatetweaker")
                .requires(source -> source.m_6761_(2))
                .executes(InnateCooldownCommand::openEditor)
                .then(Commands.m_82127_("name")
                        .then(Commands.m_82129_("technique", StringArgumentType.string())
                                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                                .executes(InnateCooldownCommand::rename)))))
                .then(Commands.m_82127_("scan").executes(InnateCooldownCommand::scan))
                .then(Commands.m_82127_("discovery")
                        .then(Commands.m_82127_("on").executes(context -> discovery(context, true)))
                        .then(Commands.m_82127_("off").executes(context -> discovery(context, false))))
                .then(Commands.m_82127_("forget")
                        .then(Commands.m_82129_("technique", StringArgumentType.string())
                                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1))
                                        .executes(InnateCooldownCommand::forget)))));
    }

    private static int openEditor(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The packet goes to the calling player alone, carrying the catalog MoveCatalog builds for
        // that player and a snapshot of the store's entries taken at this moment.
        ModMessages.channel().send(PacketDistributor.PLAYER.with(() -> player),
                new OpenCooldownEditorS2CPacket(MoveCatalog.buildTechniqueList(player), CooldownConfigStore.entries()));
        return 1;
    }

    private static int rename(CommandContext<CommandSourceStack> context) {
        String technique = StringArgumentType.getString(context, "technique");
        int id = IntegerArgumentType.getInteger(context, "id");
        String name = StringArgumentType.getString(context, "name");
        CooldownConfigStore.setCustomName(technique, id, name);
        CooldownConfigStore.save();
        // The reply reads the name back from the store instead of echoing the argument, so it
        // shows what setCustomName actually kept.
        reply(context, "Named " + technique + " #" + id + " \"" + CooldownConfigStore.getCustomName(technique, id) + "\"");
        return 1;
    }

    private static int scan(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        for (String line : MoveCatalog.scanReport(context.getSource().m_81375_())) {
            reply(context, line);
        }
        return 1;
    }

    private static int discovery(CommandContext<CommandSourceStack> context, boolean enabled) {
        CooldownConfigStore.setDiscoveryEnabled(enabled);
        CooldownConfigStore.save();
        // The dispatch scan caches what it found under the old flag until invalidated.
        AbilityDispatchScanner.invalidate();
        reply(context, "Discovery " + (enabled ? "on" : "off"));
        return 1;
    }

    private static int forget(CommandContext<CommandSourceStack> context) {
        String technique = StringArgumentType.getString(context, "technique");
        int id = IntegerArgumentType.getInteger(context, "id");
        // MoveLearner.forget and save run even when nothing was stored, and the return value of 0
        // tells brigadier the command did nothing; forgetting Shrine 31 twice takes this failure
        // branch on the second call.
        boolean existed = CooldownConfigStore.removeMove(technique, id);
        MoveLearner.forget(technique, id);
        CooldownConfigStore.save();
        if (existed) {
            reply(context, "Forgot " + technique + " #" + id);
        } else {
            context.getSource().m_81352_(Component.m_237113_("No saved entry for " + technique + " #" + id));
        }
        return existed ? 1 : 0;
    }

    private static void reply(CommandContext<CommandSourceStack> context, String text) {
        context.getSource().m_288197_(() -> Component.m_237113_(text), false);
    }
}
