package com.lanvono.party;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client party data cache
 * Stores party member information on client side
 */
public class ClientPartyData {
    
    /**
     * There is one shared instance. Fields are plain and unsynchronized; the shown writers update
     * it from work queued on the main thread.
     */
    private static final ClientPartyData INSTANCE = new ClientPartyData();
    
    private boolean inParty = false;
    private UUID partyId = null;
    /**
     * Insertion-ordered, so getMembers follows the order of the last sync packet. Keyed by player
     * id, so adding an existing id replaces that entry in place.
     */
    private final Map<UUID, PartyMemberData> members = new LinkedHashMap<>();
    private boolean hasHydration = false;
    private boolean hasBodyDamage = false;
    
    private ClientPartyData() {
    }
    
    public static ClientPartyData getInstance() {
        return INSTANCE;
    }
    
    /**
     * Clear all data
     */
    public void clear() {
        // Resets membership only; hasHydration and hasBodyDamage keep their values.
        inParty = false;
        partyId = null;
        members.clear();
    }
    
    /**
     * Set party ID
     */
    public void setPartyId(UUID partyId) {
        this.partyId = partyId;
        // inParty is derived from the id, so passing null also marks the client as not in a party.
        this.inParty = (partyId != null);
    }
    
    /**
     * Get party ID
     */
    public UUID getPartyId() {
        return partyId;
    }
    
    /**
     * Check if in party
     */
    public boolean isInParty() {
        return inParty;
    }
    
    /**
     * Add member
     */
    public void addMember(PartyMemberData member) {
        members.put(member.getPlayerId(), member);
    }
    
    /**
     * Remove member
     */
    public void removeMember(UUID playerId) {
        members.remove(playerId);
    }
    
    /**
     * Update member data
     */
    public void updateMember(UUID playerId, float health, float maxHealth, int hunger, 
                            float hydration, float stamina, float maxStamina, Map<String, Float> bodyPartHealth) {
        // An update for an id not in members is ignored.
        PartyMemberData member = members.get(playerId);
        if (member != null) {
            member.setHealth(health);
            member.setMaxHealth(maxHealth);
            member.setHunger(hunger);
            member.setHydration(hydration);
            member.setStamina(stamina);
            member.setMaxStamina(maxStamina);
            member.setBodyPartHealth(bodyPartHealth);
            
            // Set body damage flag
            if (bodyPartHealth != null && !bodyPartHealth.isEmpty()) {
                hasBodyDamage = true;
            }
        }
    }
    
    /**
     * Get member
     */
    public PartyMemberData getMember(UUID playerId) {
        return members.get(playerId);
    }
    
    /**
     * Get all members
     */
    public Collection<PartyMemberData> getMembers() {
        // Returns a live view of the map. Later syncs show through it, and changing the map while
        // iterating it throws.
        return members.values();
    }
    
    /**
     * Get member count
     */
    public int getMemberCount() {
        return members.size();
    }
    
    /**
     * Check if hydration is present
     */
    public boolean hasHydration() {
        return hasHydration;
    }
    
    /**
     * Set hydration
     */
    public void setHasHydration(boolean hasHydration) {
        this.hasHydration = hasHydration;
    }
    
    /**
     * Check if body damage is present
     */
    public boolean hasBodyDamage() {
        return hasBodyDamage;
    }
    
    /**
     * Set body damage flag
     */
    public void setHasBodyDamage(boolean hasBodyDamage) {
        this.hasBodyDamage = hasBodyDamage;
    }
    
    /**
     * Clear all members (keep state)
     */
    public void clearMembers() {
        // Unlike clear, this keeps the party id, inParty and both flags.
        members.clear();
    }
}
