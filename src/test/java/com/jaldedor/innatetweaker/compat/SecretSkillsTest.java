package com.jaldedor.innatetweaker.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import cursedfate.procedures.BoggieWoggieAbiltiesProcedure;
import cursedfate.procedures.VFXHollowNukeExplosionProcedure;
import cursedfate.procedures.WorldCuttingSlashProjectileOnTickProcedure;

import host.IntegratedServer;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Job 13: the secret skills' procedures deal their configured damage through the mod's mixins. */
class SecretSkillsTest {
    private IntegratedServer integrated;
    private ServerPlayer caster;

    @Test
    void secretSkillsDealConfiguredDamage() {
        integrated = TestHost.startClean();
        // A player with no cast in hand: the ability-damage handler leaves these hits alone.
        caster = integrated.login("Gojo", 0);

        // Unconfigured: the procedures' own literals (Hollow Nuke 30 plus its 200% blast 75).
        assertEquals(105, hit(VFXHollowNukeExplosionProcedure::execute));
        assertEquals(40, hit(WorldCuttingSlashProjectileOnTickProcedure::execute));
        assertEquals(45, hit(BoggieWoggieAbiltiesProcedure::execute));

        // Configured: 911 and 912 keep separate values, 0 deals nothing.
        setDamage(SecretSkills.HOLLOW_NUKE, 12);
        setDamage(SecretSkills.HOLLOW_NUKE_200, 0);
        setDamage(SecretSkills.WORLD_CUTTING_SLASH, 0);
        setDamage(SecretSkills.TODO_BLACK_FLASH, 7);
        assertEquals(12, hit(VFXHollowNukeExplosionProcedure::execute));
        assertEquals(0, hit(WorldCuttingSlashProjectileOnTickProcedure::execute));
        assertEquals(7, hit(BoggieWoggieAbiltiesProcedure::execute));
        setDamage(SecretSkills.HOLLOW_NUKE_200, 50);
        assertEquals(62, hit(VFXHollowNukeExplosionProcedure::execute));
    }

    private static void setDamage(int id, double value) {
        CooldownConfigStore.setDamage(SecretSkills.categoryOf(id), id, CooldownVariant.BASE, value);
    }

    /** Health a fresh victim loses to one run of the procedure. */
    private float hit(BiConsumer<Entity, Entity> procedure) {
        LivingEntity victim = new LivingEntity(integrated.server().m_129783_());
        victim.m_21153_(1000);
        procedure.accept(caster, victim);
        return 1000 - victim.m_21223_();
    }
}
