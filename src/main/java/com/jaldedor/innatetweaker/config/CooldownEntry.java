/*
 * Immutable record of one tuning entry for a technique's ability in a given variant, holding
 * cooldown, damage and ce values; the shorter constructors set any value they omit to -1, and the
 * three-argument one also sets the variant to BASE.
 */
package com.jaldedor.innatetweaker.config;

public record CooldownEntry(
        String technique,
        int abilityId,
        CooldownVariant variant,
        double cooldown,
        double damage,
        double ce
) {
    public CooldownEntry(String technique, int abilityId, CooldownVariant variant, double cooldown, double damage) {
        this(technique, abilityId, variant, cooldown, damage, -1);
    }

    public CooldownEntry(String technique, int abilityId, CooldownVariant variant, double cooldown) {
        this(technique, abilityId, variant, cooldown, -1, -1);
    }

    public CooldownEntry(String technique, int abilityId, double cooldown) {
        this(technique, abilityId, CooldownVariant.BASE, cooldown, -1, -1);
    }
}
