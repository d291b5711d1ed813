package com.jaldedor.innatetweaker.compat;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Pushes the damage set in Edit cooldowns onto MRC's Reinforced puppet moves.
 *
 * <p>MRC's {@code MechamaruServerConfig} holds mutable {@code *DamageTenths} ints
 * for four of those moves (Breach Rush, Heavy Advance, Flamethrower, Siege Cannon).
 * This writes the configured damage into those ints and marks the config dirty.
 *
 * <p>All reflection is resolved lazily and failure-tolerant: if MRC is absent or
 * its config can't be touched, this is a no-op rather than an error.
 */
public final class MechamaruDamageSync {

    private MechamaruDamageSync() {
    }

    /** The MRC category the four config-powered Reinforced moves live under. */
    public static final String REINFORCED_CATEGORY = "Puppet Reinforced";

    /**
     * True only for the four Reinforced moves whose live damage is one of MRC's
     * config-driven {@code *DamageTenths} ints - i.e. the ones this class
     * actually writes.
     */
    public static boolean ownsDamage(String category, int abilityId) {
        // The category match ignores case. Id 46 (Bunker Guard) is excluded because it has no
        // damage int to write.
        if (!REINFORCED_CATEGORY.equalsIgnoreCase(category)) return false;
        // Breach Rush 45, Heavy Advance 47, Flamethrower 48, Siege Cannon 49.
        return abilityId == BREACH_RUSH || abilityId == HEAVY_ADVANCE || abilityId == FLAMETHROWER
                || abilityId == SIEGE_CANNON;
    }

    /**
     * MRC stores damage in tenths, so 12.5 damage is written as 125.
     */
    private static final int BREACH_RUSH = 45;     // breachRushDamageTenths
    private static final int HEAVY_ADVANCE = 47;   // heavyAdvanceBurstDamageTenths
    private static final int FLAMETHROWER = 48;    // flamethrowerDamageTenths
    private static final int SIEGE_CANNON = 49;    // siegeCannonDamageTenths

    private static final String CONFIG_CLASS =
            "com.weakerthanman.mechamarurevivalcompat.config.MechamaruServerConfig";

    /**
     * Set before resolving, so a failure is not retried. If one lookup throws, every handle
     * resolved after it stays null, setDirty included.
     */
    private static boolean resolved = false;
    private static Method getForLevel;
    private static Field breachRush;
    private static Field heavyAdvance;
    private static Field flamethrower;
    private static Field siegeCannon;
    private static Method setDirty;

    private static void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            Class<?> cfg = Class.forName(CONFIG_CLASS);
            getForLevel = cfg.getDeclaredMethod("get", ServerLevel.class);
            getForLevel.setAccessible(true);
            breachRush = field(cfg, "breachRushDamageTenths");
            heavyAdvance = field(cfg, "heavyAdvanceBurstDamageTenths");
            flamethrower = field(cfg, "flamethrowerDamageTenths");
            siegeCannon = field(cfg, "siegeCannonDamageTenths");
            setDirty = SavedData.class.getMethod("m_77762_");
        } catch (Throwable missing) {
            // MRC absent or its config changed shape - syncAll() then no-ops
            // or skips the handles that stayed null.
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field found = owner.getDeclaredField(name);
        found.setAccessible(true);
        return found;
    }

    private static Field fieldFor(int abilityId) {
        return switch (abilityId) {
            case BREACH_RUSH -> breachRush;
            case HEAVY_ADVANCE -> heavyAdvance;
            case FLAMETHROWER -> flamethrower;
            case SIEGE_CANNON -> siegeCannon;
            default -> null;
        };
    }

    /**
     * Writes the BASE-variant damage of every Reinforced ability we track into
     * MRC's live config. Rounds to tenths on the way in; a value with no entry
     * is left untouched. Marks the config dirty only when a value actually
     * changed. Safe to call repeatedly (cheap once resolved).
     */
    public static void syncAll(ServerLevel level) {
        if (!MechamaruCompat.isLoaded() || level == null) return;
        resolve();
        if (getForLevel == null) return;

        try {
            // MRC's get is static, so it is invoked with no receiver.
            Object config = getForLevel.invoke(null, level);
            if (config == null) return;

            boolean changed = false;
            for (int ability : new int[]{BREACH_RUSH, HEAVY_ADVANCE, FLAMETHROWER, SIEGE_CANNON}) {
                Field target = fieldFor(ability);
                if (target == null) continue;
                double configured = CooldownConfigStore.getDamage(
                        REINFORCED_CATEGORY, ability, CooldownVariant.BASE);
                // Negated so that NaN is skipped along with negatives; a negative value means no
                // configured entry.
                if (!(configured >= 0.0)) continue;        // untracked - leave MRC's value
                // For example, 7.46 becomes 74.6 and rounds to 75. Math.round returns a long:
                // 300,000,000 gives 3,000,000,000, which wraps to a negative int when cast and is
                // clamped to 0 below.
                int tenths = (int) Math.round(configured * 10.0);
                if (tenths < 0) tenths = 0;
                // Writing only on a difference keeps changed false when nothing moved, so the
                // config is not marked dirty needlessly.
                if (target.getInt(config) != tenths) {
                    target.setInt(config, tenths);
                    changed = true;
                }
            }

            // Marking dirty lets the saved data persist the new values. Without setDirty, the
            // values still apply live.
            if (changed && setDirty != null) {
                try {
                    setDirty.invoke(config);
                } catch (Throwable ignored) {
                    // value stays applied, just not marked dirty
                }
            }
        } catch (Throwable ignored) {
            // swallow - damage just stays at MRC's current value
        }
    }
}
