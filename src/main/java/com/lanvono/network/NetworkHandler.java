package com.lanvono.network;

import com.lanvono.LanvoNoMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel. HealingRequestPacket goes to the server; the other packets go to
 * the client.
 */
public class NetworkHandler {
    
    private static final String PROTOCOL_VERSION = "1";
    
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(LanvoNoMod.MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );
    
    /**
     * Registers every packet with its encoder, decoder and handler; called once from common setup.
     */
    public static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++, HealingRequestPacket.class, HealingRequestPacket::encode, HealingRequestPacket::decode, HealingRequestPacket::handle);
        CHANNEL.registerMessage(id++, BodyDamageSyncPacket.class, BodyDamageSyncPacket::encode, BodyDamageSyncPacket::decode, BodyDamageSyncPacket::handle);
        CHANNEL.registerMessage(id++, HealingItemsSyncPacket.class, HealingItemsSyncPacket::encode, HealingItemsSyncPacket::decode, HealingItemsSyncPacket::handle);
        CHANNEL.registerMessage(id++, HealingProgressSyncPacket.class, HealingProgressSyncPacket::encode, HealingProgressSyncPacket::decode, HealingProgressSyncPacket::handle);
        CHANNEL.registerMessage(id++, PartyMemberUpdatePacket.class, PartyMemberUpdatePacket::encode, PartyMemberUpdatePacket::decode, PartyMemberUpdatePacket::handle);
        CHANNEL.registerMessage(id++, PartySyncPacket.class, PartySyncPacket::encode, PartySyncPacket::decode, PartySyncPacket::handle);
        CHANNEL.registerMessage(id++, ServerConfigSyncPacket.class, ServerConfigSyncPacket::encode, ServerConfigSyncPacket::decode, ServerConfigSyncPacket::handle);
        CHANNEL.registerMessage(id++, StaminaSyncPacket.class, StaminaSyncPacket::encode, StaminaSyncPacket::decode, StaminaSyncPacket::handle);
    }
    
    /**
     * Sends a packet from the server to one player.
     */
    public static <MSG> void sendToPlayer(MSG packet, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
    
    /**
     * Sends a packet from the client to the server.
     */
    public static <MSG> void sendToServer(MSG packet) {
        CHANNEL.sendToServer(packet);
    }
}
