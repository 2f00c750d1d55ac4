/*
 * Implements the /party chat command, with subcommands to create, invite, accept, decline, leave,
 * disband and list. Each handler resolves the sending player, checks and changes party state
 * through the shared PartyManager singleton, and answers in French chat messages with a gold
 * "[Party] " prefix. After a change, clients are refreshed by PartyEvents.syncPartyToAllMembers,
 * or they get an empty PartySyncPacket when they drop out of a party. Handlers return 1 on success
 * and 0 on any refusal. Each handler also catches every exception, reports it as a command failure
 * and returns 0.
 */
package com.lanvono.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.lanvono.event.PartyEvents;
import com.lanvono.network.NetworkHandler;
import com.lanvono.network.PartySyncPacket;
import com.lanvono.party.Party;
import com.lanvono.party.PartyManager;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PartyCommand {
    
    /**
     * Builds the whole command tree in one dispatcher registration, so it must run once, wherever
     * the mod hooks command registration.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each subcommand is a bare literal with no arguments, except invite. Invite needs one
        // entity argument named "player", which invitePlayer reads back under that same name.
        dispatcher.register(Commands.m_82127_("party")
            .then(Commands.m_82127_("create")
                .executes(PartyCommand::createParty))
            .then(Commands.m_82127_("invite")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(PartyCommand::invitePlayer)))
            .then(Commands.m_82127_("accept")
                .executes(PartyCommand::acceptInvite))
            .then(Commands.m_82127_("decline")
                .executes(PartyCommand::declineInvite))
            .then(Commands.m_82127_("leave")
                .executes(PartyCommand::leaveParty))
            .then(Commands.m_82127_("disband")
                .executes(PartyCommand::disbandParty))
            .then(Commands.m_82127_("list")
                .executes(PartyCommand::listMembers))
        );
    }
    
    /**
     * Refuses a sender who already belongs to a party, asks the manager for a new party, then
     * announces a short ID and syncs clients.
     */
    private static int createParty(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            MinecraftServer server = player.m_20194_();
            PartyManager manager = PartyManager.getInstance();
            
            // This must run before createParty so a player never ends up in two parties. The
            // message tells them to leave first.
            if (manager.isInParty(player.m_20148_())) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous etes deja dans une party! Utilisez /party leave d'abord.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            Party party = manager.createParty(player);
            // A null party means the manager declined to create one. No message is sent here, so
            // the player only sees the command fail silently.
            if (party == null) {
                return 0;
            }
            
            // Only the first 8 characters of the party UUID's string form are shown. For a
            // standard 36-character UUID string that is the first hex group before the dash.
            player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Party creee! ID: ").m_130940_(ChatFormatting.GREEN))
                .m_7220_(Component.m_237113_(party.getPartyId().toString().substring(0, 8)).m_130940_(ChatFormatting.YELLOW)));
            
            player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Utilisez /party invite <joueur> pour inviter des amis.").m_130940_(ChatFormatting.GRAY)));
            
            // Sync to client
            PartyEvents.syncPartyToAllMembers(party, server);
            
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Erreur lors de la creation de la party."));
            return 0;
        }
    }
    
    /**
     * Validates the invite in a fixed order before handing it to the manager, then sends two lines
     * to the invited player: the invite text and a line of clickable buttons.
     */
    private static int invitePlayer(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer inviter = context.getSource().m_81375_();
            ServerPlayer invited = EntityArgument.m_91474_(context, "player");
            PartyManager manager = PartyManager.getInstance();
            
            // The checks run in a set order, and the first failure decides the message. A player
            // outside any party who targets themselves gets "not in a party", not the self-invite
            // message.
            if (!manager.isInParty(inviter.m_20148_())) {
                inviter.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous n'etes pas dans une party! Utilisez /party create.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            if (inviter.m_20148_().equals(invited.m_20148_())) {
                inviter.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous ne pouvez pas vous inviter vous-meme!").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            // Only a free target can be invited; a target who already has a party is turned away
            // here, whoever leads it.
            if (manager.isInParty(invited.m_20148_())) {
                inviter.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Ce joueur est deja dans une party!").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            // If the lookup returns null despite isInParty, the size check is skipped and the
            // manager's own invitePlayer decides.
            Party party = manager.getPartyByPlayer(inviter.m_20148_());
            if (party != null && party.isFull()) {
                inviter.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("La party est pleine! (Max " + Party.MAX_SIZE + " joueurs)").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            // A false result gives only a generic failure message, because the reason is not
            // reported back by the manager.
            if (manager.invitePlayer(inviter.m_20148_(), invited)) {
                inviter.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Invitation envoyee a ").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(invited.m_7755_().getString()).m_130940_(ChatFormatting.YELLOW)));
                
                // Notify the invited player
                invited.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(inviter.m_7755_().getString()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" vous invite a rejoindre sa party!").m_130940_(ChatFormatting.GREEN)));
                
                // Create clickable buttons
                Component acceptButton = Component.m_237113_("[ACCEPTER]")
                    .m_130948_(Style.f_131099_
                        .m_131140_(ChatFormatting.GREEN)
                        .m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/party accept"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, 
                            Component.m_237113_("Cliquez pour accepter"))));
                
                // Both buttons use RUN_COMMAND, so a click runs the command as the clicking
                // player. The command text carries no party ID, so accepting applies to whichever
                // invite the manager holds for that player at click time.
                Component declineButton = Component.m_237113_("[REFUSER]")
                    .m_130948_(Style.f_131099_
                        .m_131140_(ChatFormatting.RED)
                        .m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/party decline"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, 
                            Component.m_237113_("Cliquez pour refuser"))));
                
                invited.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(acceptButton)
                    .m_7220_(Component.m_237113_(" "))
                    .m_7220_(declineButton));
                
                // Success is counted once both players have been messaged.
                return 1;
            } else {
                inviter.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Impossible d'envoyer l'invitation.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
        } catch (Exception e) {
            // Every exception in the body gets this same player-not-found text, whatever the
            // cause.
            context.getSource().m_81352_(Component.m_237113_("Joueur non trouve."));
            return 0;
        }
    }
    
    /**
     * Joins the sender to the party of their pending invite, tells the other members and resyncs
     * everyone.
     */
    private static int acceptInvite(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            MinecraftServer server = player.m_20194_();
            PartyManager manager = PartyManager.getInstance();
            
            // With no invite at all, this returns early with its own message before acceptInvite
            // is ever called.
            if (!manager.hasPendingInvite(player.m_20148_())) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous n'avez pas d'invitation en attente.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            // A null result covers an expired invite, a full party and a player already in a
            // party; the message names the first two. The pending-invite check above gives the
            // more specific message when there was no invite at all.
            Party party = manager.acceptInvite(player);
            if (party != null) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous avez rejoint la party!").m_130940_(ChatFormatting.GREEN)));
                
                // The joining player is excluded, so they see only the join confirmation above and
                // not the broadcast.
                notifyPartyMembers(party, player.m_7755_().getString() + " a rejoint la party!", player.m_20148_(), server);
                
                // Sync to all members
                PartyEvents.syncPartyToAllMembers(party, server);
                
                return 1;
            } else {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("L'invitation a expire ou la party est pleine.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Erreur."));
            return 0;
        }
    }
    
    /**
     * Relies only on the manager's boolean result. A false result, for any reason, is shown as
     * having no pending invite.
     */
    private static int declineInvite(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            PartyManager manager = PartyManager.getInstance();
            
            if (manager.declineInvite(player.m_20148_())) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Invitation refusee.").m_130940_(ChatFormatting.YELLOW)));
                return 1;
            } else {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous n'avez pas d'invitation en attente.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Erreur."));
            return 0;
        }
    }
    
    /**
     * Removes the sender from their party. The sender's client is cleared, and any remaining
     * members are told and resynced.
     */
    private static int leaveParty(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            MinecraftServer server = player.m_20194_();
            PartyManager manager = PartyManager.getInstance();
            
            // The party reference is taken before leaveParty, so the same object can still be used
            // afterwards to reach the remaining members.
            Party party = manager.getPartyByPlayer(player.m_20148_());
            if (party == null) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous n'etes pas dans une party.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            String playerName = player.m_7755_().getString();
            // Leaving has no leader check, and the command does not pass on anything leaveParty
            // might do with the leader role.
            manager.leaveParty(player.m_20148_());
            
            player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Vous avez quitte la party.").m_130940_(ChatFormatting.YELLOW)));
            
            // Clear client data
            NetworkHandler.sendToPlayer(new PartySyncPacket(), player);
            
            // isEmpty is checked after the removal. When the last member leaves, nobody is
            // notified and no sync is sent.
            if (!party.isEmpty()) {
                // Passing null excludes nobody, so every UUID still returned by getMembers
                // receives the message.
                notifyPartyMembers(party, playerName + " a quitte la party.", null, server);
                PartyEvents.syncPartyToAllMembers(party, server);
            }
            
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Erreur."));
            return 0;
        }
    }
    
    /**
     * Only the leader may disband. All online members are warned and their clients are cleared
     * before the manager drops the party.
     */
    private static int disbandParty(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            MinecraftServer server = player.m_20194_();
            PartyManager manager = PartyManager.getInstance();
            
            Party party = manager.getPartyByPlayer(player.m_20148_());
            if (party == null) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous n'etes pas dans une party.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            if (!party.isLeader(player.m_20148_())) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Seul le leader peut dissoudre la party.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            // Notifying and clearing happen before disbandParty, while getMembers still returns
            // the full roster.
            notifyPartyMembers(party, "La party a ete dissoute.", null, server);
            
            // Clear client data for all members
            for (UUID memberId : party.getMembers()) {
                // Offline members look up as null and are skipped, so they get neither the message
                // nor the clearing packet.
                ServerPlayer member = server.m_6846_().m_11259_(memberId);
                if (member != null) {
                    NetworkHandler.sendToPlayer(new PartySyncPacket(), member);
                }
            }
            
            // The party is looked up by the leader's UUID, the same key checked above.
            manager.disbandParty(player.m_20148_());
            
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Erreur."));
            return 0;
        }
    }
    
    /**
     * Prints a header with the member count and limit, then one line per member. The leader's name
     * is shown in gold with a " (Leader)" suffix.
     */
    private static int listMembers(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            PartyManager manager = PartyManager.getInstance();
            
            Party party = manager.getPartyByPlayer(player.m_20148_());
            if (party == null) {
                player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Vous n'etes pas dans une party.").m_130940_(ChatFormatting.RED)));
                return 0;
            }
            
            // With 3 members and a MAX_SIZE of 4, for example, the header reads "Membres (3/4):".
            player.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Membres (" + party.getSize() + "/" + Party.MAX_SIZE + "):").m_130940_(ChatFormatting.GREEN)));
            
            for (UUID memberId : party.getMembers()) {
                // Names come from the party's own records, with no online-player lookup, so
                // offline members are listed as well.
                String name = party.getMemberName(memberId);
                boolean isLeader = party.isLeader(memberId);
                
                player.m_213846_(Component.m_237113_("  - ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(name).m_130940_(isLeader ? ChatFormatting.GOLD : ChatFormatting.WHITE))
                    .m_7220_(isLeader ? Component.m_237113_(" (Leader)").m_130940_(ChatFormatting.YELLOW) : Component.m_237119_()));
            }
            
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Erreur."));
            return 0;
        }
    }
    
    /**
     * Sends a yellow prefixed message to each online member of the party, skipping excludePlayer
     * when it is non-null. Offline members are skipped silently, since their lookup returns null.
     */
    private static void notifyPartyMembers(Party party, String message, UUID excludePlayer, MinecraftServer server) {
        for (UUID memberId : party.getMembers()) {
            // A null excludePlayer turns this check off, so the message goes to every member.
            if (excludePlayer != null && memberId.equals(excludePlayer)) continue;
            
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            if (member != null) {
                member.m_213846_(Component.m_237113_("[Party] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(message).m_130940_(ChatFormatting.YELLOW)));
            }
        }
    }
}
