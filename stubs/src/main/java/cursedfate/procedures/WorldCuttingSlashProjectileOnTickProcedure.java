// Stand-in for Cursed Fate's World Cutting Slash projectile tick procedure (host): the slash hits
// for 40.
package cursedfate.procedures;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class WorldCuttingSlashProjectileOnTickProcedure {
    /** entity casts the slash, target is hit. */
    public static void execute(Entity entity, Entity target) {
        double damage = 40.0;
        if (target instanceof LivingEntity living) {
            living.m_6469_(new DamageSource(new Holder<>(ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation("cursedfate", "innate")), new DamageType("innate")), entity, entity),
                    (float) damage);
        }
    }
}
