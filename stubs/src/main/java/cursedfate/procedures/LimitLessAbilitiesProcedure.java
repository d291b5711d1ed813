// Stand-in for Cursed Fate's LimitLess abilities procedure (host): runs the cast move by its
// ability id; each move spends its own CE.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class LimitLessAbilitiesProcedure {
    public static void execute(Entity entity) {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        if (vars == null || !vars.Technique.equals("LimitLess")) {
            return;
        }
        double id = vars.AbilityToCast;
        if (id == 1.0) {
            vars.CursedEnegry -= 20.0;
        } else if (id == 2.0) {
            vars.CursedEnegry -= 10.0;
        } else if (id == 3.0) {
            vars.CursedEnegry -= 80.0;
        } else if (id == 4.0) {
            vars.CursedEnegry -= 300.0;
        }
    }
}
