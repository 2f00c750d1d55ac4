// Stand-in for Minecraft: who runs a command.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlike the game's class, this keeps only the server and a player, with no position, level or
 * permission level.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** A player's source, or the console's when the player is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getPlayerOrException() */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendFailure(Component) */
    public void m_81352_(Component message) {
        if (player != null) {
            player.say("error", message);
        } else {
            System.out.println("[server] error: " + message.getString());
        }
    }
}
