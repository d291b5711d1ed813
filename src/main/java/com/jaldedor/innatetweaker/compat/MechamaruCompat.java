package com.jaldedor.innatetweaker.compat;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Maps the Puppet-frame moves to their tweaker-internal ability ids and answers
 * "what ability is currently flagged on this player" by reading the persistent
 * flags that MechamaruRevivalCompat writes onto the player.
 */
public final class MechamaruCompat {

    /**
     * These ids match FRAME_MOVES indices through FIRST_ABILITY: ULTRA_SPIN 45 is index 1, and
     * index 0 (id 44) is Transfer, which never reports as active.
     */
    public static final int ULTRA_SPIN = 45;
    public static final int ULTRA_SHIELD = 46;
    public static final int BOOST_ON = 47;
    public static final int ULTRA_CANNON = 48;
    public static final int ULTIMATE_CANNON = 49;

    // MRC's own persistent flags while a move is held or running.
    private static final String DRILL_45_HELD = "MechamaruAdditionsDrill45Held";
    private static final String DRILL_46_HELD = "MechamaruAdditionsDrill46Held";
    private static final String SCOUT_45_HELD = "MechamaruAdditionsScout45Held";
    private static final String SCOUT_46_HELD = "MechamaruAdditionsScout46Held";
    private static final String REINFORCED_45_HELD = "MechamaruAdditionsReinforced45Held";
    private static final String REINFORCED_46_HELD = "MechamaruAdditionsReinforced46Held";
    private static final String REINFORCED_GUARD = "MechamaruAdditionsReinforcedGuard";
    private static final String REINFORCED_RUSH_TICKS = "MechamaruAdditionsReinforcedRushTicks";
    private static final String REINFORCED_FLAMETHROWER = "MechamaruAdditionsReinforcedFlamethrower";
    private static final String REINFORCED_FLAMETHROWER_TICKS = "MechamaruAdditionsReinforcedFlamethrowerTicks";

    /**
     * Null means not yet checked. After the first check the answer is cached, so the class lookup
     * runs once per session.
     */
    private static Boolean loaded = null;

    // Static job maps on MRC's PuppetVariantAbilityHandler (SIEGE_JOBS, GRAPPLES),
    // keyed by the player's UUID. Resolved lazily and once.
    private static Field siegeJobsField;
    private static Field grapplesField;
    /**
     * Set before the lookup in resolveJobFields, so a failed resolution is not retried on every
     * call; the fields then stay null.
     */
    private static boolean jobFieldsResolved = false;

    /** True while {@code entity} has a live job in MRC's given job map. */
    private static boolean hasJob(Field field, Entity entity) {
        if (field == null) return false;
        try {
            // Static field, so it is read with a null receiver. Any failure here counts as no job.
            Object map = field.get(null);
            return map instanceof Map<?, ?> jobs
                    && jobs.containsKey(entity.m_20148_());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void resolveJobFields() {
        if (jobFieldsResolved) return;
        jobFieldsResolved = true;
        try {
            Class<?> handler = Class.forName(
                    "com.weakerthanman.mechamarurevivalcompat.variant.PuppetVariantAbilityHandler");
            siegeJobsField = handler.getDeclaredField("SIEGE_JOBS");
            siegeJobsField.setAccessible(true);
            grapplesField = handler.getDeclaredField("GRAPPLES");
            grapplesField.setAccessible(true);
        } catch (Throwable ignored) {
            // fields absent on this MRC build - siege tagging simply won't fire
        }
    }

    private MechamaruCompat() {
    }

    /** True once the MRC compat class is resolvable (cached). */
    public static boolean isLoaded() {
        if (loaded == null) {
            try {
                Class.forName("com.weakerthanman.mechamarurevivalcompat.variant.PuppetVariantAbilityHandler");
                loaded = Boolean.TRUE;
            } catch (Throwable notInstalled) {
                loaded = Boolean.FALSE;
            }
        }
        return loaded;
    }

    /**
     * The MRC ability currently flagged on {@code entity}, or 0 when none. Read
     * from MRC's own persistent flags, so it tracks activation regardless of who
     * flipped it.
     */
    public static int activeAbilityId(Entity entity) {
        // Only players carry these persistent flags, so any other entity is always 0.
        if (!isLoaded() || !(entity instanceof Player player)) return 0;
        try {
            CompoundTag root = player.getPersistentData();
            if (root == null) return 0;

            // Held flags of the 45 / 46 buttons, shared across frames.
            if (flag(root, REINFORCED_45_HELD) || flag(root, DRILL_45_HELD)
                    || flag(root, SCOUT_45_HELD)) return ULTRA_SPIN;
            // Checked after the 45 flags, so a player holding both buttons reports ULTRA_SPIN.
            if (flag(root, REINFORCED_46_HELD) || flag(root, DRILL_46_HELD)
                    || flag(root, SCOUT_46_HELD)) return ULTRA_SHIELD;

            // Reinforced moves that keep running after the key is released.
            if (ticking(root, REINFORCED_RUSH_TICKS)) return ULTRA_SPIN;
            // Order matters: a rush still ticking wins over an active guard, and the guard wins
            // over the flamethrower.
            if (flag(root, REINFORCED_GUARD)) return ULTRA_SHIELD;
            if (flag(root, REINFORCED_FLAMETHROWER)
                    || ticking(root, REINFORCED_FLAMETHROWER_TICKS)) return ULTRA_CANNON;

            // A live siege job counts as the last ability.
            resolveJobFields();
            // Only the siege map is consulted. An unresolved field or a missing job both give 0.
            if (!hasJob(siegeJobsField, entity)) return 0;
            return ULTIMATE_CANNON;
        } catch (Throwable ignored) {
            // Any reflection or NBT failure reads as no active ability.
            return 0;
        }
    }

    /** True while any Mechamaru ability is active on {@code entity}. */
    public static boolean isAbilityDamage(Entity entity) {
        // Every id activeAbilityId can return is positive, and 0 means none.
        return activeAbilityId(entity) > 0;
    }

    /** Move names per frame, indexed from {@link #FIRST_ABILITY}. */
    private static final Map<String, String[]> FRAME_MOVES = Map.of(
            "Standard",
            new String[]{"Transfer", "Ultra Spin", "Ultra Shield", "Boost On", "Ultra Cannon", "Ultimate Cannon"},
            "Modeled",
            new String[]{"Transfer", "Ultra Spin", "Ultra Shield", "Boost On", "Ultra Cannon", "Ultimate Cannon"},
            "Drill",
            new String[]{"Transfer", "Miner's Pickaxe", "Tunnel Routine", "Grapple Anchor", "Ore Ping",
                    "Fortune Veinminer"},
            "Scout",
            new String[]{"Transfer", "Weapon Module (Empty)", "Boost On", "Cloak", "Flight", "Scout Module"},
            "Reinforced",
            new String[]{"Transfer", "Breach Rush", "Bunker Guard", "Heavy Advance", "Flamethrower", "Siege Cannon"});

    /**
     * index = abilityId - FIRST_ABILITY. For example, 48 on "Reinforced" gives index 4,
     * "Flamethrower". LAST_ABILITY 49 is the sixth entry.
     */
    public static final int FIRST_ABILITY = 44;
    public static final int LAST_ABILITY = 49;

    /** The moves of a frame, or null for an unknown / null frame. */
    public static String[] movesForFrame(String frame) {
        // The null check is needed because Map.of maps throw on a null key. The lookup is
        // case-sensitive.
        return frame == null ? null : FRAME_MOVES.get(frame);
    }

    /** Name of {@code abilityId} on {@code frame}, or empty when unknown. */
    public static String moveName(String frame, int abilityId) {
        String[] moves = movesForFrame(frame);
        int index = abilityId - FIRST_ABILITY;
        // Ids outside 44..49 fall outside the array; for example, 50 gives index 6 and returns "".
        if (moves != null && index >= 0 && index < moves.length) {
            return moves[index];
        }
        return "";
    }

    /** True when {@code key} is stored as a true boolean or a positive int. */
    private static boolean flag(CompoundTag data, String key) {
        // An absent key is false without attempting either read.
        if (!data.m_128441_(key)) return false;
        try {
            // A false boolean does not end the check: the int read below still runs, so an int
            // flag stored under this key can still count.
            if (data.m_128471_(key)) return true;
        } catch (Throwable ignored) {
            // not a boolean - try it as an int below
        }
        try {
            return data.m_128451_(key) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** True while the tick counter under {@code key} is still positive. */
    private static boolean ticking(CompoundTag data, String key) {
        try {
            // Zero or negative means the move has finished.
            return data.m_128441_(key) && data.m_128451_(key) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
