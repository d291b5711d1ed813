// Stand-in for Cursed Fate's Ten Shadows abilities procedure (host): runs the cast move by its
// ability id; each move spends its own CE.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class TenShadowsAbilitiesProcedure {
    public static void execute(Entity entity) {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        if (vars == null || !vars.Technique.equals("Ten Shadows")) {
            return;
        }
        double id = vars.AbilityToCast;
        if (id == 107.0) {
            vars.CursedEnegry -= 40.0;
        } else if (id == 108.0) {
            vars.CursedEnegry -= 60.0;
        } else if (id == 109.0) {
            vars.CursedEnegry -= 120.0;
        }
    }
}
