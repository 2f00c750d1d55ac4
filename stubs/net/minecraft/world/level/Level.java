// Stand-in for Minecraft: a world, on the server or on the client.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private final MinecraftServer server;

    /** A server world for that server, or the client's world when it is null. */
    public Level(MinecraftServer server) {
        this.server = server;
        this.f_46443_ = server == null;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
