package com.jaldedor.innatetweaker.mixin;

import com.jaldedor.innatetweaker.util.CECostOverride;
import com.jaldedor.innatetweaker.util.CooldownOverride;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false because the target class is named by string.
 */
@Mixin(targets = "cursedfate.procedures.CastAbilityProcedure", remap = false)
public class CastAbilityMixin {
    /**
     * Cast start: learn the move (discovery), then snapshot CE for the configured cost.
     */
    @Inject(method = "execute", at = @At("HEAD"))
    private static void innatetweaker$castStart(Entity entity, CallbackInfo ci) {
        CECostOverride.learnFromCast(entity);
        CECostOverride.onCastStart(entity);
    }

    /**
     * Every return ends the cast, so the snapshot taken at the start is applied or dropped.
     */
    @Inject(method = "execute", at = @At("RETURN"))
    private static void innatetweaker$castEnd(Entity entity, CallbackInfo ci) {
        CECostOverride.onCastEnd(entity);
    }

    /**
     * The cooldown the cast sets becomes the configured one, when there is one.
     */
    @ModifyArg(method = "execute", at = @At(value = "INVOKE",
            target = "Lcursedfate/procedures/CastAbilityProcedure;setCooldown(Lnet/minecraft/world/entity/Entity;ID)V"),
            index = 2)
    private static double innatetweaker$cooldown(Entity entity, int id, double seconds) {
        return CooldownOverride.resolve(entity, seconds);
    }
}
