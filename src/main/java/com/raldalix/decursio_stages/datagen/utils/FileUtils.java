/*
 * Resolves named folders under the config directory's decursio_stages folder, creating them when
 * missing.
 */
package com.raldalix.decursio_stages.datagen.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class FileUtils {
    private FileUtils() {}

    /** The folder config/decursio_stages/name, made when missing. */
    public static Path createCustomPath(String name) throws IOException {
        // createDirectories also makes missing parents and throws if a plain file occupies a path.
        return Files.createDirectories(FMLPaths.CONFIGDIR.get().resolve("decursio_stages").resolve(name));
    }
}
