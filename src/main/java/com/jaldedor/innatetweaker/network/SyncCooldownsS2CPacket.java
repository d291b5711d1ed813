/*
 * Server-to-client message that carries the full list of cooldown entries in the PacketCodecs
 * format. UpdateCooldownsC2SPacket broadcasts it to every player after a save, and handle queues
 * ClientPacketHandlers.handleSync on the client dist.
 */
package com.jaldedor.innatetweaker.network;

import com.jaldedor.innatetweaker.client.ClientPacketHandlers;
import com.jaldedor.innatetweaker.config.CooldownEntry;

import java.io.Serializable;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncCooldownsS2CPacket(List<CooldownEntry> entries) {
    public static void encode(SyncCooldownsS2CPacket packet, FriendlyByteBuf buffer) {
        PacketCodecs.writeEntries(buffer, packet.entries());
    }

    public static SyncCooldownsS2CPacket decode(FriendlyByteBuf buffer) {
        return new SyncCooldownsS2CPacket(PacketCodecs.readEntries(buffer));
    }

    public static void handle(SyncCooldownsS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // handleSync runs inside the queued work and only on the client dist, while the packet is
        // marked handled straight away, before that work runs.
        context.enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () ->
                        ClientPacketHandlers.handleSync(packet.entries())));
        context.setPacketHandled(true);
    }
}
