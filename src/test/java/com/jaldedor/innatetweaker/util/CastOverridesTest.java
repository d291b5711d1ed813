package com.jaldedor.innatetweaker.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import cursedfate.network.CursedfateModVariables;
import cursedfate.network.CursedfateModVariables.PlayerVariables;
import cursedfate.procedures.CastAbilityProcedure;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Jobs 9, 10, 11: a cast through Cursed Fate's cast procedure, with the mod's cast mixin. */
class CastOverridesTest {
    private ServerPlayer player;
    private PlayerVariables vars;

    @Test
    void castUsesConfiguredCooldownAndCostAndLearnsMoves() {
        player = TestHost.startClean().login("P", 0);
        vars = CursedfateModVariables.of(player);
        vars.CursedEnegryMax = 1000;

        // Job 9: chant cooldown on a chant cast, base when that variant is unset, else the cast's own 10.
        CooldownConfigStore.setCooldown("Shrine", 26, CooldownVariant.CHANT, 3);
        CooldownConfigStore.setCooldown("Shrine", 26, CooldownVariant.BASE, 7);
        vars.Chant = true;
        assertEquals(3.0, cast("Innate", "Shrine", 26));
        vars.Chant = false;
        vars.Flow = true;
        assertEquals(7.0, cast("Innate", "Shrine", 26));
        vars.Flow = false;
        assertEquals(10.0, cast("Innate", "Shrine", 27));

        // Job 10: the configured CE cost is spent instead of the cast's own 50.
        CooldownConfigStore.setCe("Shrine", 26, CooldownVariant.BASE, 20);
        vars.CursedEnegry = 100;
        cast("Innate", "Shrine", 26);
        assertEquals(80.0, vars.CursedEnegry);
        vars.CursedEnegry = 100;
        cast("Innate", "Shrine", 28);
        assertEquals(50.0, vars.CursedEnegry);
        // Clamped to 0..max.
        CooldownConfigStore.setCe("Shrine", 26, CooldownVariant.BASE, 500);
        vars.CursedEnegry = 100;
        cast("Innate", "Shrine", 26);
        assertEquals(0.0, vars.CursedEnegry);

        // Job 11: discovery on learns and saves (CE type from the CE menu); a move another
        // technique owns is not learned by Shrine; discovery off learns nothing.
        CooldownConfigStore.setDiscoveryEnabled(true);
        cast("Innate", "Shrine", 29);
        cast("CE", "Shrine", 14);
        cast("Innate", "Shrine", 77);
        CooldownConfigStore.setDiscoveryEnabled(false);
        cast("Innate", "Shrine", 30);
        assertFalse(TestHost.move("Shrine", 29).get("ceType").getAsBoolean());
        assertTrue(TestHost.move("CE", 14).get("ceType").getAsBoolean());
        assertNull(TestHost.move("Shrine", 77));
        assertNull(TestHost.move("Shrine", 30));
    }

    /** Casts the move from held slot 1 and returns the cooldown the cast set. */
    private Double cast(String menu, String technique, int id) {
        vars.Menu = menu;
        vars.Technique = technique;
        vars.AbilityNumHeld = 1;
        vars.AbilityNum1 = id;
        CastAbilityProcedure.execute(player);
        return CastAbilityProcedure.COOLDOWNS.get(player.m_20148_()).get(id);
    }
}
