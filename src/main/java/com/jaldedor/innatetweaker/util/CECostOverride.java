package com.jaldedor.innatetweaker.util;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.compat.CursedFateTechniques;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Per-cast Cursed Energy cost override.
 *
 * CursedEnegry is snapshotted at cast start and read again at cast end. When the
 * cast spent CE, the configured cost replaces that spend (target = before -
 * configured); otherwise the configured cost is taken from the current value
 * (target = after - configured). The result is clamped to [0, CursedEnegryMax],
 * and nothing is written when no cost is configured or the move isn't targetable.
 *
 * Best (Max/Chant/Flow) variant matching is applied via
 * {@link CooldownConfigStore#getBestCe}.
 */
public final class CECostOverride {
    private static final String CE_FIELD = "CursedEnegry";
    private static final String CE_MAX_FIELD = "CursedEnegryMax";

    /**
     * Shared marker for a cast that must leave CE alone. Its vars are null, so onCastEnd returns
     * before reading anything.
     */
    private static final Pending SKIP = new Pending(null, 0, 0);
    /**
     * Carries the snapshot from onCastStart to onCastEnd. Both calls must run on the same thread.
     * A new start overwrites any unfinished snapshot.
     */
    private static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

    private CECostOverride() {
    }

    /**
     * @param before         CE value at cast start.
     * @param configuredCost the configured CE cost we want to apply.
     */
    private record Pending(Object vars, double before, double configuredCost) {
    }

    /** The most recent cast (per caster) that our cast pipeline evaluated. */
    public record RecentCast(String category, int abilityId, boolean chant, boolean flow, boolean max, long time) {
    }

    private static final Map<UUID, RecentCast> RECENT_CASTS =
            new ConcurrentHashMap<>();
    /**
     * A cast older than 8000 ms (8 seconds) no longer counts as recent.
     */
    private static final long RECENT_CAST_WINDOW_MS = 8000;

    /**
     * The targetable move a caster most recently cast, or null when the caster
     * hasn't cast one within the window.
     */
    public static RecentCast getRecentCast(Entity player) {
        if (player == null) return null;
        RecentCast rc = RECENT_CASTS.get(player.m_20148_());
        if (rc == null) return null;
        // Stale entries stay in the map; they are only filtered out when read.
        if (System.currentTimeMillis() - rc.time() > RECENT_CAST_WINDOW_MS) return null;
        return rc;
    }

    /**
     * Records a targetable cast as the caster's most recent one and learns the
     * move for its category. The move counts as CE type when cast from the CE menu.
     */
    public static void learnFromCast(Entity player) {
        // Auto-learn only runs while discovery is enabled.
        if (!CooldownConfigStore.isDiscoveryEnabled()) return;
        try {
            CursedFateAccess.PlayerAbilityContext ctx = CursedFateAccess.getAbilityContext(player);
            // Casts from menus that are not targetable, and ids of 0 or below, are neither
            // recorded nor learned.
            if (!ctx.isTargetable() || ctx.abilityId() <= 0) return;
            // Remember the latest targetable cast for this caster.
            RECENT_CASTS.put(player.m_20148_(), new RecentCast(
                    ctx.categoryKey(), ctx.abilityId(), ctx.chant(), ctx.flow(), ctx.maxOutput(),
                    System.currentTimeMillis()));
            // A technique with a known moveset can only learn moves that moveset owns;
            // techniques without one accept any move.
            String category = ctx.categoryKey();
            if (CursedFateTechniques.knowsMoveSet(category)
                    && !CursedFateTechniques.ownsAbility(category, ctx.abilityId())) return;
            if (category == null || category.isBlank()) return;
            MoveLearner.learn(category, ctx.abilityId(), ctx.isCE());
        } catch (Throwable ignored) {
            // best-effort; never break the cast because auto-learn failed.
        }
    }

    /** Cast start: snapshot the current CE and the configured cost. */
    public static void onCastStart(Entity player) {
        try {
            CursedFateAccess.PlayerAbilityContext ctx = CursedFateAccess.getAbilityContext(player);
            String category = ctx.categoryKey();
            if (!ctx.isTargetable() || ctx.abilityId() <= 0 || category == null || category.isBlank()) {
                // SKIP is stored rather than leaving the slot empty, so a snapshot left from an
                // earlier cast on this thread is never applied.
                PENDING.set(SKIP);
                return;
            }
            double cost = CooldownConfigStore.getBestCe(category, ctx.abilityId(),
                    ctx.chant(), ctx.flow(), ctx.maxOutput());
            // A negative cost means no config entry matched, and the cast keeps its own CE spend.
            if (cost < 0) {
                PENDING.set(SKIP);
                return;
            }

            Object vars = CursedFateAccess.playerVariables(player);
            if (vars == null) {
                PENDING.set(SKIP);
                return;
            }

            // The vars object is kept so that onCastEnd writes to the same instance that was read
            // here.
            PENDING.set(new Pending(vars, CursedFateAccess.readDouble(vars, CE_FIELD), cost));
        } catch (Throwable t) {
            PENDING.set(SKIP);
        }
    }

    /**
     * Cast end: replace the CE the cast spent with the configured cost, clamp to
     * [0, max] and sync when the value changes.
     */
    public static void onCastEnd(Entity player) {
        Pending pending = PENDING.get();
        // Cleared before any check, so a snapshot is applied at most once.
        PENDING.remove();
        if (pending == null || pending.vars() == null) return;
        try {
            double after = CursedFateAccess.readDouble(pending.vars(), CE_FIELD);
            double cfSpent = pending.before() - after;
            // If the cast drained CE, anchor on the snapshot taken before it;
            // otherwise take the configured cost from the current value.
            double beforeRef = cfSpent > 0 ? pending.before() : after;
            double target = beforeRef - pending.configuredCost();
            if (target < 0) target = 0;
            double max = CursedFateAccess.readDouble(pending.vars(), CE_MAX_FIELD);
            // A max of 0 or below is treated as unknown, and only the lower clamp to 0 applies.
            if (max > 0 && target > max) target = max;
            // When the result already matches the current value within 1e-6, the write, the sync
            // and the log are all skipped.
            if (Math.abs(target - after) < 1e-6) return;
            CursedFateAccess.writeDouble(pending.vars(), CE_FIELD, target);
            // The sync runs only after the write, so it publishes the updated CE.
            CursedFateAccess.syncPlayerVariables(pending.vars(), player);
            InnateTweaker.LOGGER.info(
                    "[IBC-CE] cost applied: before={} cfSpent={} configured={} -> {}",
                    pending.before(), cfSpent, pending.configuredCost(), target);
        } catch (Throwable t) {
            InnateTweaker.LOGGER.warn("[IBC-CE] cost not applied", t);
        }
    }
}
