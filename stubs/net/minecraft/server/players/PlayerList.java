// Stand-in for Minecraft: the online players; joins, leaves, respawns and dimension changes.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Capability data of the players who left, by id. */
    private final Map<UUID, CompoundTag> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers() */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer(UUID) */
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElse(null);
    }

    /** A player connects: its saved capability data is read back, then PlayerLoggedInEvent. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, name);
        CompoundTag data = saved.get(player.m_20148_());
        if (data != null) player.deserializeCaps(data);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player disconnects: PlayerLoggedOutEvent, then its capability data is kept. */
    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        saved.put(player.m_20148_(), player.serializeCaps());
        players.remove(player);
    }

    /**
     * A new player for the same id takes the old one's place, after death (then PlayerRespawnEvent)
     * or on a dimension change, which keeps health and inventory (then PlayerChangedDimensionEvent).
     */
    public ServerPlayer respawn(ServerPlayer old, boolean death) {
        ServerPlayer player = new ServerPlayer(server, old.m_7755_().getString());
        old.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, death));
        players.set(players.indexOf(old), player);
        if (death) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        } else {
            player.m_21153_(old.m_21223_());
            for (int i = 0; i < old.m_150109_().m_6643_(); i++) player.m_150109_().setItem(i, old.m_150109_().m_8020_(i));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        }
        return player;
    }
}
