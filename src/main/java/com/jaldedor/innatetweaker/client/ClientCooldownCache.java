/*
 * Holds the client's copy of three numbers per technique, ability and variant: cooldown, damage
 * and CE, each in its own parallel map. replaceAll wipes all three maps and refills them through
 * the setters. The setters normalize the technique key, create missing levels on demand and clamp
 * each value through CooldownConfigStore. The getters return -1.0 when the technique, ability or
 * variant is missing. entries() walks the maps and turns them back into a list.
 */
package com.jaldedor.innatetweaker.client;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClientCooldownCache {
    /**
     * Nesting is normalized technique, then ability id, then variant. The LinkedHashMaps keep
     * insertion order, so entries() lists techniques and abilities in the order they were first
     * stored.
     */
    private static final Map<String, Map<Integer, EnumMap<CooldownVariant, Double>>> COOLDOWNS = new LinkedHashMap<>();
    private static final Map<String, Map<Integer, EnumMap<CooldownVariant, Double>>> DAMAGE = new LinkedHashMap<>();
    private static final Map<String, Map<Integer, EnumMap<CooldownVariant, Double>>> CE = new LinkedHashMap<>();

    private ClientCooldownCache() {
    }

    /**
     * All three maps are cleared first, so abilities missing from the new list disappear. A null
     * list leaves the cache empty.
     */
    public static void replaceAll(List<CooldownEntry> entries) {
        COOLDOWNS.clear();
        DAMAGE.clear();
        CE.clear();
        if (entries == null) {
            return;
        }
        for (CooldownEntry entry : entries) {
            // Bad entries are skipped whole, which keeps the three maps holding the same abilities
            // for entries that came through this path.
            if (entry == null || entry.technique() == null || entry.technique().isBlank() || entry.abilityId() <= 0) {
                continue;
            }
            set(entry.technique(), entry.abilityId(), entry.variant(), entry.cooldown());
            setDamage(entry.technique(), entry.abilityId(), entry.variant(), entry.damage());
            setCe(entry.technique(), entry.abilityId(), entry.variant(), entry.ce());
        }
    }

    /**
     * A null technique, an id of zero or less, or any missing level gives -1.0. A null variant
     * reads as BASE.
     */
    public static double getDamage(String technique, int abilityId, CooldownVariant variant) {
        if (technique == null || abilityId <= 0) {
            return -1.0D;
        }
        // Reads use the same normalizeTechniqueKey call as setDamage, so a lookup finds the key
        // that the setter stored.
        Map<Integer, EnumMap<CooldownVariant, Double>> moves = DAMAGE.get(CooldownConfigStore.normalizeTechniqueKey(technique));
        if (moves == null) {
            return -1.0D;
        }
        EnumMap<CooldownVariant, Double> variants = moves.get(abilityId);
        if (variants == null) {
            return -1.0D;
        }
        return variants.getOrDefault(variant == null ? CooldownVariant.BASE : variant, -1.0D);
    }

    public static void setDamage(String technique, int abilityId, CooldownVariant variant, double damage) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }
        // Each missing technique or ability level is created here. A null variant is stored as
        // BASE, and the damage goes through clampDamage before it is stored.
        DAMAGE.computeIfAbsent(CooldownConfigStore.normalizeTechniqueKey(technique), ignored -> new LinkedHashMap<>())
                .computeIfAbsent(abilityId, ignored -> new EnumMap<>(CooldownVariant.class))
                .put(variant == null ? CooldownVariant.BASE : variant, CooldownConfigStore.clampDamage(damage));
    }

    // Getters/setters defaulting to BASE
    public static double get(String technique, int abilityId) {
        return get(technique, abilityId, CooldownVariant.BASE);
    }

    /**
     * Works the same way as getDamage, but reads COOLDOWNS, and the stored value is returned
     * without another clamp.
     */
    public static double get(String technique, int abilityId, CooldownVariant variant) {
        if (technique == null || abilityId <= 0) {
            return -1.0D;
        }
        Map<Integer, EnumMap<CooldownVariant, Double>> moves = COOLDOWNS.get(CooldownConfigStore.normalizeTechniqueKey(technique));
        if (moves == null) {
            return -1.0D;
        }
        EnumMap<CooldownVariant, Double> variants = moves.get(abilityId);
        if (variants == null) {
            return -1.0D;
        }
        return variants.getOrDefault(variant == null ? CooldownVariant.BASE : variant, -1.0D);
    }

    public static void set(String technique, int abilityId, double cooldown) {
        set(technique, abilityId, CooldownVariant.BASE, cooldown);
    }

    /**
     * This four-argument form is the one replaceAll uses. Its value passes through clamp, not
     * clampDamage or clampCe.
     */
    public static void set(String technique, int abilityId, CooldownVariant variant, double cooldown) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }
        COOLDOWNS.computeIfAbsent(CooldownConfigStore.normalizeTechniqueKey(technique), ignored -> new LinkedHashMap<>())
                .computeIfAbsent(abilityId, ignored -> new EnumMap<>(CooldownVariant.class))
                .put(variant == null ? CooldownVariant.BASE : variant, CooldownConfigStore.clamp(cooldown));
    }

    public static double getCe(String technique, int abilityId, CooldownVariant variant) {
        if (technique == null || abilityId <= 0) {
            return -1.0D;
        }
        Map<Integer, EnumMap<CooldownVariant, Double>> moves = CE.get(CooldownConfigStore.normalizeTechniqueKey(technique));
        if (moves == null) {
            return -1.0D;
        }
        EnumMap<CooldownVariant, Double> variants = moves.get(abilityId);
        if (variants == null) {
            return -1.0D;
        }
        // Unlike get and getDamage, the result here passes through clampCe, and that includes the
        // -1.0 fallback.
        return CooldownConfigStore.clampCe(variants.getOrDefault(variant == null ? CooldownVariant.BASE : variant, -1.0D));
    }

    public static void setCe(String technique, int abilityId, CooldownVariant variant, double ce) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }
        CE.computeIfAbsent(CooldownConfigStore.normalizeTechniqueKey(technique), ignored -> new LinkedHashMap<>())
                .computeIfAbsent(abilityId, ignored -> new EnumMap<>(CooldownVariant.class))
                .put(variant == null ? CooldownVariant.BASE : variant, CooldownConfigStore.clampCe(ce));
    }

    /**
     * Every ability held in any of the three maps is walked, so one with only damage or CE is
     * included. Every variant is emitted for each ability, even unset ones, with their -1.0 passed
     * through the clamps. One ability with only BASE set still yields
     * CooldownVariant.values().length entries.
     */
    public static List<CooldownEntry> entries() {
        List<CooldownEntry> result = new ArrayList<>();
        Map<String, Set<Integer>> abilities = new LinkedHashMap<>();
        // Ability ids from all three maps are merged per technique, in COOLDOWNS, DAMAGE, CE
        // order. For example, technique "x" with ability 4 present only in CE still yields entries
        // for ability 4.
        for (Map<String, Map<Integer, EnumMap<CooldownVariant, Double>>> map : List.of(COOLDOWNS, DAMAGE, CE)) {
            map.forEach((technique, moves) -> abilities.computeIfAbsent(technique, ignored -> new LinkedHashSet<>())
                    .addAll(moves.keySet()));
        }
        abilities.forEach((technique, ids) -> ids.forEach(abilityId -> {
            for (CooldownVariant variant : CooldownVariant.values()) {
                // Each value is read through its getter and then clamped again with the matching
                // store clamp. A missing value therefore shows up as whatever the clamp makes of
                // -1.0.
                result.add(new CooldownEntry(technique, abilityId, variant,
                        CooldownConfigStore.clamp(get(technique, abilityId, variant)),
                        CooldownConfigStore.clampDamage(getDamage(technique, abilityId, variant)),
                        CooldownConfigStore.clampCe(getCe(technique, abilityId, variant))));
            }
        }));
        // A new list is built on every call, so changing it does not touch the cache maps.
        return result;
    }
}
