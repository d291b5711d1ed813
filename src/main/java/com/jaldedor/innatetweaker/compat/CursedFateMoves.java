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
     * Built once at class initialisation. The map and every move map are unmodifiable.
     */
    private static final Map<String, Map<Integer, String>> MOVES = build();

    private static Map<String, Map<Integer, String>> build() {
        Map<String, Map<Integer, String>> m = new LinkedHashMap<>();
        // Ids are not unique across techniques. 81 is under both Disaster Flames and Soul Shrine,
        // and 51 to 55 under both Cursed Partners and Vessel. resolveOwner keeps the given
        // technique for these ids.
        put(m, "Blood Manipulation", m(87, "Blood Meteorite"), m(88, "Slicing Exorcism"),
                m(89, "Supernova"), m(90, "Convergence"), m(91, "Flowing Red Scale"),
                m(92, "Piercing Blood"));
        put(m, "Calamitous Shrine", m(95, "120% Dismantle"), m(96, "Maximum Cleave"),
                m(97, "Enhanced Spiderweb"), m(98, "True Divine Flame, Open."),
                m(99, "Chant Mastery"), m(100, "Incomplete Malevolent Shrine"));
        put(m, "Cursed Partners", m(51, "Rika"), m(52, "Rika Downslam"), m(53, "Copy"),
                m(54, "Energy Blast"), m(55, "Maximum Output"), m(56, "Authentic Mutual Love"));
        put(m, "Disaster Flames", m(76, "Ember Insects"), m(77, "Molten Ground"),
                m(78, "Eruption"), m(79, "Lava Palm"), m(80, "Maximum Output"),
                m(81, "Coffin of the Iron Mountain"));
        put(m, "Heavenly Restriction", m(57, "Immense Punch"), m(58, "Blood Slices"),
                m(59, "Quick Slash"), m(60, "Blitz"), m(61, "Backslash Uppercut"),
                m(62, "Cuts of a Thousand Miles"));
        put(m, "LimitLess", m(1, "Lapse Blue"), m(2, "Infinity"), m(3, "Reversal Red"),
                m(4, "Hollow Purple"), m(5, "Maximum Output"), m(6, "Infinite Void"));
        put(m, "PrivatePureLoveTrain", m(38, "Pachinko Ball"), m(39, "Shutter Doors"),
                m(40, "Container Slam"), m(41, "Rough Energy Barrage"), m(42, "Energy Punch"),
                m(43, "Idle Death Gamble"));
        put(m, "Puppet Manipulation", m(44, "Transfer"), m(45, "Ultra Spin"), m(46, "Ultra Shield"),
                m(47, "Boost On"), m(48, "Ultra Cannon"), m(49, "Ultimate Cannon"));
        put(m, "Shrine", m(26, "Dismantle"), m(27, "Cleave"), m(28, "Spiderweb"),
                m(29, "Divine Flame"), m(30, "Cleave Rush"), m(31, "Malevolent Shrine"));
        put(m, "Soul Shrine", m(81, "Soul Punch"), m(82, "Dismantling Scissors"),
                m(83, "Severed Soul"), m(84, "Surprise Cut"), m(85, "Murderous Intent"),
                m(86, "Domain Expansion"));
        put(m, "Star Rage", m(69, "Garuda"), m(70, "Garuda Orbit"), m(71, "Saturn"),
                m(72, "Jupiter"), m(73, "Maximum Output"), m(74, "Event Horizon"));
        put(m, "Vessel", m(50, "Takeover"), m(51, "Dismantle"), m(52, "Cleave"),
                m(53, "Spiderweb"), m(54, "Divine Flame"), m(55, "Malevolent Shrine"));
        put(m, "WoggieBoggie", m(32, "Clap"), m(33, "Block Clap"), m(34, "Swap"),
                m(35, "Faint Clap"), m(36, "Pebble Throw"), m(37, "Clap Downslam"));
        return Collections.unmodifiableMap(m);
    }

    /**
     * Boxed id and name pair, cast back in put. A wrong type fails with ClassCastException during
     * class initialisation.
     */
    private static Object[] m(int id, String name) {
        return new Object[]{id, name};
    }

    private static void put(Map<String, Map<Integer, String>> m, String technique, Object[]... entries) {
        Map<Integer, String> moves = new LinkedHashMap<>();
        for (Object[] e : entries) {
            // A repeated id within one technique keeps the later name.
            moves.put((Integer) e[0], (String) e[1]);
        }
        m.put(technique, Collections.unmodifiableMap(moves));
    }

    public static Set<String> techniques() {
        return MOVES.keySet();
    }

    public static Map<Integer, String> movesOf(String technique) {
        Map<Integer, String> m = technique == null ? null : MOVES.get(technique);
        // Null or unknown techniques give an empty map, never null.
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
        // Null and blank techniques are returned unchanged, without a lookup.
        if (technique == null || technique.isBlank()) {
            return technique;
        }
        // A "Puppet <frame>" category keeps its own key: its ids 44-49 are listed only under
        // Puppet Manipulation.
        if (belongsTo(technique, abilityId) || technique.startsWith("Puppet ")) {
            return technique;
        }
        String only = null;
        for (Map.Entry<String, Map<Integer, String>> e : MOVES.entrySet()) {
            if (e.getValue().containsKey(abilityId)) {
                if (only != null) {
                    // Example: id 81 asked for "Shrine" returns "Shrine". Id 87 asked for "Shrine"
                    // returns "Blood Manipulation".
                    return technique; // claimed by several - keep the given technique
                }
                only = e.getKey();
            }
        }
        return only == null ? technique : only;
    }

    /** Catalog move name, or "" when not in the curated catalog. */
    public static String nameOf(String technique, int abilityId) {
        String n = movesOf(technique).get(abilityId);
        return n == null ? "" : n;
    }
}
