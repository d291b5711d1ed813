/*
 * Mixin that swaps every 40.0 literal in the world cutting slash projectile's execute method for
 * SecretSkills.damageOr with WORLD_CUTTING_SLASH, keeping 40.0 as fallback; require = 0 skips a
 * missing target.
 */
package com.jaldedor.innatetweaker.mixin;

import com.jaldedor.innatetweaker.compat.SecretSkills;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "cursedfate.procedures.WorldCuttingSlashProjectileOnTickProcedure", remap = false)
public class WorldCuttingSlashMixin {
    @ModifyConstant(method = "execute", constant = @Constant(doubleValue = 40), require = 0)
    private static double innatetweaker$worldCuttingSlash(double original) {
        return SecretSkills.damageOr(SecretSkills.WORLD_CUTTING_SLASH, original);
    }
}
