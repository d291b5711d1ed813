// Stand-in for Cursed Fate's Hollow Nuke explosion procedure (host): the explosion hits for 30, then
// the 200% blast (a lambda in Cursed Fate, here a method of that name) hits for 75.
package cursedfate.procedures;

import cursedfate.init.CursedfateModDamageTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class VFXHollowNukeExplosionProcedure {
    /** entity casts the nuke, target is hit. */
    public static void execute(Entity entity, Entity target) {
        double damage = 30.0;
        if (target instanceof LivingEntity living) {
            living.m_6469_(CursedfateModDamageTypes.source(CursedfateModDamageTypes.INNATE, entity, entity), (float) damage);
        }
        lambda$execute$14(entity, target);
    }

    private static void lambda$execute$14(Entity entity, Entity target) {
        double damage = 75.0;
        if (target instanceof LivingEntity living) {
            living.m_6469_(CursedfateModDamageTypes.source(CursedfateModDamageTypes.INNATE, entity, entity), (float) damage);
        }
    }
}
