package com.jaldedor.innatetweaker.util;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;

import net.minecraft.world.entity.Entity;

/**
 * Per-cast cooldown lookup. Keys on the cast's category and ability id and
 * returns the configured value if a best-matching (chant / flow / max-output)
 * config entry exists, otherwise the original cooldown.
 *
 * Lookup uses {@link CooldownConfigStore#getBestCooldown}.
 */
public final class CooldownOverride {
    private CooldownOverride() {
    }

    /**
     * Returns originalCooldown when the cast is not targetable, has no resolved id or category, or
     * has no matching entry (a negative result). Otherwise returns the configured value.
     */
    public static double resolve(Entity player, double originalCooldown) {
        CursedFateAccess.PlayerAbilityContext ctx = CursedFateAccess.getAbilityContext(player);
        if (!ctx.isTargetable()) return originalCooldown;          // Innate/CE/Weapon/Melee -- else fall through
        String category = ctx.categoryKey();
        if (ctx.abilityId() <= 0 || category == null || category.isBlank()) return originalCooldown;
        double configured = CooldownConfigStore.getBestCooldown(category, ctx.abilityId(),
                ctx.chant(), ctx.flow(), ctx.maxOutput());
        // Logged on every lookup, including lookups with no match.
        InnateTweaker.LOGGER.info(
                "[IBC-CAST] lookup tech='{}' id={} -> configured={} (original={})",
                category, ctx.abilityId(), configured, originalCooldown);
        if (configured < 0) return originalCooldown;
        return configured;
    }
}
