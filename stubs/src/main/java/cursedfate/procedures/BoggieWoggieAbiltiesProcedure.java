// Stand-in for Cursed Fate's Boogie Woogie abilities procedure (host): only Todo's Black Flash, a
// lambda in Cursed Fate (here a method of that name), which hits for 45.
package cursedfate.procedures;

import cursedfate.init.CursedfateModDamageTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class BoggieWoggieAbiltiesProcedure {
    /** entity casts the Black Flash, target is hit. */
    public static void execute(Entity entity, Entity target) {
        lambda$execute$11(entity, target);
    }

    private static void lambda$execute$11(Entity entity, Entity target) {
        double damage = 45.0;
        if (target instanceof LivingEntity living) {
            living.m_6469_(CursedfateModDamageTypes.source(CursedfateModDamageTypes.INNATE, entity, entity),
                    (float) damage);
        }
    }
}
