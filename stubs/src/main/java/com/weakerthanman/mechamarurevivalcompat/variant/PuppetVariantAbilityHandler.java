// Stand-in for Mechamaru Revival Compat's PuppetVariantAbilityHandler (host): its running siege
// cannon jobs and grapples, keyed by the player's UUID (value: ticks left).
package com.weakerthanman.mechamarurevivalcompat.variant;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PuppetVariantAbilityHandler {
    static final Map<UUID, Integer> SIEGE_JOBS = new ConcurrentHashMap<>();
    static final Map<UUID, Integer> GRAPPLES = new ConcurrentHashMap<>();

    private PuppetVariantAbilityHandler() {
    }
}
