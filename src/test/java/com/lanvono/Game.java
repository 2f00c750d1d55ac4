package com.lanvono;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Boots the game once per test JVM (surefire forks one per test class) the way the start does,
 * in a game folder of its own, and runs console lines, returning what they printed.
 */
public final class Game {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static boolean started;

    static {
        try {
            System.setProperty(FMLPaths.GAME_DIR_PROPERTY, Files.createTempDirectory("lanvono-game").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
    }

    private Game() {
    }

    /** The config folder, to write files into before {@link #start()}. */
    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** Boots the game if it has not been; returns what booting printed. */
    public static synchronized String start() {
        if (!started) {
            started = true;
            Minecraft.start(Main.PLAYER_NAME);
        }
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /** Runs console lines as a player would type them; returns what they printed. */
    public static String run(String... lines) {
        start();
        int mark = OUT.size();
        try {
            for (String line : lines) Main.run(line);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new String(OUT.toByteArray(), mark, OUT.size() - mark, StandardCharsets.UTF_8);
    }

    /** The server's player of that name. */
    public static ServerPlayer player(String name) {
        start();
        return Minecraft.m_91087_().getServer().m_6846_().getPlayerByName(name);
    }

    /** The local player on the server. */
    public static ServerPlayer self() {
        return player(Main.PLAYER_NAME);
    }
}
