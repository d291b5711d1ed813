package com.jaldedor.innatetweaker.mixin;

import com.jaldedor.innatetweaker.compat.SecretSkills;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * remap = false because the target class is named by string.
 */
@Mixin(targets = "cursedfate.procedures.BoggieWoggieAbiltiesProcedure", remap = false)
public class TodoBlackFlashMixin {
    /**
     * require = 0 tolerates a missing literal 45. Otherwise it is passed to damageOr with id 913.
     */
    @ModifyConstant(method = "lambda$execute$11", constant = @Constant(doubleValue = 45), require = 0)
    private static double innatetweaker$todoBlackFlash(double original) {
        return SecretSkills.damageOr(SecretSkills.TODO_BLACK_FLASH, original);
    }
}
