/*
 * Checks puppet variant support. With the REINFORCED variant, a Puppet Manipulation cast of move
 * 48 takes its cooldown from the Puppet Reinforced category. The editor lists the Puppet Drill
 * moves by name. Damage stored for that category reaches the Mechamaru config both on an update
 * and on a later boot.
 */
package com.jaldedor.innatetweaker.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.config.CooldownVariant;
import com.jaldedor.innatetweaker.network.ModMessages;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket;
import com.jaldedor.innatetweaker.network.UpdateCooldownsC2SPacket;
import com.weakerthanman.mechamarurevivalcompat.config.MechamaruServerConfig;
import com.weakerthanman.mechamarurevivalcompat.variant.PuppetVariantManager;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.CastAbilityProcedure;

import host.IntegratedServer;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MechamaruTest {
    @Test
    void reinforcedFrameIsItsOwnCategoryAndItsDamageReachesMechamarusConfig() {
        IntegratedServer server = TestHost.startClean();
        ServerPlayer p = server.login("Puppeteer", 2);
        PuppetVariantManager.setVariant(p.m_20148_(), PuppetVariantManager.Variant.REINFORCED);
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(p);
        vars.Menu = "Innate";
        vars.Technique = "Puppet Manipulation";
        vars.AbilityToCast = 48;
        // Only Puppet Reinforced is configured, so the 30 seen after the cast shows that the
        // variant chose that category.
        CooldownConfigStore.setCooldown("Puppet Reinforced", 48, 30);
        CastAbilityProcedure.execute(p);
        assertEquals(30, CastAbilityProcedure.COOLDOWNS.get(p.m_20148_()).get(48));

        server.run(p, "/innatetweaker");
        assertEquals(List.of("Transfer", "Miner's Pickaxe", "Tunnel Routine", "Grapple Anchor", "Ore Ping", "Fortune Veinminer"),
                TestHost.editorTechnique("Puppet Drill").moves().stream().map(OpenCooldownEditorS2CPacket.MoveInfo::name).toList());

        // The Mechamaru config keeps damage in tenths, so 7.5 arrives as 75 in
        // flamethrowerDamageTenths.
        ModMessages.channel().sendToServer(new UpdateCooldownsC2SPacket(
                List.of(new CooldownEntry("Puppet Reinforced", 48, CooldownVariant.BASE, -1, 7.5))));
        MechamaruServerConfig config = MechamaruServerConfig.get(p.m_284548_());
        assertEquals(75, config.flamethrowerDamageTenths);
        assertTrue(config.m_77764_());

        CooldownConfigStore.setDamage("Puppet Reinforced", 45, CooldownVariant.BASE, 9);
        CooldownConfigStore.save();
        // The restarted server reads the saved 9 for move 45, and its Mechamaru config shows it as
        // 9 × 10 = 90, with no update packet involved.
        IntegratedServer restarted = IntegratedServer.start();
        assertEquals(90, MechamaruServerConfig.get(restarted.server().m_129783_()).breachRushDamageTenths);
    }
}
