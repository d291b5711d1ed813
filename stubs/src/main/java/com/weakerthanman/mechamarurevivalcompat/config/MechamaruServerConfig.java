// Stand-in for Mechamaru Revival Compat's server config (host): world data, one per level, with the
// Reinforced frame's move damage in tenths.
package com.weakerthanman.mechamarurevivalcompat.config;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class MechamaruServerConfig extends SavedData {
    private static final Map<ServerLevel, MechamaruServerConfig> BY_LEVEL = new WeakHashMap<>();

    public int breachRushDamageTenths = 80;
    public int heavyAdvanceBurstDamageTenths = 60;
    public int flamethrowerDamageTenths = 20;
    public int siegeCannonDamageTenths = 150;

    public static synchronized MechamaruServerConfig get(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new MechamaruServerConfig());
    }
}
