package com.jaldedor.innatetweaker.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.config.CooldownVariant;
import com.jaldedor.innatetweaker.network.ModMessages;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket.MoveInfo;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket.TechniqueInfo;
import com.jaldedor.innatetweaker.network.UpdateCooldownsC2SPacket;

import host.IntegratedServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The editor driven as a player drives it: clicks where rows and boxes are painted, typing, Save. */
class CooldownEditorScreenTest {
    // Layout of an 854 x 480 screen with the four base columns (see CooldownEditorScreen.rebuild).
    private static final int LEFT_X = 172;
    private static final int CARDS_X = LEFT_X + 128;
    private static final int FOCUS_X = CARDS_X + 138;
    private static final int BOX_BASE_X = FOCUS_X + 34;

    @Test
    void pickTypeAndSaveGoesToTheServerAndBack() throws Exception {
        IntegratedServer integrated = TestHost.startClean();
        ServerPlayer operator = integrated.login("Op", 2);
        integrated.run(operator, "/innatetweaker");
        Minecraft mc = Minecraft.m_91087_();
        CooldownEditorScreen screen = assertInstanceOf(CooldownEditorScreen.class, mc.f_91080_);

        // Where LimitLess and its move 3 are painted: the rail hides the puppet frames (folded).
        List<String> rail = TestHost.editorCatalog().stream().map(TechniqueInfo::name)
                .filter(n -> !n.startsWith("Puppet ") || n.equals("Puppet Manipulation")).toList();
        TechniqueInfo limitless = TestHost.editorTechnique("LimitLess");
        List<Integer> ids = limitless.moves().stream().map(MoveInfo::abilityId).toList();
        int card = ids.indexOf(3);

        // Another admin changes move 1 on the server after the editor opened: the save must not undo it.
        CooldownConfigStore.setCooldown("LimitLess", 1, CooldownVariant.BASE, 9);
        CooldownConfigStore.save();

        mc.click(LEFT_X + 10, 44 + rail.indexOf("LimitLess") * 18 + 5);
        // A damage-only edit on move 2, whose boxes are gone once move 3 is picked, is still saved.
        mc.click(CARDS_X + 10, 60 + ids.indexOf(2) * 30 + 5);
        mc.click(BOX_BASE_X + 10, 106 + 5);
        mc.type("7");
        mc.click(CARDS_X + 10, 60 + card * 30 + 5);
        mc.click(BOX_BASE_X + 10, 84 + 5);
        mc.type("12.5");
        mc.click(BOX_BASE_X + 10, 106 + 5);
        mc.type("4x0");   // the box refuses the letter
        assertEquals(40, ClientCooldownCache.getDamage("LimitLess", 3, CooldownVariant.BASE));

        Path png = Path.of("screen.png");
        mc.saveScreen(png);
        assertEquals(854, ImageIO.read(png.toFile()).getWidth());

        mc.click(FOCUS_X + 10, 452 + 5);   // Save
        assertEquals(12.5, TestHost.move("LimitLess", 3).get("baseCooldown").getAsDouble());
        assertEquals(40, TestHost.move("LimitLess", 3).get("damage").getAsDouble());
        assertEquals(9, TestHost.move("LimitLess", 1).get("baseCooldown").getAsDouble());
        assertEquals(7, TestHost.move("LimitLess", 2).get("damage").getAsDouble());
        // The broadcast came back to the client; the editor stays open.
        assertEquals(12.5, ClientCooldownCache.get("LimitLess", 3, CooldownVariant.BASE));
        assertEquals(9, ClientCooldownCache.get("LimitLess", 1, CooldownVariant.BASE));
        assertEquals(screen, mc.f_91080_);

        mc.click(FOCUS_X + 76 + 10, 452 + 5);   // Close
        assertNull(mc.f_91080_);
    }

    @Test
    void anUpdateFromAPlayerBelowLevelTwoChangesNothing() throws Exception {
        IntegratedServer integrated = TestHost.startClean();
        integrated.login("Guest", 0);   // the first player logged in is this client's
        byte[] before = Files.readAllBytes(TestHost.CONFIG_FILE);

        ModMessages.channel().sendToServer(new UpdateCooldownsC2SPacket(List.of(
                new CooldownEntry("LimitLess", 3, CooldownVariant.BASE, 99, 99, 99))));
        assertEquals(-1, CooldownConfigStore.getCooldown("LimitLess", 3));
        assertArrayEquals(before, Files.readAllBytes(TestHost.CONFIG_FILE));
    }
}
