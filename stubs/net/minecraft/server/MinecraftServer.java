// Stand-in for Minecraft: the integrated server: its world, players, commands and ticks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;

public class MinecraftServer {
    private final Level level = new Level(this);
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private int tickCount;

    /** Loads the server configs, registers the commands and posts ServerStartingEvent. */
    public void start() {
        ModLoader.loadConfigs(ModConfig.Type.SERVER);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    public Level getLevel() {
        return level;
    }

    /** getPlayerList() */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getTickCount() */
    public int m_129921_() {
        return tickCount;
    }

    /** One game tick of the server and its players. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerPlayer player : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
        playerList.m_11314_().forEach(ServerPlayer::tickEffects);
    }

    /** Runs a chat command typed by that player; an unknown or failing one is shown in red. */
    public void runCommand(ServerPlayer player, String command) {
        try {
            commands.execute(command, new CommandSourceStack(this, player));
        } catch (CommandSyntaxException e) {
            new CommandSourceStack(this, player).m_81352_(Component.m_237113_(e.getMessage()));
        }
    }
}
