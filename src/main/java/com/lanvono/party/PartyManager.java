package com.lanvono.party;

import com.lanvono.LanvoNoMod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Party manager singleton
 * Manages global party data and invitation system
 */
public class PartyManager {
    
    private static final PartyManager INSTANCE = new PartyManager();
    
    /** Party storage: PartyID -> Party */
    private final Map<UUID, Party> parties = new ConcurrentHashMap<>();
    
    /** Player-Party mapping: PlayerID -> PartyID */
    private final Map<UUID, UUID> playerPartyMap = new ConcurrentHashMap<>();
    
    /** Pending invitations: InvitedPlayerID -> Invite */
    private final Map<UUID, PartyInvite> pendingInvites = new ConcurrentHashMap<>();
    
    private PartyManager() {
    }
    
    public static PartyManager getInstance() {
        return INSTANCE;
    }
    
    // ==================== Party Management ====================
    
    /**
     * Create new party
     * @param leader Leader player
     * @return Created party, or null if leader is already in another party
     */
    public Party createParty(ServerPlayer leader) {
        // The call returns null instead of a second party when the leader is already mapped to a
        // party.
        UUID leaderId = leader.m_20148_();
        
        // Check if already in party
        if (isInParty(leaderId)) {
            return null;
        }
        
        // Create party
        Party party = new Party(leaderId, leader.m_7755_().getString());
        parties.put(party.getPartyId(), party);
        playerPartyMap.put(leaderId, party.getPartyId());
        
        LanvoNoMod.LOGGER.info("Party created: " + party.getPartyId() + " by " + leader.m_7755_().getString());
        return party;
    }
    
    /**
     * Get player's party
     */
    public Party getPartyByPlayer(UUID playerId) {
        UUID partyId = playerPartyMap.get(playerId);
        if (partyId == null) {
            return null;
        }
        // Null if the id is no longer stored in parties.
        return parties.get(partyId);
    }
    
    /**
     * Check if player is in party
     */
    public boolean isInParty(UUID playerId) {
        return playerPartyMap.containsKey(playerId);
    }
    
    // ==================== Invitation Management ====================
    
    /**
     * Invite player
     * @param inviterId Inviter ID
     * @param invitedPlayer Invited player
     * @return Whether successful
     */
    public boolean invitePlayer(UUID inviterId, ServerPlayer invitedPlayer) {
        Party party = getPartyByPlayer(inviterId);
        if (party == null) {
            return false; // Inviter is not in party
        }
        
        UUID invitedId = invitedPlayer.m_20148_();
        
        // Check if invited player is already in party
        if (isInParty(invitedId)) {
            return false;
        }
        
        // Check if party is full
        if (party.isFull()) {
            return false;
        }
        
        // Check if already invited; an expired invite is dropped here and does not count
        if (hasPendingInvite(invitedId)) {
            return false;
        }
        
        // Create invitation
        PartyInvite invite = new PartyInvite(party.getPartyId(), inviterId, invitedId);
        pendingInvites.put(invitedId, invite);
        
        LanvoNoMod.LOGGER.info("Invitation sent to " + invitedPlayer.m_7755_().getString());
        return true;
    }
    
    /**
     * Accept invitation
     * @param player Accepter
     * @return Joined party, or null if failed
     */
    public Party acceptInvite(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // The invite is removed up front, so any failure below (expired, party gone or full, or
        // the player already in a party) uses it up, and a new invite is needed.
        PartyInvite invite = pendingInvites.remove(playerId);
        
        if (invite == null || invite.isExpired()) {
            pendingInvites.remove(playerId); // Clean up expired invitation
            return null;
        }
        
        Party party = parties.get(invite.getPartyId());
        if (party == null || party.isFull() || isInParty(playerId)) {
            return null;
        }
        
        if (party.addMember(playerId, player.m_7755_().getString())) {
            // The mapping is written only after addMember succeeds, keeping this map and the party
            // in step.
            playerPartyMap.put(playerId, party.getPartyId());
            LanvoNoMod.LOGGER.info(player.m_7755_().getString() + " joined party " + party.getPartyId());
            return party;
        }
        
        return null;
    }
    
    /**
     * Decline invitation
     */
    public boolean declineInvite(UUID playerId) {
        return pendingInvites.remove(playerId) != null;
    }
    
    /**
     * Check if player has invitation
     */
    public boolean hasPendingInvite(UUID playerId) {
        // Reading an expired invite here also deletes it.
        PartyInvite invite = pendingInvites.get(playerId);
        if (invite != null && invite.isExpired()) {
            pendingInvites.remove(playerId);
            return false;
        }
        return invite != null;
    }
    
    /**
     * Get player's pending invitation
     */
    public PartyInvite getPendingInvite(UUID playerId) {
        PartyInvite invite = pendingInvites.get(playerId);
        if (invite != null && invite.isExpired()) {
            pendingInvites.remove(playerId);
            return null;
        }
        return invite;
    }
    
    // ==================== Party Operations ====================
    
    /**
     * Leave party
     */
    public void leaveParty(UUID playerId) {
        Party party = getPartyByPlayer(playerId);
        if (party == null) {
            return;
        }
        
        // The party is updated first so Party can hand leadership to a remaining member before the
        // empty check decides on disbanding.
        party.removeMember(playerId);
        playerPartyMap.remove(playerId);
        
        // Disband if party is empty
        if (party.isEmpty()) {
            parties.remove(party.getPartyId());
            LanvoNoMod.LOGGER.info("Party " + party.getPartyId() + " disbanded");
        }
    }
    
    /**
     * Disband party
     */
    public boolean disbandParty(UUID leaderId) {
        Party party = getPartyByPlayer(leaderId);
        if (party == null || !party.isLeader(leaderId)) {
            return false;
        }
        
        // Remove all member mappings
        for (UUID memberId : party.getMembers()) {
            playerPartyMap.remove(memberId);
        }
        
        parties.remove(party.getPartyId());
        LanvoNoMod.LOGGER.info("Party " + party.getPartyId() + " disbanded by leader");
        return true;
    }
    
    /**
     * Get invitation sender name
     */
    public String getInviterName(UUID playerId) {
        PartyInvite invite = getPendingInvite(playerId);
        if (invite == null) {
            return null;
        }
        
        Party party = parties.get(invite.getPartyId());
        if (party == null) {
            return null;
        }
        
        // Null if the inviter has left, since names are dropped when a member leaves.
        return party.getMemberName(invite.getInviterId());
    }
    
    // ==================== Scheduled Tasks ====================
    
    /**
     * Clean up expired invitations (call periodically)
     */
    public void cleanupExpiredInvites() {
        pendingInvites.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }
    
    /**
     * Clean up player-related data when player disconnects
     */
    public void onPlayerDisconnect(UUID playerId) {
        // Leaving may pass on leadership or disband the party. Only invites addressed to this
        // player are dropped; invites they sent stay.
        leaveParty(playerId);
        pendingInvites.remove(playerId);
    }
}
