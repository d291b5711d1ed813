package com.jaldedor.innatetweaker.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import cursedfate.init.CursedfateModDamageTypes;
import cursedfate.network.CursedfateModVariables;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.junit.jupiter.api.Test;

class DamageOverrideEventsTest {
    private static final Holder<DamageType> INNATE = new Holder<>(CursedfateModDamageTypes.INNATE, new DamageType("innate"));
    private static final Holder<DamageType> NORMAL = new Holder<>(CursedfateModDamageTypes.NORMAL_DAMAGE, new DamageType("normal_damage"));
    private static final Holder<DamageType> GENERIC = new Holder<>(
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "generic")), new DamageType("generic"));

    /** Health the victim of one hit of 3 is left with. */
    private static float healthAfter(Holder<DamageType> type, Entity direct, Entity causing, ServerPlayer p) {
        LivingEntity victim = new LivingEntity(p.m_9236_());
        victim.m_6469_(new DamageSource(type, direct, causing), 3);
        return victim.m_21223_();
    }

    @Test
    void abilityHitsDealTheConfiguredDamageScaledByOutput() {
        ServerPlayer p = TestHost.startClean().login("Caster", 2);
        CursedfateModVariables.PlayerVariables vars =
                p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().get();
        vars.Menu = "Innate";
        vars.Technique = "Shrine";
        vars.AbilityToCast = 26;
        vars.Output = 50;
        CooldownConfigStore.setDamage("Shrine", 26, CooldownVariant.BASE, 12);
        CooldownConfigStore.setDamage("CE", 16, CooldownVariant.BASE, 9);

        assertEquals(14, healthAfter(INNATE, p, p, p));
        Projectile shot = new Projectile(p.m_9236_());
        shot.m_5602_(p);
        assertEquals(14, healthAfter(NORMAL, shot, null, p));
        assertEquals(17, healthAfter(GENERIC, p, p, p));

        vars.BlackFlashBool = true;
        assertEquals(11, healthAfter(GENERIC, p, p, p));
    }
}
