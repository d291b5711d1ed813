/*
 * Client-to-server message that replaces the stored cooldown configuration with a submitted list.
 * On the queued work the handler checks the sender, logs the entries, passes the list to
 * CooldownConfigStore.replaceAll, saves, calls MechamaruDamageSync.syncAll, and broadcasts the
 * store's entries to all players as a SyncCooldownsS2CPacket. The broadcast reads entries() after
 * replaceAll, so clients receive what the store holds rather than the raw submission.
 */
package com.jaldedor.innatetweaker.network;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.compat.MechamaruDamageSync;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record UpdateCooldownsC2SPacket(List<CooldownEntry> entries) {
    public static void encode(UpdateCooldownsC2SPacket packet, FriendlyByteBuf buffer) {
        PacketCodecs.writeEntries(buffer, packet.entries());
    }

    public static UpdateCooldownsC2SPacket decode(FriendlyByteBuf buffer) {
        return new UpdateCooldownsC2SPacket(PacketCodecs.readEntries(buffer));
    }

    public static void handle(UpdateCooldownsC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A null sender, or one that fails m_20310_(2), leaves the configuration untouched,
            // and nothing is logged, saved or broadcast.
            if (sender == null || !sender.m_20310_(2)) {
                return;
            }

            InnateTweaker.LOGGER.info("[IBC-SAVE] server received {} entries",
                    packet.entries() == null ? -1 : packet.entries().size());
            if (packet.entries() != null) {
                for (CooldownEntry e : packet.entries()) {
                    if (e == null) continue;
                    // Entries whose cooldown, damage and ce are all negative are left out of the
                    // log only; they still reach replaceAll along with the rest.
                    if (e.cooldown() < 0 && e.damage() < 0 && e.ce() < 0) continue;
                    InnateTweaker.LOGGER.info("[IBC-SAVE]   applying tech='{}' id={} variant={} cd={} dmg={} ce={}",
                            e.technique(), e.abilityId(), e.variant().id(), e.cooldown(), e.damage(), e.ce());
                }
            }

            CooldownConfigStore.replaceAll(packet.entries());
            CooldownConfigStore.save();

            MechamaruDamageSync.syncAll(sender.m_284548_());

            ModMessages.channel().send(
                    PacketDistributor.ALL.noArg(),
                    new SyncCooldownsS2CPacket(CooldownConfigStore.entries()));
        });
        context.setPacketHandled(true);
    }
}
