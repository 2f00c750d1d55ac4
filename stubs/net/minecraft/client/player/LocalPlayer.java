// Stand-in for Minecraft: the client's own player, showing what the server syncs of its player.
package net.minecraft.client.player;

import java.util.Collection;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final MinecraftServer server;

    public LocalPlayer(MinecraftServer server, String name) {
        super(new Level(null), name);
        this.server = server;
    }

    /** The server's player of the same id, whose state the sync shows here. */
    private Player synced() {
        return server.m_6846_().m_11259_(m_20148_());
    }

    @Override
    public float m_21223_() {
        return synced().m_21223_();
    }

    @Override
    public float m_21233_() {
        return synced().m_21233_();
    }

    @Override
    public Inventory m_150109_() {
        return synced().m_150109_();
    }

    @Override
    public FoodData m_36324_() {
        return synced().m_36324_();
    }

    @Override
    public Collection<MobEffectInstance> m_21220_() {
        return synced().m_21220_();
    }

    @Override
    public boolean m_20142_() {
        return synced().m_20142_();
    }
}
