/*
 * Stand-in for NeoForge's FMLPaths: the config folder, taken from the system property
 * fml.configDir, or "config" in the working folder.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("fml.configDir", "config"));
    }
}
