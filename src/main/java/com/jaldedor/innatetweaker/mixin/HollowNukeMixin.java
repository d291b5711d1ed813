/*
 * Mixin that replaces two hard-coded damage literals in the hollow nuke explosion procedure with
 * values from SecretSkills.damageOr, passing the original literal as the fallback; require = 0 on
 * both lets a missing target be skipped without failing.
 */
package com.jaldedor.innatetweaker.mixin;

import com.jaldedor.innatetweaker.compat.SecretSkills;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "cursedfate.procedures.VFXHollowNukeExplosionProcedure", remap = false)
public class HollowNukeMixin {
    /**
     * Every 30.0 literal in execute is replaced, since no ordinal narrows the match.
     */
    @ModifyConstant(method = "execute", constant = @Constant(doubleValue = 30), require = 0)
    private static double innatetweaker$hollowNuke(double original) {
        return SecretSkills.damageOr(SecretSkills.HOLLOW_NUKE, original);
    }

    /**
     * The 75.0 literal in the lambda$execute$14 method is tied to the HOLLOW_NUKE_200 setting
     * instead.
     */
    @ModifyConstant(method = "lambda$execute$14", constant = @Constant(doubleValue = 75), require = 0)
    private static double innatetweaker$hollowNuke200(double original) {
        return SecretSkills.damageOr(SecretSkills.HOLLOW_NUKE_200, original);
    }
}
