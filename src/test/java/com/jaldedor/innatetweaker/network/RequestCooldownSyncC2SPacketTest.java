/*
 * A level 0 client asks for a sync after the store changed only in memory, with nothing saved or
 * broadcast. It still receives 12 in its cache, so the answer is built from the live store.
 */
package com.jaldedor.innatetweaker.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldedor.innatetweaker.TestHost;
import com.jaldedor.innatetweaker.client.ClientCooldownCache;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;

import org.junit.jupiter.api.Test;

class RequestCooldownSyncC2SPacketTest {
    @Test
    void requestBringsTheServersCurrentValues() {
        TestHost.startClean().login("Client", 0);
        CooldownConfigStore.setCooldown("Shrine", 26, 12);

        ModMessages.channel().sendToServer(new RequestCooldownSyncC2SPacket());

        assertEquals(12.0, ClientCooldownCache.get("Shrine", 26));
    }
}
