/*
 * Holds a fixed, read-only table that maps each technique name to its ability ids and move names,
 * built once when the class loads, and answers lookups against it. Lookups by technique are exact
 * and case-sensitive. A null or unknown technique yields an empty map or "" instead of throwing.
 * resolveOwner moves an ability id to another technique only when exactly one catalog technique
 * lists it. Ids are not unique across techniques: Vessel reuses 51-55 from Cursed Partners, and 81
 * appears under both Disaster Flames and Soul Shrine.
 */
package com.jaldedor.innatetweaker.compat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Curated Cursed Fate move catalog (technique -> ability id -> move name).
 */
@SuppressWarnings("SameParameterValue")
public final class CursedFateMoves {

    private CursedFateMoves() {}

    /**
     * Filled during class initialization. The insertion order in build() becomes the iteration
     * order of techniques() and of the scan in resolveOwner.
     */
    private static final Map<String, Map<Integer, String>> MOVES = build();

    private static Map<String, Map<Integer, String>> build() {
        Map<String, Map<Integer, String>> m = new LinkedHashMap<>();
        // Each put call replaces any earlier entry with the same technique key, so a technique
        // must appear in only one call. Within one call, a repeated id keeps its last name.
        put(m, "Blood Manipulation", move(87, "Blood Meteorite"), move(88, "Slicing Exorcism"),
                move(89, "Supernova"), move(90, "Convergence"), move(91, "Flowing Red Scale"),
                move(92, "Piercing Blood"));
        put(m, "Calamitous Shrine", move(95, "120% Dismantle"), move(96, "Maximum Cleave"),
                move(97, "Enhanced Spiderweb"), move(98, "True Divine Flame, Open."),
                move(99, "Chant Mastery"), move(100, "Incomplete Malevolent Shrine"));
        put(m, "Cursed Partners", move(51, "Rika"), move(52, "Rika Downslam"), move(53, "Copy"),
                move(54, "Energy Blast"), move(55, "Maximum Output"), move(56, "Authentic Mutual Love"));
        put(m, "Disaster Flames", move(76, "Ember Insects"), move(77, "Molten Ground"),
                move(78, "Eruption"), move(79, "Lava Palm"), move(80, "Maximum Output"),
                move(81, "Coffin of the Iron Mountain"));
        put(m, "Heavenly Restriction", move(57, "Immense Punch"), move(58, "Blood Slices"),
                move(59, "Quick Slash"), move(60, "Blitz"), move(61, "Backslash Uppercut"),
                move(62, "Cuts of a Thousand Miles"));
        put(m, "LimitLess", move(1, "Lapse Blue"), move(2, "Infinity"), move(3, "Reversal Red"),
                move(4, "Hollow Purple"), move(5, "Maximum Output"), move(6, "Infinite Void"));
        put(m, "PrivatePureLoveTrain", move(38, "Pachinko Ball"), move(39, "Shutter Doors"),
                move(40, "Container Slam"), move(41, "Rough Energy Barrage"), move(42, "Energy Punch"),
                move(43, "Idle Death Gamble"));
        put(m, "Puppet Manipulation", move(44, "Transfer"), move(45, "Ultra Spin"), move(46, "Ultra Shield"),
                move(47, "Boost On"), move(48, "Ultra Cannon"), move(49, "Ultimate Cannon"));
        put(m, "Shrine", move(26, "Dismantle"), move(27, "Cleave"), move(28, "Spiderweb"),
                move(29, "Divine Flame"), move(30, "Cleave Rush"), move(31, "Malevolent Shrine"));
        put(m, "Soul Shrine", move(81, "Soul Punch"), move(82, "Dismantling Scissors"),
                move(83, "Severed Soul"), move(84, "Surprise Cut"), move(85, "Murderous Intent"),
                move(86, "Domain Expansion"));
        put(m, "Star Rage", move(69, "Garuda"), move(70, "Garuda Orbit"), move(71, "Saturn"),
                move(72, "Jupiter"), move(73, "Maximum Output"), move(74, "Event Horizon"));
        put(m, "Vessel", move(50, "Takeover"), move(51, "Dismantle"), move(52, "Cleave"),
                move(53, "Spiderweb"), move(54, "Divine Flame"), move(55, "Malevolent Shrine"));
        put(m, "WoggieBoggie", move(32, "Clap"), move(33, "Block Clap"), move(34, "Swap"),
                move(35, "Faint Clap"), move(36, "Pebble Throw"), move(37, "Clap Downslam"));
        return Collections.unmodifiableMap(m);
    }

    /**
     * Packs an id and a name into an Object array so put can take any number of moves as varargs.
     * put casts e[0] to Integer and e[1] to String, so the id must come first.
     */
    private static Object[] move(int id, String name) {
        return new Object[]{id, name};
    }

    private static void put(Map<String, Map<Integer, String>> m, String technique, Object[]... entries) {
        Map<Integer, String> moves = new LinkedHashMap<>();
        for (Object[] e : entries) {
            moves.put((Integer) e[0], (String) e[1]);
        }
        // Wrapped as unmodifiable so the maps handed out by movesOf and techniques() cannot be
        // changed by callers.
        m.put(technique, Collections.unmodifiableMap(moves));
    }

    public static Set<String> techniques() {
        return MOVES.keySet();
    }

    public static Map<Integer, String> movesOf(String technique) {
        // A null technique skips the map lookup. Both null and unknown names return an empty map,
        // which lets belongsTo and nameOf work without null checks.
        Map<Integer, String> m = technique == null ? null : MOVES.get(technique);
        return m == null ? Map.of() : m;
    }

    public static boolean isBaseTechnique(String technique) {
        return technique != null && MOVES.containsKey(technique);
    }

    /** True when the curated catalog lists {@code abilityId} under {@code technique}. */
    public static boolean belongsTo(String technique, int abilityId) {
        return movesOf(technique).containsKey(abilityId);
    }

    /**
     * Owner of {@code abilityId}, preferring {@code technique}. When {@code technique} does not
     * list the id, returns the single catalog technique that does; if none or several do,
     * returns {@code technique}.
     */
    public static String resolveOwner(String technique, int abilityId) {
        // A null or blank technique is returned unchanged, without scanning the table.
        if (technique == null || technique.isBlank()) {
            return technique;
        }
        // A "Puppet <frame>" category keeps its own key: its ids 44-49 are listed only under
        // Puppet Manipulation.
        if (belongsTo(technique, abilityId) || technique.startsWith("Puppet ")) {
            return technique;
        }
        // Example: resolveOwner("Shrine", 1) finds 1 only under LimitLess and returns "LimitLess".
        // resolveOwner("LimitLess", 81) finds 81 under Disaster Flames and then again under Soul
        // Shrine, so it returns "LimitLess".
        String only = null;
        for (Map.Entry<String, Map<Integer, String>> e : MOVES.entrySet()) {
            if (e.getValue().containsKey(abilityId)) {
                if (only != null) {
                    return technique; // claimed by several - keep the given technique
                }
                only = e.getKey();
            }
        }
        return only == null ? technique : only;
    }

    /** Catalog move name, or "" when not in the curated catalog. */
    public static String nameOf(String technique, int abilityId) {
        // Because movesOf handles null, nameOf(null, id) returns "" rather than throwing.
        String n = movesOf(technique).get(abilityId);
        return n == null ? "" : n;
    }
}
