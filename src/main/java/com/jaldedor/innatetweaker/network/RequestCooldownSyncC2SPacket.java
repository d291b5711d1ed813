package com.jaldedor.innatetweaker.network;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A client's request for the current settings. It carries nothing; the server answers the sender
 * alone with the whole store.
 */
public record RequestCooldownSyncC2SPacket() {
    public static void encode(RequestCooldownSyncC2SPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestCooldownSyncC2SPacket decode(FriendlyByteBuf buffer) {
        return new RequestCooldownSyncC2SPacket();
    }

    public static void handle(RequestCooldownSyncC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A request with no sender is dropped, as UpdateCooldownsC2SPacket drops one.
            if (sender == null) {
                return;
            }
            ModMessages.channel().send(
                    PacketDistributor.PLAYER.with(() -> sender),
                    new SyncCooldownsS2CPacket(CooldownConfigStore.entries()));
        });
        context.setPacketHandled(true);
    }
}
