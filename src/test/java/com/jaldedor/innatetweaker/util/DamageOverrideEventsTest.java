/*
 * Checks that a caster's ability hits deal the damage configured for the cast move instead of the
 * amount passed in: healthAfter strikes a fresh LivingEntity once for 3 and reads back its health,
 * with the caster set on Shrine's Innate move 26 at Output 50.
 */
package com.jaldedor.innatetweaker.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import cursedfate.init.CursedfateModDamageTypes;
import cursedfate.network.CursedfateModVariables;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.junit.jupiter.api.Test;

class DamageOverrideEventsTest {
    private static final ResourceKey<DamageType> GENERIC =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "generic"));
    private static final ResourceKey<DamageType> INNATE = CursedfateModDamageTypes.INNATE;
    private static final ResourceKey<DamageType> NORMAL = CursedfateModDamageTypes.NORMAL_DAMAGE;

    /** Health the victim of one hit of 3 is left with. */
    private static float healthAfter(ResourceKey<DamageType> type, Entity direct, Entity causing, ServerPlayer p) {
        LivingEntity victim = new LivingEntity(p.m_9236_());
        victim.m_6469_(CursedfateModDamageTypes.source(type, direct, causing), 3);
        return victim.m_21223_();
    }

    @Test
    void abilityHitsDealTheConfiguredDamageScaledByOutput() {
        ServerPlayer p = TestHost.startClean().login("Caster", 2);
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(p);
        vars.Menu = "Innate";
        vars.Technique = "Shrine";
        vars.AbilityToCast = 26;
        vars.Output = 50;
        CooldownConfigStore.setDamage("Shrine", 26, CooldownVariant.BASE, 12);
        CooldownConfigStore.setDamage("CE", 16, CooldownVariant.BASE, 9);

        // The generic hit below leaves 17, so 3 comes off a start of 20; this Innate hit leaves
        // 14, a hit of 6, which is the configured 12 halved at Output 50.
        assertEquals(14, healthAfter(INNATE, p, p, p));
        Projectile shot = new Projectile(p.m_9236_());
        shot.m_5602_(p);
        // Here the shot is the direct entity and causing is null, so its only tie to p is the call
        // above, yet it takes the same 6.
        assertEquals(14, healthAfter(NORMAL, shot, null, p));
        assertEquals(17, healthAfter(GENERIC, p, p, p));

        // With BlackFlashBool set, the generic hit takes 9, the damage configured for CE move 16.
        vars.BlackFlashBool = true;
        assertEquals(11, healthAfter(GENERIC, p, p, p));
    }
}
