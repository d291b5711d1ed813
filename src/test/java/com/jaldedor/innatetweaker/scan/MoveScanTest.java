/*
 * Checks the scan report and the dispatch scan. /innatetweaker scan prints one line per technique
 * with its move count and names, and the editor catalog includes a scanned technique. Learning
 * from a cast accepts only ids that the dispatch scan ties to the cast's technique.
 */
package com.jaldedor.innatetweaker.scan;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.util.CECostOverride;

import cursedfate.network.CursedfateModVariables;

import host.IntegratedServer;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MoveScanTest {
    @Test
    void scanReportsDescribedMovesAndDispatchIdsBoundTheirTechnique() {
        IntegratedServer server = TestHost.startClean();
        ServerPlayer p = server.login("Op", 2);

        server.run(p, "/innatetweaker scan");
        // The message list is passed as the failure text, so a mismatched line can be seen when
        // the check fails.
        assertTrue(p.messages().contains("LimitLess: 4 move(s) - Lapse Blue, Infinity, Reversal Red, Hollow Purple"), p.messages().toString());
        assertTrue(p.messages().contains("Ten Shadows: 3 move(s) - Divine Dogs, Nue, Max Elephant"));
        assertTrue(p.messages().contains("CE: 2 move(s) - Black Flash, Reverse Cursed Technique"));

        server.run(p, "/innatetweaker");
        assertTrue(TestHost.editorCatalog().stream().anyMatch(t -> t.name().equals("Ten Shadows")));
        assertTrue(AbilityDispatchScanner.scan().get("LimitLess").contains(1));

        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(p);
        vars.Menu = "Innate";
        vars.Technique = "Ten Shadows";
        vars.AbilityToCast = 108;
        CECostOverride.learnFromCast(p);
        vars.AbilityToCast = 26;
        CECostOverride.learnFromCast(p);
        // Move 108 is learned for Ten Shadows, while 26, which other tests use under Shrine, is
        // not stored under Ten Shadows.
        assertNotNull(TestHost.move("Ten Shadows", 108));
        assertNull(TestHost.move("Ten Shadows", 26));
    }
}
