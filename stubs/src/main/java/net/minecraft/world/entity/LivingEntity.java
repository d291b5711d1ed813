// Stand-in for Minecraft's LivingEntity (host): health, and hurt with Forge's hurt events.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private float health = 20.0F;

    public LivingEntity(Level level) {
        super(level);
    }

    public float m_21223_() {
        return health;
    }

    /**
     * Minecraft also caps health at the maximum health; this stub only keeps it from going below
     * zero.
     */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, health);
    }

    /** Hurt as Forge does: LivingHurtEvent, then LivingDamageEvent with what is left, then health. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_()) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(hurt);
        if (hurt.getAmount() <= 0) {
            return false;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        MinecraftForge.EVENT_BUS.post(damage);
        if (damage.getAmount() <= 0) {
            return false;
        }
        m_21153_(health - damage.getAmount());
        return true;
    }
}
