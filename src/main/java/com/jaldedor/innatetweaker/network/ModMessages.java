/*
 * Creates the mod's single network channel lazily and registers its four packet types on it,
 * giving each the next sequential id starting at 0. register may be called more than once, because
 * a non-null channel makes it return at once, and channel() registers on first use. The ids follow
 * registration order, so reordering the builder calls changes which id each packet type uses on
 * the wire.
 */
package com.jaldedor.innatetweaker.network;

import com.jaldedor.innatetweaker.InnateTweaker;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModMessages {
    /**
     * The version the channel supplies and the version it accepts from the other side are both
     * this string, so a peer reporting any other value fails both acceptance predicates.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Only nextId advances packetId and nothing resets it, so a second registration would carry on
     * from 4; the early return in register keeps that from happening.
     */
    private static int packetId = 0;
    private static SimpleChannel channel;

    private ModMessages() {
    }

    public static void register() {
        if (channel != null) {
            return;
        }

        channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation(InnateTweaker.MODID, "main"),
                () -> PROTOCOL_VERSION,
                version -> PROTOCOL_VERSION.equals(version),
                version -> PROTOCOL_VERSION.equals(version)
        );

        // In this order the packets get ids 0 to 3: request sync, update, sync, open editor.
        channel.messageBuilder(RequestCooldownSyncC2SPacket.class, nextId())
                .encoder(RequestCooldownSyncC2SPacket::encode)
                .decoder(RequestCooldownSyncC2SPacket::decode)
                .consumerMainThread(RequestCooldownSyncC2SPacket::handle)
                .add();

        channel.messageBuilder(UpdateCooldownsC2SPacket.class, nextId())
                .encoder(UpdateCooldownsC2SPacket::encode)
                .decoder(UpdateCooldownsC2SPacket::decode)
                .consumerMainThread(UpdateCooldownsC2SPacket::handle)
                .add();

        channel.messageBuilder(SyncCooldownsS2CPacket.class, nextId())
                .encoder(SyncCooldownsS2CPacket::encode)
                .decoder(SyncCooldownsS2CPacket::decode)
                .consumerMainThread(SyncCooldownsS2CPacket::handle)
                .add();

        channel.messageBuilder(OpenCooldownEditorS2CPacket.class, nextId())
                .encoder(OpenCooldownEditorS2CPacket::encode)
                .decoder(OpenCooldownEditorS2CPacket::decode)
                .consumerMainThread(OpenCooldownEditorS2CPacket::handle)
                .add();
    }

    public static SimpleChannel channel() {
        if (channel == null) {
            register();
        }
        return channel;
    }

    private static int nextId() {
        return packetId++;
    }
}
