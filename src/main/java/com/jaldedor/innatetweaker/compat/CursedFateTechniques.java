/*
 * Keeps a second fixed table that maps each technique name to the ability ids it uses, and
 * combines it with CursedFateMoves. This table adds categories that the curated move catalog
 * lacks, such as CE, Melee, Weapon and Unsealed LimitLess. A technique named in either table
 * counts as a base technique and is answered from the tables. Any other technique is looked up in
 * AbilityDispatchScanner.scan(), and a throw from that scan yields false. Ids may repeat across
 * techniques; for example, 2 appears in five lists.
 */
package com.jaldedor.innatetweaker.compat;

import com.jaldedor.innatetweaker.scan.AbilityDispatchScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CursedFateTechniques {

    private CursedFateTechniques() {
    }

    private static final Map<String, List<Integer>> ABILITIES = build();

    private static Map<String, List<Integer>> build() {
        Map<String, List<Integer>> m = new LinkedHashMap<>();
        // Each entry stores the name and its int[] of varargs ids. The loop casts them back in
        // that order and boxes the ids into an unmodifiable list.
        for (Object[] e : new Object[][]{
                entry("Blood Manipulation", 87, 88, 89, 90, 91),
                entry("CE", 2, 3, 4, 5, 6, 14, 15, 16, 18, 19),
                entry("Calamitous Shrine", 2, 3, 95, 97, 99, 100),
                entry("Disaster Flames", 75, 76, 77, 80),
                entry("Heavenly Restriction", 57, 58, 60, 61, 63, 64, 66, 68),
                entry("LimitLess", 2, 3, 5, 6),
                entry("Melee", 8, 10, 11, 13),
                entry("Puppet Manipulation", 2, 44, 47, 48, 49, 50),
                entry("Shrine", 2, 26, 28, 31),
                entry("Soul Shrine", 82, 84, 85, 86),
                entry("Star Rage", 69, 70, 71, 72, 74),
                entry("Unsealed LimitLess", 101, 105),
                entry("Weapon", 20, 22, 24, 25),
                entry("WoggieBoggie", 32, 33, 34, 35, 36, 37)
        }) {
            String name = (String) e[0];
            int[] ids = (int[]) e[1];
            List<Integer> list = new ArrayList<>(ids.length);
            for (int id : ids) {
                list.add(id);
            }
            m.put(name, Collections.unmodifiableList(list));
        }
        return Collections.unmodifiableMap(m);
    }

    private static Object[] entry(String name, int... ids) {
        return new Object[]{name, ids};
    }

    public static Set<String> techniques() {
        return ABILITIES.keySet();
    }

    public static List<Integer> abilitiesOf(String technique) {
        List<Integer> ids = technique == null ? null : ABILITIES.get(technique);
        return ids == null ? List.of() : ids;
    }

    public static boolean isBaseTechnique(String technique) {
        return CursedFateMoves.isBaseTechnique(technique) || (technique != null && ABILITIES.containsKey(technique));
    }

    /**
     * Returns true for any base technique without consulting the scanner. Otherwise it returns
     * true only when the scan result has the technique as a key.
     */
    public static boolean knowsMoveSet(String technique) {
        if (isBaseTechnique(technique)) {
            return true;
        }
        try {
            return AbilityDispatchScanner.scan().containsKey(technique);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * For a base technique, the answer is the union of both tables. For example, ("Shrine", 27) is
     * true from the move catalog even though this table's Shrine list lacks 27, and ("Shrine", 2)
     * is true from this table alone.
     */
    public static boolean ownsAbility(String technique, int abilityId) {
        if (isBaseTechnique(technique)) {
            return belongsTo(technique, abilityId);
        }
        try {
            Set<Integer> ids = AbilityDispatchScanner.scan().get(technique);
            return ids != null && ids.contains(abilityId);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean belongsTo(String technique, int abilityId) {
        // Either table is enough. abilitiesOf returns an empty list for null or unknown names, so
        // this never throws on them.
        return CursedFateMoves.belongsTo(technique, abilityId) || abilitiesOf(technique).contains(abilityId);
    }
}
