/*
 * Hooks the mod into Forge and keeps the cooldown config in step across server and clients. The
 * constructor adds a setup listener on the mod bus, puts this instance on the game bus and loads
 * the config. Common setup registers the late damage handlers and queues network message
 * registration. When the server starts, the config is loaded again and damage values are synced.
 * Each player who logs in is then sent the full entry list.
 */
package com.jaldedor.innatetweaker;

import com.jaldedor.innatetweaker.command.InnateCooldownCommand;
import com.jaldedor.innatetweaker.compat.MechamaruDamageSync;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.network.ModMessages;
import com.jaldedor.innatetweaker.network.SyncCooldownsS2CPacket;
import com.jaldedor.innatetweaker.util.DamageOverrideEvents;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod(InnateTweaker.MODID)
public class InnateTweaker {

    public static final String MODID = "innatetweaker";

    public static final Logger LOGGER = LogUtils.getLogger();

    public InnateTweaker() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        modBus.addListener(this::commonSetup);

        // Without this registration the @SubscribeEvent methods below never receive command,
        // server-start or login events.
        MinecraftForge.EVENT_BUS.register(this);

        // Load config
        CooldownConfigStore.load();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        DamageOverrideEvents.registerLateHandlers();

        // enqueueWork runs channel registration as queued setup work, so it is done before the
        // login handler sends on that channel.
        event.enqueueWork(ModMessages::register);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        InnateCooldownCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Ensure config is fresh at startup
        CooldownConfigStore.load();
        // The sync is skipped when m_129783_ returns null, so syncAll is never given a null
        // argument.
        if (event.getServer().m_129783_() != null) {
            MechamaruDamageSync.syncAll(event.getServer().m_129783_());
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof check keeps the send to server-side players, since the PLAYER distributor
        // needs a ServerPlayer target.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only the joining player gets this packet, so that player's client cache holds the
            // server's current entries.
            ModMessages.channel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncCooldownsS2CPacket(CooldownConfigStore.entries()));
        }
    }
}
