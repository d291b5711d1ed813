// Stand-in for Cursed Fate's cast procedure (host): casts the player's held ability, the one in
// AbilityNum<AbilityNumHeld>, else AbilityToCast. Every ability's own cost is 50 CE (taken from
// CursedEnegry, not below 0) and its own cooldown 10 seconds.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

public class CastAbilityProcedure {
    /** The cooldowns casts set: player -> ability id -> seconds. */
    public static final Map<UUID, Map<Integer, Double>> COOLDOWNS = new ConcurrentHashMap<>();

    public static void execute(Entity entity) {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        if (vars == null) {
            return;
        }
        int id = 0;
        int held = (int) Math.round(vars.AbilityNumHeld);
        try {
            id = (int) Math.round(vars.getClass().getField("AbilityNum" + held).getDouble(vars));
        } catch (ReflectiveOperationException noSuchSlot) {
        }
        if (id <= 0) {
            id = (int) Math.round(vars.AbilityToCast);
        }
        if (id <= 0) {
            return;
        }
        vars.CursedEnegry = Math.max(0, vars.CursedEnegry - 50.0);
        setCooldown(entity, id, 10.0);
        vars.syncPlayerVariables(entity);
    }

    public static void setCooldown(Entity entity, int id, double seconds) {
        COOLDOWNS.computeIfAbsent(entity.m_20148_(), k -> new ConcurrentHashMap<>()).put(id, seconds);
    }
}
