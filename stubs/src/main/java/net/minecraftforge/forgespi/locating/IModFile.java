// Stand-in for forgespi's IModFile (host): a loaded mod jar or class folder.
package net.minecraftforge.forgespi.locating;

import cpw.mods.jarhandling.SecureJar;

import java.nio.file.Path;

public interface IModFile {
    String getFileName();

    Path findResource(String... pathName);

    SecureJar getSecureJar();

    Path getFilePath();
}
