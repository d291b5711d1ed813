// Stand-in for securejarhandler's SecureJar (host): the root of a mod file's contents.
package cpw.mods.jarhandling;

import java.nio.file.Path;

public interface SecureJar {
    Path getRootPath();
}
