package com.lanvono.party;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Party class
 * Contains party ID, leader, member list and related information
 */
public class Party {
    
    /**
     * The cap includes the leader, so isFull is true once 6 ids are held.
     */
    public static final int MAX_SIZE = 6;
    
    private final UUID partyId;
    private UUID leaderId;
    /**
     * members and memberNames are kept in step: every add and remove touches both.
     */
    private final Set<UUID> members;
    private final Map<UUID, String> memberNames;
    
    /**
     * Create new party
     * @param leaderId Leader's UUID
     * @param leaderName Leader's name (for display)
     */
    public Party(UUID leaderId, String leaderName) {
        this.partyId = UUID.randomUUID();
        this.leaderId = leaderId;
        this.members = new HashSet<>();
        this.memberNames = new HashMap<>();
        
        // Leader joins automatically
        this.members.add(leaderId);
        this.memberNames.put(leaderId, leaderName);
    }
    
    /**
     * Get party ID
     */
    public UUID getPartyId() {
        return partyId;
    }
    
    /**
     * Get leader ID
     */
    public UUID getLeaderId() {
        return leaderId;
    }
    
    /**
     * Get all members
     */
    public Set<UUID> getMembers() {
        // Returns a read-only view backed by the live set, not a copy, so callers see later
        // changes.
        return Collections.unmodifiableSet(members);
    }
    
    /**
     * Get member names mapping
     */
    public Map<UUID, String> getMemberNames() {
        return Collections.unmodifiableMap(memberNames);
    }

    /**
     * Get member name
     */
    public String getMemberName(UUID playerId) {
        return memberNames.get(playerId);
    }

    /**
     * Get current member count
     */
    public int getSize() {
        return members.size();
    }
    
    /**
     * Check if party is full
     */
    public boolean isFull() {
        return members.size() >= MAX_SIZE;
    }
    
    /**
     * Check if player is leader
     */
    public boolean isLeader(UUID playerId) {
        return leaderId.equals(playerId);
    }
    
    /**
     * Check if player is member of the party
     */
    public boolean isMember(UUID playerId) {
        return members.contains(playerId);
    }
    
    /**
     * Add member to party
     * @param playerId Player UUID
     * @param playerName Player name (for display)
     * @return Whether successful
     */
    public boolean addMember(UUID playerId, String playerName) {
        // Only the size is checked. Re-adding an existing id returns true, replaces its name and
        // does not grow the party.
        if (isFull()) {
            return false;
        }
        members.add(playerId);
        memberNames.put(playerId, playerName);
        return true;
    }
    
    /**
     * Remove member
     * @param playerId Player UUID
     */
    public void removeMember(UUID playerId) {
        members.remove(playerId);
        memberNames.remove(playerId);

        // Auto transfer to other member if leave is leader
        if (leaderId.equals(playerId) && !members.isEmpty()) {
            // HashSet order is unspecified, so any remaining member may become leader. When the
            // last member leaves, leaderId keeps the departed id.
            leaderId = members.iterator().next();
        }
    }
    
    /**
     * Check if party is empty (disband when empty)
     */
    public boolean isEmpty() {
        return members.isEmpty();
    }

    /**
     * Get member list as a copy
     */
    public List<UUID> getMemberList() {
        // This is a snapshot; later changes to the party do not affect it.
        return new ArrayList<>(members);
    }
}
