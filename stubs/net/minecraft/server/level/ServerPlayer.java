// Stand-in for Minecraft: a player on the server.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(MinecraftServer server, String name) {
        super(server.getLevel(), name);
    }

    /** sendSystemMessage(Component) */
    public void m_213846_(Component message) {
        // Printed to standard output, not sent to a client.
        say("chat", message);
    }
}
