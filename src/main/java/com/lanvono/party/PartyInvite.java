package com.lanvono.party;

import java.util.UUID;

/**
 * Party invitation class
 * Records invitation information and expiration time
 */
public class PartyInvite {
    
    /** Expiration time: 60 seconds */
    private static final long EXPIRE_TIME_MS = 60000;
    
    private final UUID partyId;
    private final UUID inviterId;
    private final UUID invitedId;
    private final long createdTime;
    
    /**
     * Create new invitation
     * @param partyId Party ID
     * @param inviterId Inviter UUID
     * @param invitedId Invited player UUID
     */
    public PartyInvite(UUID partyId, UUID inviterId, UUID invitedId) {
        this.partyId = partyId;
        this.inviterId = inviterId;
        this.invitedId = invitedId;
        // Wall-clock time, so changing the system clock shifts the expiry.
        this.createdTime = System.currentTimeMillis();
    }
    
    /**
     * Get party ID
     */
    public UUID getPartyId() {
        return partyId;
    }
    
    /**
     * Get inviter ID
     */
    public UUID getInviterId() {
        return inviterId;
    }
    
    /**
     * Get invited player ID
     */
    public UUID getInvitedId() {
        return invitedId;
    }
    
    /**
     * Check if invitation has expired
     * @return Whether expired
     */
    public boolean isExpired() {
        // Strictly greater: at exactly 60000 ms the invite is still valid, although
        // getRemainingTime already returns 0.
        return System.currentTimeMillis() - createdTime > EXPIRE_TIME_MS;
    }
    
    /**
     * Get remaining time (milliseconds)
     * @return Remaining milliseconds, 0 if expired
     */
    public long getRemainingTime() {
        long remaining = EXPIRE_TIME_MS - (System.currentTimeMillis() - createdTime);
        // Clamped so expired invites report 0, never a negative value. At 75 s old: 60000 - 75000
        // = -15000, so 0 is returned.
        return Math.max(0, remaining);
    }
}
