// Stand-in for Mechamaru Revival Compat's PuppetVariantManager (host): the puppet frame each player
// controls. The host sets a player's frame.
package com.weakerthanman.mechamarurevivalcompat.variant;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PuppetVariantManager {
    /** The puppet frames. */
    public enum Variant { STANDARD, MODELED, DRILL, SCOUT, REINFORCED }

    private static final Map<UUID, Variant> FRAMES = new ConcurrentHashMap<>();

    private PuppetVariantManager() {
    }

    /** Host side: puts the player (by UUID) on a frame. */
    public static void setVariant(UUID player, Variant variant) {
        FRAMES.put(player, variant);
    }

    /** The frame of the puppet the player controls, or null. */
    public static Variant controlledVariant(ServerPlayer player) {
        return FRAMES.get(player.m_20148_());
    }

    /** The frame of an entity, or null. */
    public static Variant variant(Entity entity) {
        return FRAMES.get(entity.m_20148_());
    }
}
