/*
 * Tests three things about the store: how it reads older or broken files, how the getBest lookups
 * pick and cap a value, and when replaceAll keeps an entry whose values are all unset (-1).
 */
package com.jaldedor.innatetweaker.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.jaldedor.innatetweaker.TestHost;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class CooldownConfigStoreTest {
    @Test
    void loadCopiesOlderCooldownDropsNonFiniteAndMergesLegacyPuppetKey() throws Exception {
        TestHost.startClean();
        // Shrine uses the older cooldown key and non-finite numbers, which Gson's lenient parser
        // accepts. Puppet Scout 44 exists under both the new key and the legacy key.
        Files.writeString(TestHost.CONFIG_FILE, """
                {"techniques": {
                  "Shrine": {"moves": {"26": {"cooldown": 7, "chantCooldown": NaN, "damage": Infinity, "ce": NaN}}},
                  "Puppet Scout": {"moves": {"44": {"baseCooldown": 3}}},
                  "Puppet Manipulation - Scout": {"moves": {"44": {"baseCooldown": 9}, "45": {"baseCooldown": 5}}}}}""");
        CooldownConfigStore.load();

        // The legacy key made load() save, so the file shows the normalized values.
        JsonObject shrine = TestHost.move("Shrine", 26);
        assertEquals(7.0, shrine.get("baseCooldown").getAsDouble());
        assertEquals(-1.0, shrine.get("chantCooldown").getAsDouble());
        assertEquals(-1.0, shrine.get("damage").getAsDouble());
        assertEquals(-1.0, shrine.get("ce").getAsDouble());
        assertEquals(7.0, CooldownConfigStore.getCooldown("Shrine", 26));

        assertFalse(TestHost.config().getAsJsonObject("techniques").has("Puppet Manipulation - Scout"));
        // Merging keeps the entry already under the new key (3 rather than 9) and adds only the
        // move the new key lacked (45 with 5).
        assertEquals(3.0, CooldownConfigStore.getCooldown("Puppet Scout", 44));
        assertEquals(5.0, CooldownConfigStore.getCooldown("Puppet Scout", 45));
    }

    @Test
    void bestLookupsFallBackToBaseExceptDamageAndClamp() {
        TestHost.startClean();
        CooldownConfigStore.setCooldown("Shrine", 26, CooldownVariant.BASE, 450);
        CooldownConfigStore.setCooldown("Shrine", 26, CooldownVariant.FLOW, 0);
        CooldownConfigStore.setDamage("Shrine", 26, CooldownVariant.BASE, 250000);
        CooldownConfigStore.setCe("Shrine", 26, CooldownVariant.BASE, 123456);

        // The variant picked by the first flag has no cooldown, so base 450 is used and capped at
        // 300. The second flag reaches the FLOW value 0, which counts as set, not as unset.
        assertEquals(300.0, CooldownConfigStore.getBestCooldown("Shrine", 26, true, false, false));
        assertEquals(0.0, CooldownConfigStore.getBestCooldown("Shrine", 26, false, true, false));
        // Damage has no fallback: the unset variant gives -1, and only the lookup with no flags
        // reads base, capped at 100000. CE falls back to base like the cooldown does and shares
        // the same cap.
        assertEquals(-1.0, CooldownConfigStore.getBestDamage("Shrine", 26, true, false, false));
        assertEquals(100000.0, CooldownConfigStore.getBestDamage("Shrine", 26, false, false, false));
        assertEquals(100000.0, CooldownConfigStore.getBestCe("Shrine", 26, true, false, false));
    }

    @Test
    void replaceAllSkipsAllUnsetEntryOnlyForUnknownMove() {
        TestHost.startClean();
        CooldownConfigStore.setCooldown("Shrine", 27, 5);

        CooldownConfigStore.replaceAll(List.of(
                new CooldownEntry("Nowhere", 7, CooldownVariant.BASE, -1, -1, -1),
                new CooldownEntry("Shrine", 27, CooldownVariant.BASE, -1, -1, -1)));

        assertFalse(CooldownConfigStore.knownTechniqueMoves().containsKey("Nowhere"));
        // The known move accepts the all-unset entry and is cleared to -1, while the unknown
        // technique is never created.
        assertEquals(-1.0, CooldownConfigStore.getCooldown("Shrine", 27));
    }
}
