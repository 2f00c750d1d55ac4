/*
 * Runs /party commands as the local player Dev, or as other joined players through "as Name"
 * scripts, then checks chat output, the client's ClientPartyData roster and member stats, and the
 * party HUD frame. Every test starts with Dev leaving any party.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvono.party.ClientPartyData;
import com.lanvono.party.PartyMemberData;

import net.minecraft.world.damagesource.DamageSources;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 8, 9 and 13: party commands, party sync and the party HUD. */
class PartyTest {

    /**
     * Finds a client roster entry by player name, or null if no member has that name.
     */
    private static PartyMemberData member(String name) {
        return ClientPartyData.getInstance().getMembers().stream()
                .filter(m -> m.getPlayerName().equals(name)).findFirst().orElse(null);
    }

    @BeforeEach
    void outOfAnyParty() {
        Game.run("/party leave");
    }

    @Test
    void partyCommandsAnswerWithTheirMessagesAndRefusals() {
        Game.run("join Bob", "join Ann");
        // Order matters: the first invite comes before Dev has a party, create is sent twice to
        // reach the already-in-a-party refusal, and Bob is invited twice so the second send is
        // refused; Ann holds no invite, so her accept is refused.
        String out = Game.run("/party invite Bob", "/party create", "/party create", "/party invite Nobody", "/party invite Dev",
                "/party invite Bob", "/party invite Bob", "as Bob /party accept", "as Ann /party accept", "as Ann /party decline",
                "/party list", "as Bob /party disband", "as Bob /party leave", "/party disband", "/party list");
        for (String line : new String[] {
                "[Dev] chat: [Party] Vous n'etes pas dans une party! Utilisez /party create.",
                "[Dev] chat: [Party] Party creee! ID: ",
                "[Dev] chat: [Party] Vous etes deja dans une party! Utilisez /party leave d'abord.",
                "[Dev] error: Joueur non trouve.",
                "[Dev] chat: [Party] Vous ne pouvez pas vous inviter vous-meme!",
                "[Dev] chat: [Party] Invitation envoyee a Bob",
                "[Bob] chat: [Party] Dev vous invite a rejoindre sa party!",
                "[Bob] chat: [Party] [ACCEPTER] [REFUSER]",
                "[Dev] chat: [Party] Impossible d'envoyer l'invitation.",
                "[Bob] chat: [Party] Vous avez rejoint la party!",
                "[Dev] chat: [Party] Bob a rejoint la party!",
                "[Ann] chat: [Party] Vous n'avez pas d'invitation en attente.",
                "[Dev] chat: [Party] Membres (2/6):",
                "[Dev] chat:   - Dev (Leader)",
                "[Bob] chat: [Party] Seul le leader peut dissoudre la party.",
                "[Bob] chat: [Party] Vous avez quitte la party.",
                "[Dev] chat: [Party] Bob a quitte la party.",
                "[Dev] chat: [Party] La party a ete dissoute.",
                "[Dev] chat: [Party] Vous n'etes pas dans une party."}) {
            // A line ending in ": " is followed by the new party's id, so only that prefix is
            // matched; every other line must be followed by a newline, so it matches only as a
            // whole line.
            assertTrue(out.contains(line + (line.endsWith(": ") ? "" : "\n")), line);
        }
        // Removes Bob and Ann from the game again.
        Game.run("leave Bob", "leave Ann");
    }

    @Test
    void membersGetTheRosterAndEachOthersStatsAndLoseALeaverOnLogout() {
        // Dev joins Eve's party by invite, so Dev's client sees a two-member roster with Eve as
        // leader.
        Game.run("join Eve", "as Eve /party create", "as Eve /party invite Dev", "/party accept");
        assertTrue(ClientPartyData.getInstance().isInParty());
        assertEquals(2, ClientPartyData.getInstance().getMemberCount());
        assertTrue(member("Eve").isLeader());
        assertFalse(member("Dev").isLeader());

        // After ten ticks Dev's client shows Eve at 20 - 6 = 14 health and LEFT_FOOT at 18.5 / 20
        // = 0.925.
        Game.player("Eve").m_6469_(new DamageSources().of("fall", Game.player("Eve"), 0, 0), 6);
        Game.run("tick 10");
        assertEquals(14f, member("Eve").getHealth(), 0.001f);
        assertEquals(18.5f / 20f, member("Eve").getBodyPartHealthRatio("LEFT_FOOT"), 0.001f);

        // Eve logging out removes her from Dev's roster, leaving only Dev.
        Game.run("leave Eve");
        assertEquals(1, ClientPartyData.getInstance().getMemberCount());
        assertEquals(null, member("Eve"));
    }

    @Test
    void thePartyHudShowsEachOtherMemberButNotTheLocalPlayer() {
        Game.run("join Zed", "/party create", "/party invite Zed", "as Zed /party accept", "tick 10");
        String frame = Game.run("render");
        // Name lines start with a space and end with a newline; Zed's line appears and Dev's own
        // does not.
        assertTrue(frame.contains(" Zed\n"), frame);
        assertFalse(frame.contains(" Dev\n"), frame);

        // After Zed leaves the party, his entry is gone from the next frame.
        Game.run("as Zed /party leave");
        assertFalse(Game.run("render").contains(" Zed\n"));
        Game.run("leave Zed");
    }
}
