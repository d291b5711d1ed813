package com.jaldedor.innatetweaker.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.client.CooldownEditorScreen;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.config.CooldownVariant;
import com.jaldedor.innatetweaker.network.ModMessages;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket;
import com.jaldedor.innatetweaker.network.UpdateCooldownsC2SPacket;
import com.jaldedor.innatetweaker.util.CooldownOverride;
import com.jaldedor.innatetweaker.util.CursedFateAccess;
import com.weakerthanman.mechamarurevivalcompat.config.MechamaruServerConfig;
import com.weakerthanman.mechamarurevivalcompat.variant.PuppetVariantManager;

import cursedfate.network.CursedfateModVariables;

import host.IntegratedServer;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MechamaruTest {
    @Test
    void reinforcedFrameIsItsOwnCategoryAndItsDamageReachesMechamarusConfig() throws Exception {
        IntegratedServer server = TestHost.startClean();
        ServerPlayer p = server.login("Puppeteer", 2);
        PuppetVariantManager.setVariant(p.m_20148_(), PuppetVariantManager.Variant.REINFORCED);
        CursedfateModVariables.PlayerVariables vars =
                p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().get();
        vars.Menu = "Innate";
        vars.Technique = "Puppet Manipulation";
        vars.AbilityToCast = 48;
        CooldownConfigStore.setCooldown("Puppet Reinforced", 48, 30);
        assertEquals("Puppet Reinforced", CursedFateAccess.getAbilityContext(p).categoryKey());
        assertEquals(30, CooldownOverride.resolve(p, 100));

        server.run(p, "/innatetweaker");
        Field techniques = CooldownEditorScreen.class.getDeclaredField("techniques");
        techniques.setAccessible(true);
        OpenCooldownEditorS2CPacket.TechniqueInfo drill = ((List<?>) techniques.get(Minecraft.m_91087_().f_91080_)).stream()
                .map(OpenCooldownEditorS2CPacket.TechniqueInfo.class::cast)
                .filter(t -> t.name().equals("Puppet Drill")).findFirst().orElseThrow();
        assertEquals(List.of("Transfer", "Miner's Pickaxe", "Tunnel Routine", "Grapple Anchor", "Ore Ping", "Fortune Veinminer"),
                drill.moves().stream().map(OpenCooldownEditorS2CPacket.MoveInfo::name).toList());

        ModMessages.channel().sendToServer(new UpdateCooldownsC2SPacket(
                List.of(new CooldownEntry("Puppet Reinforced", 48, CooldownVariant.BASE, -1, 7.5))));
        MechamaruServerConfig config = MechamaruServerConfig.get(p.m_284548_());
        assertEquals(75, config.flamethrowerDamageTenths);
        assertTrue(config.m_77764_());

        CooldownConfigStore.setDamage("Puppet Reinforced", 45, CooldownVariant.BASE, 9);
        CooldownConfigStore.save();
        IntegratedServer restarted = IntegratedServer.start();
        assertEquals(90, MechamaruServerConfig.get(restarted.server().m_129783_()).breachRushDamageTenths);
    }
}
