package com.jaldedor.innatetweaker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.IntegratedServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

/** Boots the stand-in host on an empty config folder and reads config/innatetweaker.json back. */
public final class TestHost {
    public static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("innatetweaker.json");

    private TestHost() {
    }

    public static IntegratedServer startClean() {
        try (Stream<Path> files = Files.exists(FMLPaths.CONFIGDIR.get()) ? Files.walk(FMLPaths.CONFIGDIR.get()) : Stream.empty()) {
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
            return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stored move object of a technique, or null. */
    public static JsonObject move(String technique, int id) {
        JsonObject techniques = config().getAsJsonObject("techniques");
        JsonObject tech = techniques.getAsJsonObject(technique);
        return tech == null ? null : tech.getAsJsonObject("moves").getAsJsonObject(Integer.toString(id));
    }
}
