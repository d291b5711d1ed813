// Stand-in for Forge's FMLPaths (host): the game directory (system property fml.gameDir, else the
// working directory) and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        Path game = Paths.get(System.getProperty("fml.gameDir", "")).toAbsolutePath();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
