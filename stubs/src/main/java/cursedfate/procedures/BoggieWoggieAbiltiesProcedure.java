// Stand-in for Cursed Fate's Boogie Woogie abilities procedure (host): only Todo's Black Flash, a
// lambda in Cursed Fate (here a method of that name), which hits for 45.
package cursedfate.procedures;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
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
            living.m_6469_(new DamageSource(new Holder<>(ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation("cursedfate", "innate")), new DamageType("innate")), entity, entity),
                    (float) damage);
        }
    }
}
