/*
 * Calls PartyManager directly, on players joined through Game, to pin down its rules: one party
 * per player, a cap of six, leader handover and disbanding, invites being accepted, declined or
 * expiring, and cleanup on disconnect. Each test joins players under its own name prefix, so no
 * two tests share a player. Expiry is reached by rewriting an invite's private createdTime through
 * reflection instead of waiting.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.party.Party;
import com.lanvono.party.PartyInvite;
import com.lanvono.party.PartyManager;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Job 8 and 9 party rules in PartyManager: one party each, size 6, leadership, disbanding, invites and their expiry, disconnects. */
class PartyRulesTest {
    /**
     * The manager from getInstance; every rule here is checked on its methods directly rather than
     * through commands.
     */
    private final PartyManager manager = PartyManager.getInstance();

    /**
     * Joins a player through the game script and returns the resulting server player.
     */
    private static ServerPlayer join(String name) {
        Game.run("join " + name);
        return Game.player(name);
    }

    private static UUID id(ServerPlayer player) {
        return player.m_20148_();
    }

    /**
     * Backdates the invite's private createdTime by ms milliseconds so it looks that old to any
     * age check; age(invite, 0) makes it fresh again.
     */
    private static void age(PartyInvite invite, long ms) throws Exception {
        Field created = PartyInvite.class.getDeclaredField("createdTime");
        created.setAccessible(true);
        created.setLong(invite, System.currentTimeMillis() - ms);
    }

    @Test
    void onePartyEachAndAFullPartyRefusesInvitesAndAccepts() {
        ServerPlayer lead = join("FullLead");
        Party party = manager.createParty(lead);
        assertNotNull(party);
        // A second create by someone already in a party returns null and leaves the first party in
        // place.
        assertNull(manager.createParty(lead));
        assertSame(party, manager.getPartyByPlayer(id(lead)));

        ServerPlayer founder = join("FullFounder");
        // Inviting a player with no party succeeds, but once that player founds a party the
        // pending invite can no longer be accepted.
        assertTrue(manager.invitePlayer(id(lead), founder));
        Party own = manager.createParty(founder);
        assertNull(manager.acceptInvite(founder));
        assertFalse(party.isMember(id(founder)));
        assertSame(own, manager.getPartyByPlayer(id(founder)));

        // Four members join, which brings the party to five including the leader.
        for (int i = 1; i <= 4; i++) {
            ServerPlayer member = join("FullMember" + i);
            assertTrue(manager.invitePlayer(id(lead), member));
            assertSame(party, manager.acceptInvite(member));
            assertNull(manager.createParty(member));
        }
        // An existing member cannot be invited again.
        assertFalse(manager.invitePlayer(id(lead), Game.player("FullMember1")));
        ServerPlayer fifth = join("FullFifth");
        ServerPlayer late = join("FullLate");
        // Invites are not limited by free places: with one place left, both fifth and late hold
        // invites, while a second invite to fifth is refused as a duplicate.
        assertTrue(manager.invitePlayer(id(lead), fifth));
        assertFalse(manager.invitePlayer(id(lead), fifth));
        assertTrue(manager.invitePlayer(id(lead), late));
        // fifth takes the sixth place, so the party is now full.
        assertSame(party, manager.acceptInvite(fifth));
        assertEquals(6, party.getSize());
        assertTrue(party.isFull());

        // late's accept fails on the full party, late stays outside, and the invite is gone rather
        // than still pending.
        assertNull(manager.acceptInvite(late));
        assertFalse(manager.isInParty(id(late)));
        assertFalse(manager.hasPendingInvite(id(late)));
        // A full party refuses new invites, and someone in no party cannot invite anyone.
        assertFalse(manager.invitePlayer(id(lead), late));
        assertFalse(manager.invitePlayer(id(late), join("FullOther")));
    }

    @Test
    void leaderLeavingHandsOverAndTheLastMemberLeavingDisbands() {
        ServerPlayer lead = join("HandLead");
        ServerPlayer second = join("HandSecond");
        ServerPlayer outsider = join("HandOutsider");
        Party party = manager.createParty(lead);
        manager.invitePlayer(id(lead), second);
        manager.acceptInvite(second);

        // When the leader leaves, leadership passes to the remaining member, who keeps the same
        // party.
        manager.leaveParty(id(lead));
        assertFalse(manager.isInParty(id(lead)));
        assertFalse(party.isMember(id(lead)));
        assertEquals(id(second), party.getLeaderId());
        assertSame(party, manager.getPartyByPlayer(id(second)));

        // The invite is sent while second is still in the party; second then leaves as its last
        // member, the party is disbanded, and the invite goes with it.
        assertTrue(manager.invitePlayer(id(second), outsider));
        manager.leaveParty(id(second));
        assertNull(manager.getPartyByPlayer(id(second)));
        assertNull(manager.acceptInvite(outsider));
        assertFalse(manager.isInParty(id(outsider)));
    }

    @Test
    void onlyTheLeaderDisbandsAndEveryMemberIsFreed() {
        ServerPlayer lead = join("DisbLead");
        ServerPlayer member = join("DisbMember");
        Party party = manager.createParty(lead);
        manager.invitePlayer(id(lead), member);
        manager.acceptInvite(member);

        // A plain member and a player with no party both get false, and nothing changes.
        assertFalse(manager.disbandParty(id(member)));
        assertSame(party, manager.getPartyByPlayer(id(member)));
        assertFalse(manager.disbandParty(id(join("DisbNobody"))));

        // Disbanding by the leader frees every member, so the former member can found a new party.
        assertTrue(manager.disbandParty(id(lead)));
        assertFalse(manager.isInParty(id(lead)));
        assertFalse(manager.isInParty(id(member)));
        assertNotNull(manager.createParty(member));
    }

    @Test
    void declinedOrMissingInvitesCannotBeAccepted() {
        ServerPlayer lead = join("DeclLead");
        ServerPlayer guest = join("DeclGuest");
        manager.createParty(lead);
        // With no invite, accept returns null and decline returns false.
        assertNull(manager.acceptInvite(guest));
        assertFalse(manager.declineInvite(id(guest)));

        assertTrue(manager.invitePlayer(id(lead), guest));
        // getInviterName reports the inviting player's name while the invite is pending.
        assertEquals("DeclLead", manager.getInviterName(id(guest)));
        // Declining consumes the invite, so a later accept finds nothing.
        assertTrue(manager.declineInvite(id(guest)));
        assertFalse(manager.hasPendingInvite(id(guest)));
        assertNull(manager.acceptInvite(guest));
        assertFalse(manager.isInParty(id(guest)));
    }

    @Test
    void expiredInvitesAreRefusedAndCleanedUp() throws Exception {
        ServerPlayer lead = join("ExpLead");
        ServerPlayer late = join("ExpLate");
        ServerPlayer idle = join("ExpIdle");
        ServerPlayer fresh = join("ExpFresh");
        manager.createParty(lead);
        manager.invitePlayer(id(lead), late);
        manager.invitePlayer(id(lead), idle);
        manager.invitePlayer(id(lead), fresh);

        // An age of 61 000 ms is past the expiry the manager enforces, as the refused accept
        // shows, and the stale invite does not block a new invite to the same player.
        age(manager.getPendingInvite(id(late)), 61_000);
        assertNull(manager.acceptInvite(late));
        assertFalse(manager.isInParty(id(late)));
        assertTrue(manager.invitePlayer(id(lead), late));

        // Aged before cleanupExpiredInvites and made fresh again right after, so a null lookup
        // shows that cleanup removed the invite, not an age check at lookup time.
        PartyInvite idleInvite = manager.getPendingInvite(id(idle));
        age(idleInvite, 61_000);
        manager.cleanupExpiredInvites();
        age(idleInvite, 0);
        assertNull(manager.getPendingInvite(id(idle)));
        // fresh was never aged, so cleanup must keep its invite.
        assertTrue(manager.hasPendingInvite(id(fresh)));
    }

    @Test
    void disconnectLeavesThePartyAndDropsInvitesToThePlayer() {
        ServerPlayer lead = join("DiscLead");
        ServerPlayer member = join("DiscMember");
        ServerPlayer guest = join("DiscGuest");
        Party party = manager.createParty(lead);
        manager.invitePlayer(id(lead), member);
        manager.acceptInvite(member);
        manager.invitePlayer(id(lead), guest);

        // A member who disconnects leaves the party, and the party carries on under its leader.
        manager.onPlayerDisconnect(id(member));
        assertFalse(manager.isInParty(id(member)));
        assertFalse(party.isMember(id(member)));
        assertSame(party, manager.getPartyByPlayer(id(lead)));

        // Disconnecting also drops a pending invite addressed to that player.
        manager.onPlayerDisconnect(id(guest));
        assertFalse(manager.hasPendingInvite(id(guest)));
        assertNull(manager.acceptInvite(guest));

        // The leader is now the last member, so the leader's disconnect ends the party.
        manager.onPlayerDisconnect(id(lead));
        assertNull(manager.getPartyByPlayer(id(lead)));
    }
}
