package com.jaldedor.innatetweaker.client;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    /**
     * Cache and config store take the same snapshot; a client that hosts the server keeps the
     * store, which is the server's own, with its names, flags and discovery mode. An open editor
     * screen is refreshed so its boxes show the new values.
     */
    public static void handleSync(List<CooldownEntry> entries) {
        ClientCooldownCache.replaceAll(entries);
        Minecraft mc = Minecraft.m_91087_();
        if (!mc.m_91091_()) {
            CooldownConfigStore.applyNetworkSnapshot(entries);
        }

        if (mc.f_91080_ instanceof CooldownEditorScreen screen) {
            screen.refreshCooldownBoxes();
        }
    }

    public static void handleOpenEditor(List<OpenCooldownEditorS2CPacket.TechniqueInfo> techniques,
            List<CooldownEntry> entries) {
        // The snapshot is applied before the screen is built, so the editor reads current values.
        ClientCooldownCache.replaceAll(entries);
        Minecraft mc = Minecraft.m_91087_();
        if (!mc.m_91091_()) {
            CooldownConfigStore.applyNetworkSnapshot(entries);
        }

        mc.m_91152_(new CooldownEditorScreen(techniques));
    }
}
