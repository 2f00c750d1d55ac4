// Stand-in for Forge: the game and config folders, created when first asked for.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    /** The system property naming the game folder; run/ under the working folder by default. */
    public static final String GAME_DIR_PROPERTY = "minecraft.gameDir";

    public Path get() {
        Path gameDir = Path.of(System.getProperty(GAME_DIR_PROPERTY, "run")).toAbsolutePath();
        Path dir = this == GAMEDIR ? gameDir : gameDir.resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
