// Stand-in for Cursed Fate's World Cutting Slash projectile tick procedure (host): the slash hits
// for 40.
package cursedfate.procedures;

import cursedfate.init.CursedfateModDamageTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class WorldCuttingSlashProjectileOnTickProcedure {
    /** entity casts the slash, target is hit. */
    public static void execute(Entity entity, Entity target) {
        double damage = 40.0;
        if (target instanceof LivingEntity living) {
            living.m_6469_(CursedfateModDamageTypes.source(CursedfateModDamageTypes.INNATE, entity, entity),
                    (float) damage);
        }
    }
}
