/*
 * Runs the command on a hosted server, as an operator and as a level 0 guest, then checks the
 * saved file, the store, the dispatch scanner and the client screen. One server and both players
 * are booted once for the whole class, so state carries over between tests. Each test therefore
 * works on its own technique and id, and the discovery test switches the flag back on before it
 * ends.
 */
package com.jaldedor.innatetweaker.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.client.CooldownEditorScreen;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.scan.AbilityDispatchScanner;
import com.jaldedor.innatetweaker.util.MoveLearner;

import host.IntegratedServer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InnateCooldownCommandTest {
    private static IntegratedServer integrated;
    private static ServerPlayer operator;
    private static ServerPlayer guest;

    @BeforeAll
    static void boot() {
        integrated = TestHost.startClean();
        operator = integrated.login("Op", 2);
        guest = integrated.login("Guest", 0);
    }

    /**
     * Returns the newest message the player received, and throws if none has arrived.
     */
    private static String lastReply(ServerPlayer player) {
        return player.messages().get(player.messages().size() - 1);
    }

    @Test
    void openingTheEditorShowsItOnTheClient() {
        integrated.run(operator, "/innatetweaker");
        assertInstanceOf(CooldownEditorScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void nameTakesAQuotedTechniqueAndTheRestOfTheLine() {
        // The quotes keep the two-word technique as a single argument, and the greedy name keeps
        // both spaces of "Deep  Drill".
        integrated.run(operator, "/innatetweaker name \"Puppet Drill\" 45 Deep  Drill");
        assertEquals("Deep  Drill", TestHost.move("Puppet Drill", 45).get("customName").getAsString());
    }

    @Test
    void discoveryIsSavedAndTheDispatchScanRedone() {
        integrated.run(operator, "/innatetweaker discovery off");
        assertFalse(TestHost.config().get("discovery").getAsBoolean());
        // With discovery off, the redone scan finds nothing, which shows that invalidate dropped
        // the result cached while discovery was on.
        assertTrue(AbilityDispatchScanner.scan().isEmpty());
        // The snapshot that reaches this JVM's client leaves the hosted server's store as it was.
        integrated.run(operator, "/innatetweaker");
        assertFalse(CooldownConfigStore.isDiscoveryEnabled());

        integrated.run(operator, "/innatetweaker discovery on");
        assertTrue(TestHost.config().get("discovery").getAsBoolean());
        assertFalse(AbilityDispatchScanner.scan().isEmpty());
    }

    @Test
    void forgetRemovesTheEntryAndLetsTheMoveBeLearnedAgain() {
        MoveLearner.learn("Shrine", 31);
        assertNotNull(TestHost.move("Shrine", 31));

        integrated.run(operator, "/innatetweaker forget Shrine 31");
        assertNull(TestHost.move("Shrine", 31));
        integrated.run(operator, "/innatetweaker forget Shrine 31");
        // The second forget finds no entry, so it takes the failure reply.
        assertTrue(lastReply(operator).startsWith("No saved entry"));

        MoveLearner.learn("Shrine", 31);
        assertNotNull(TestHost.move("Shrine", 31));
    }

    @Test
    void refusesPlayersBelowLevelTwoAndIdsThatAreNotNumbers() {
        // The guest fails the level 2 check, so brigadier reports an unknown command and the store
        // keeps an empty custom name.
        integrated.run(guest, "/innatetweaker name Shrine 26 Cut");
        assertTrue(lastReply(guest).startsWith("Unknown"));
        assertEquals("", CooldownConfigStore.getCustomName("Shrine", 26));

        // "abc" fails the integer argument while the command is parsed, before forget runs.
        integrated.run(operator, "/innatetweaker forget Shrine abc");
        assertTrue(lastReply(operator).startsWith("Expected integer"));
    }
}
