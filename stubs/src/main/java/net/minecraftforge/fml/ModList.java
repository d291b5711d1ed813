// Stand-in for Forge's ModList (host): the mod files found on the class path, as Forge finds them
// in the mods folder: every jar or class folder on the class path that holds META-INF/mods.toml.
package net.minecraftforge.fml;

import cpw.mods.jarhandling.SecureJar;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public final class ModList {
    private static final String TOML = "META-INF/mods.toml";
    private static ModList instance;
    private final List<IModFileInfo> modFiles = new ArrayList<>();

    private ModList() {
        try {
            Enumeration<URL> tomls = Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml");
            for (URL toml : Collections.list(tomls)) {
                String url = toml.toString();
                // jar:file:/x.jar!/META-INF/mods.toml or file:/classes/META-INF/mods.toml
                String location = url.startsWith("jar:") ? url.substring(4, url.indexOf("!/")) : url.substring(0, url.length() - TOML.length());
                Path path = Paths.get(URI.create(location));
                ModFile file = new ModFile(path, rootOf(path));
                // Each entry answers only getFile here, while Forge's IModFileInfo also carries
                // the mod's parsed metadata.
                modFiles.add(() -> file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Built lazily on first call from a class-path scan, whereas Forge's get() returns the list
     * the loader made after mod discovery.
     */
    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public List<IModFileInfo> getModFiles() {
        return modFiles;
    }

    private static Path rootOf(Path path) {
        if (Files.isDirectory(path)) {
            return path;
        }
        try {
            FileSystem jar = FileSystems.newFileSystem(path);
            return jar.getPath("/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private record ModFile(Path file, Path root) implements IModFile, SecureJar {
        @Override
        public String getFileName() {
            return file.getFileName().toString();
        }

        @Override
        public Path findResource(String... pathName) {
            return root.resolve(String.join("/", pathName));
        }

        @Override
        public SecureJar getSecureJar() {
            // The record is its own SecureJar here, whereas Forge's mod file wraps a separate
            // SecureJar.
            return this;
        }

        @Override
        public Path getFilePath() {
            return file;
        }

        @Override
        public Path getRootPath() {
            return root;
        }
    }
}
