// Stand-in for Cursed Fate's ability-menu description procedure (host): writes the move lines the
// ability menu shows ("§6<Move>: ...") for the player's Technique and Menu into its player
// variables. A few techniques and the CE menu; the mod reads these lines from the class file.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class AbilityReturnDescrisionProcedure {
    public static void execute(Entity entity) {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        if (vars == null) {
            return;
        }
        if (vars.Technique.equals("LimitLess") && vars.Menu.equals("Innate")) {
            vars.AbilityMenuDescribsion1 = "§6Lapse Blue: §fpulls everything toward one point";
            vars.AbilityMenuDescribsion2 = "§6Infinity: §fnothing reaches you";
            vars.AbilityMenuDescribsion3 = "§6Reversal Red: §frepels everything from one point";
            vars.AbilityMenuDescribsion4 = "§6Hollow Purple: §ferases what it passes";
            vars.AbilityMenuDescribsion5 = "§6Chant: §fthe next move hits harder";
        } else if (vars.Technique.equals("Ten Shadows") && vars.Menu.equals("Innate")) {
            vars.AbilityMenuDescribsion1 = "§6Divine Dogs: §fsummons two shadow dogs";
            vars.AbilityMenuDescribsion2 = "§6Nue: §fsummons a winged shikigami";
            vars.AbilityMenuDescribsion3 = "§6Max Elephant: §ffloods the ground";
        } else if (vars.Menu.equals("CE")) {
            vars.AbilityMenuDescribsion1 = "§6Black Flash: §fa hit within a millionth of a second";
            vars.AbilityMenuDescribsion2 = "§6Reverse Cursed Technique: §fheals you";
        }
        vars.syncPlayerVariables(entity);
    }
}
