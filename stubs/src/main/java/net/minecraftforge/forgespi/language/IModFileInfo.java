// Stand-in for forgespi's IModFileInfo (host): a mod file's metadata, here just its file.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
