/*
 * Forge event subscriber for the server side of parties: it registers the party commands, reacts
 * to a player logging out, and drives periodic syncing from the server tick. A static counter
 * shared across ticks runs the periodic work once every SYNC_INTERVAL end-phase ticks. That work
 * first clears expired invites and then, for each online player in a party, gathers health,
 * hunger, optional hydration, stamina and body-part ratios into one packet sent to each online
 * member. syncPartyToAllMembers sends the party's roster and feature flags instead, and the logout
 * handler calls it so the remaining members see the change.
 */
package com.lanvono.event;

import com.lanvono.LanvoNoMod;
import com.lanvono.capability.IStamina;
import com.lanvono.capability.StaminaCapability;
import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.IBodyDamage;
import com.lanvono.command.PartyCommand;
import com.lanvono.config.ModConfigs;
import com.lanvono.integration.LSOIntegration;
import com.lanvono.network.NetworkHandler;
import com.lanvono.network.PartyMemberUpdatePacket;
import com.lanvono.network.PartySyncPacket;
import com.lanvono.party.Party;
import com.lanvono.party.PartyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event handler for party-related game events.
 */
@Mod.EventBusSubscriber(modid = "lanvono")
public class PartyEvents {
    
    /**
     * Counts end-phase server ticks and returns to 0 each time it reaches SYNC_INTERVAL, so the
     * sync work runs on every tenth tick.
     */
    private static int syncTimer = 0;
    private static final int SYNC_INTERVAL = 10; // Sync every 10 ticks (0.5 seconds)
    
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        PartyCommand.register(event.getDispatcher());
        LanvoNoMod.LOGGER.info("Party commands registered!");
    }
    
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PartyManager manager = PartyManager.getInstance();
            // The party is fetched before onPlayerDisconnect runs, so the reference is still held
            // for the notification that follows.
            Party party = manager.getPartyByPlayer(player.m_20148_());
            
            if (party != null) {
                manager.onPlayerDisconnect(player.m_20148_());
                
                // Notify other party members
                if (!party.isEmpty()) {
                    // Skipped when no members remain, since there would be nobody to send to; the
                    // server is taken from the departing player.
                    syncPartyToAllMembers(party, player.m_20194_());
                }
            }
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server tick events fire in both the START and END phases; keeping only END makes each
        // tick count once.
        if (event.phase != TickEvent.Phase.END) return;
        
        syncTimer++;
        if (syncTimer >= SYNC_INTERVAL) {
            syncTimer = 0;
            
            // Cleanup expired invites
            PartyManager.getInstance().cleanupExpiredInvites();
            
            // Sync party member stats to all players
            syncAllPartyMemberStats(event);
        }
    }
    
    /**
     * Syncs all party members' stats to each of their party members.
     */
    private static void syncAllPartyMemberStats(TickEvent.ServerTickEvent event) {
        // With no server nothing is sent, but the counter has already been reset, so the next try
        // waits a full interval.
        if (event.getServer() == null) return;
        
        // Each party member's packet goes to every online member, the sender included, so a party
        // of 3 online players produces 9 packets per sync.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            Party party = PartyManager.getInstance().getPartyByPlayer(player.m_20148_());
            if (party == null) continue;
            
            // Create update packet for this player
            float health = player.m_21223_();
            float maxHealth = player.m_21233_();
            int hunger = player.m_36324_().m_38702_();
            
            // Get hydration from LSO if available
            float hydration = 0.0f;
            // Hydration is sent only when the feature is enabled and the external integration is
            // loaded; otherwise it stays 0, and any negative reading is clamped to 0.
            if (ModConfigs.isHydrationEnabled() && LSOIntegration.isLSOLoaded()) {
                hydration = LSOIntegration.getThirstLevel(player);
                if (hydration < 0) hydration = 0.0f;
            }
            
            // Get stamina data
            float stamina = 100.0f;
            // These defaults of 100 are sent whenever stamina is disabled or the player has no
            // stamina capability.
            float maxStamina = 100.0f;
            if (ModConfigs.isStaminaEnabled()) {
                IStamina staminaCap = player.getCapability(StaminaCapability.STAMINA).orElse(null);
                if (staminaCap != null) {
                    stamina = staminaCap.getStamina();
                    maxStamina = staminaCap.getMaxStamina();
                }
            }
            
            // Get body part health ratios
            Map<String, Float> bodyPartHealth = new HashMap<>();
            // The map is empty when body damage is disabled; the external source takes priority
            // and the internal capability is used only when it is unavailable.
            if (ModConfigs.isBodyDamageEnabled()) {
                if (LSOIntegration.isBodyDamageAvailable()) {
                    bodyPartHealth = LSOIntegration.getBodyPartHealthRatios(player);
                } else {
                    // Use internal body damage system
                    IBodyDamage bodyDamage = BodyDamageCapability.getBodyDamage(player);
                    if (bodyDamage != null) {
                        for (BodyPartEnum part : BodyPartEnum.values()) {
                            // Keys are the enum constant names, with one entry for each body part.
                            bodyPartHealth.put(part.name(), bodyDamage.getHealthRatio(part));
                        }
                    }
                }
            }
            
            // Hydration is multiplied by 20.0 here, so the packet does not carry the raw value
            // read above.
            PartyMemberUpdatePacket packet = new PartyMemberUpdatePacket(
                    player.m_20148_(), health, maxHealth, hunger, 
                    hydration * 20.0f, stamina, maxStamina, bodyPartHealth);
            
            // Send to all party members
            for (UUID memberId : party.getMembers()) {
                // Members who are offline give null and are skipped, so they get no update.
                ServerPlayer member = event.getServer().m_6846_().m_11259_(memberId);
                if (member != null) {
                    NetworkHandler.sendToPlayer(packet, member);
                }
            }
        }
    }
    
    /**
     * Syncs party data to all online party members.
     */
    public static void syncPartyToAllMembers(Party party, MinecraftServer server) {
        // A null party or server is ignored, and nothing is sent.
        if (party == null || server == null) return;
        
        // Check what features are available
        boolean hasHydration = ModConfigs.isHydrationEnabled() && LSOIntegration.isLSOLoaded();
        // Body damage counts as available through either the external source or the internal
        // system, whereas hydration requires the external integration.
        boolean hasBodyDamage = ModConfigs.isBodyDamageEnabled() && 
                (LSOIntegration.isBodyDamageAvailable() || BodyDamageCapability.shouldUseInternalBodyDamage());
        
        // Create member info list
        List<PartySyncPacket.MemberInfo> memberInfos = new ArrayList<>();
        // The roster follows the iteration order of getMembers, and each entry records whether
        // that member is the leader.
        for (UUID memberId : party.getMembers()) {
            String name = party.getMemberName(memberId);
            boolean isLeader = party.isLeader(memberId);
            memberInfos.add(new PartySyncPacket.MemberInfo(memberId, name, isLeader));
        }
        
        PartySyncPacket packet = new PartySyncPacket(party.getPartyId(), memberInfos, hasHydration, hasBodyDamage);
        
        // Send to all members
        for (UUID memberId : party.getMembers()) {
            // Only online members receive the roster; offline ones are skipped.
            ServerPlayer player = server.m_6846_().m_11259_(memberId);
            if (player != null) {
                NetworkHandler.sendToPlayer(packet, player);
            }
        }
    }
}
