/*
 * Because config and move read the file from disk on every call, a change shows up there only
 * after the store has saved it. Tests that change the store without saving check it through
 * CooldownConfigStore or the client cache instead.
 */
package com.jaldedor.innatetweaker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldedor.innatetweaker.client.CooldownEditorScreen;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket.TechniqueInfo;

import host.IntegratedServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Boots the stand-in host on an empty config folder, reads config/innatetweaker.json back and the
 * catalog the open editor shows.
 */
public final class TestHost {
    public static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("innatetweaker.json");

    private TestHost() {
    }

    public static IntegratedServer startClean() {
        try (Stream<Path> files = Files.exists(FMLPaths.CONFIGDIR.get()) ? Files.walk(FMLPaths.CONFIGDIR.get()) : Stream.empty()) {
            // Reverse order puts every path before its parent directory, so each directory is
            // already empty when it is deleted; the config folder itself is deleted last.
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return IntegratedServer.start();
    }

    public static JsonObject config() {
        try {
            // A missing file surfaces as UncheckedIOException, so call this only after something
            // has written the config.
            return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stored move object of a technique, or null. */
    public static JsonObject move(String technique, int id) {
        JsonObject techniques = config().getAsJsonObject("techniques");
        JsonObject tech = techniques.getAsJsonObject(technique);
        // Returns null when the technique key is absent or the move has no entry; ids are looked
        // up as decimal string keys, the form the file uses.
        return tech == null ? null : tech.getAsJsonObject("moves").getAsJsonObject(Integer.toString(id));
    }

    /** The techniques and moves the open editor screen was given. */
    @SuppressWarnings("unchecked")
    public static List<TechniqueInfo> editorCatalog() {
        try {
            Field field = CooldownEditorScreen.class.getDeclaredField("techniques");
            field.setAccessible(true);
            // Reads the private techniques field from the client's current screen, which the tests
            // assert is a CooldownEditorScreen after /innatetweaker runs; call this only while
            // that screen is open.
            return (List<TechniqueInfo>) field.get(Minecraft.m_91087_().f_91080_);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static TechniqueInfo editorTechnique(String name) {
        // Needs an exact name match, and throws if the catalog has no such technique.
        return editorCatalog().stream().filter(t -> t.name().equals(name)).findFirst().orElseThrow();
    }
}
