// Stand-in for Cursed Fate's damage types (host): the keys of its ability damage, `cursedfate:innate`
// and `cursedfate:normal_damage`.
package cursedfate.init;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class CursedfateModDamageTypes {
    public static final ResourceKey<DamageType> INNATE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("cursedfate", "innate"));
    public static final ResourceKey<DamageType> NORMAL_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("cursedfate", "normal_damage"));

    private CursedfateModDamageTypes() {
    }

    /** A hit of the given damage type, dealt by direct on behalf of causing. */
    public static DamageSource source(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        return new DamageSource(new Holder<>(type, new DamageType(type.m_135782_().path())), direct, causing);
    }
}
