package com.lanvono.event;

import com.lanvono.capability.IStamina;
import com.lanvono.capability.StaminaCapability;
import com.lanvono.config.ModConfigs;
import com.lanvono.network.NetworkHandler;
import com.lanvono.network.StaminaSyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles stamina drain and regeneration for sprinting and exhaustion.
 */
@Mod.EventBusSubscriber(modid = "lanvono")
public class StaminaEvents {
    
    /**
     * At 20 ticks per second, sprinting drains 10 stamina per second; with a max of 100, stamina
     * lasts 200 ticks.
     */
    private static final float STAMINA_DRAIN_RATE = 0.5f; // Stamina per tick when sprinting
    /**
     * Regeneration is 6 per second, so refilling from 0 to 100 takes about 334 ticks.
     */
    private static final float STAMINA_REGEN_RATE = 0.3f; // Stamina per tick when regenerating
    private static final int SYNC_INTERVAL = 5; // Sync every 5 ticks
    
    /**
     * Each player's count of changed ticks since their last sync.
     */
    private static final Map<UUID, Integer> syncTimers = new HashMap<>();
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase applies drain or regen once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        
        // Check if stamina feature is enabled in config
        if (!ModConfigs.isStaminaEnabled()) {
            return;
        }
        
        Player player = event.player;
        
        player.getCapability(StaminaCapability.STAMINA).ifPresent((IStamina stamina) -> {
            boolean staminaChanged = false;
            
            // Check if player can sprint
            if (!stamina.canSprint() && player.m_20142_()) {
                player.m_6858_(false);
            }
            
            // Handle stamina drain while sprinting
            if (player.m_20142_()) {
                if (stamina.getStamina() > 0) {
                    stamina.removeStamina(STAMINA_DRAIN_RATE);
                    staminaChanged = true;
                    
                    // Check if stamina depleted
                    if (stamina.getStamina() <= 0) {
                        stamina.setExhausted(true);
                        player.m_6858_(false);
                    }
                } else {
                    // Force stop sprinting when stamina is depleted
                    stamina.setExhausted(true);
                    player.m_6858_(false);
                }
            } else {
                // Regenerate stamina when not sprinting
                if (stamina.getStamina() < stamina.getMaxStamina()) {
                    stamina.addStamina(STAMINA_REGEN_RATE);
                    staminaChanged = true;
                }
            }
            
            // Sync stamina to client periodically (server-side only)
            // Reaching full or empty is synced at once, as no further change may follow.
            if (!player.m_9236_().f_46443_ && staminaChanged) {
                int syncTimer = syncTimers.merge(player.m_20148_(), 1, Integer::sum);
                if (syncTimer >= SYNC_INTERVAL || stamina.getStamina() <= 0 || stamina.getStamina() >= stamina.getMaxStamina()) {
                    syncTimers.put(player.m_20148_(), 0);
                    syncStamina((ServerPlayer) player);
                }
            }
        });
    }
    
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncStamina(player);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncStamina(player);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncStamina(player);
        }
    }
    
    /**
     * Syncs stamina data to the client.
     */
    private static void syncStamina(ServerPlayer player) {
        player.getCapability(StaminaCapability.STAMINA).ifPresent((IStamina stamina) -> {
            NetworkHandler.sendToPlayer(
                new StaminaSyncPacket(stamina.getStamina(), stamina.getMaxStamina(), stamina.isExhausted()),
                player
            );
        });
    }
}
