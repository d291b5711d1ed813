package com.jaldedor.innatetweaker.compat;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownVariant;

/**
 * The four hidden "secret skills" tracked like real abilities, each with its
 * own id, category, name and configurable damage.
 */
public final class SecretSkills {
    /**
     * These ids lie well outside the Mechamaru 44..49 range.
     */
    public static final int WORLD_CUTTING_SLASH = 910;
    public static final int HOLLOW_NUKE = 911;
    public static final int HOLLOW_NUKE_200 = 912;
    public static final int TODO_BLACK_FLASH = 913;

    private SecretSkills() {
    }

    /** The category each skill lives in, or empty when unknown. */
    public static String categoryOf(int id) {
        // Both Hollow Nuke ids share "LimitLess". Damage is looked up by category and id together,
        // so they still keep separate values.
        switch (id) {
            case WORLD_CUTTING_SLASH:
                return "Shrine";
            case HOLLOW_NUKE:
            case HOLLOW_NUKE_200:
                return "LimitLess";
            case TODO_BLACK_FLASH:
                return "WoggieBoggie";
            default:
                return "";
        }
    }

    /** In-game skill name, or empty when unknown. */
    public static String nameOf(int id) {
        switch (id) {
            case WORLD_CUTTING_SLASH:
                return "World Cutting Slash";
            case HOLLOW_NUKE:
                return "Hollow Nuke";
            case HOLLOW_NUKE_200:
                return "Hollow Nuke (200%)";
            case TODO_BLACK_FLASH:
                return "Todo's Black Flash";
            default:
                return "";
        }
    }

    /**
     * A new array is built on each call, so a caller may modify it freely.
     */
    public static int[] all() {
        return new int[]{WORLD_CUTTING_SLASH, HOLLOW_NUKE, HOLLOW_NUKE_200, TODO_BLACK_FLASH};
    }

    /** BASE damage from config, or the caller's fallback if unset. */
    public static double damageOr(int id, double fallback) {
        try {
            // An unknown id passes category "" to the lookup.
            double configured = CooldownConfigStore.getDamage(categoryOf(id), id, CooldownVariant.BASE);
            // A configured 0.0 is kept; only negatives, or an exception from the lookup, return
            // the fallback.
            return configured >= 0.0 ? configured : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }
}
