/*
 * Checks the boot path end to end. A clean start writes a config with discovery on. A start that
 * finds only the older innatebalance-cooldowns.json carries its discovery flag and its cooldown of
 * 4 into innatetweaker.json, under Puppet Drill rather than Puppet Manipulation - Drill.
 */
package com.jaldedor.innatetweaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldedor.innatetweaker.client.ClientCooldownCache;

import host.IntegratedServer;

import java.nio.file.Files;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class InnateTweakerTest {
    @Test
    void bootWritesDefaultsThenMigratesLegacyFileAndSyncsJoiningPlayer() throws Exception {
        TestHost.startClean();
        assertTrue(TestHost.config().get("discovery").getAsBoolean());

        // The new file is deleted so that the older file is the only config the next start can
        // read.
        Files.delete(TestHost.CONFIG_FILE);
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve("innatebalance-cooldowns.json"),
                "{\"discovery\": false, \"techniques\": {\"Puppet Manipulation - Drill\": {\"moves\": {\"45\": {\"cooldown\": 4}}}}}");
        IntegratedServer integrated = IntegratedServer.start();

        assertFalse(TestHost.config().get("discovery").getAsBoolean());
        assertFalse(TestHost.config().getAsJsonObject("techniques").has("Puppet Manipulation - Drill"));
        assertNotNull(TestHost.move("Puppet Drill", 45));

        // The joining player is level 0 and still receives the value, so the join sync needs no
        // permission.
        integrated.login("Joiner", 0);
        assertEquals(4.0, ClientCooldownCache.get("Puppet Drill", 45));
    }
}
