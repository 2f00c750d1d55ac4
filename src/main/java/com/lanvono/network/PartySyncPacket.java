/*
 * Carries one player's party state from server to client and rebuilds the client's cached copy
 * from it. encode writes a leading in-party flag and, only when it is true, the party id, the
 * hydration and body-damage flags, a member count and one (id, name, leader) entry per member.
 * decode reads the same fields in the same order, and handle queues a rebuild of the
 * ClientPartyData singleton. Only identity and leader status travel here, so each rebuilt member
 * starts with PartyMemberData's default stats.
 */
package com.lanvono.network;

import com.lanvono.party.ClientPartyData;
import com.lanvono.party.PartyMemberData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Party data sync packet - Server to Client
 * Contains all party member information
 */
public class PartySyncPacket {
    
    /**
     * Chooses the wire layout: when false, encode writes nothing after this flag.
     */
    private final boolean inParty;
    private final UUID partyId;
    private final List<MemberInfo> members;
    private final boolean hasHydration;
    private final boolean hasBodyDamage;
    
    // Empty constructor (not in party)
    public PartySyncPacket() {
        // Not-in-party form, with a null id and an empty list, so encode emits just the single
        // false flag.
        this.inParty = false;
        this.partyId = null;
        this.members = new ArrayList<>();
        this.hasHydration = false;
        this.hasBodyDamage = false;
    }
    
    // In party
    public PartySyncPacket(UUID partyId, List<MemberInfo> members, boolean hasHydration, boolean hasBodyDamage) {
        this.inParty = true;
        this.partyId = partyId;
        // The caller's list is kept by reference, so later changes to it show up in what encode
        // writes.
        this.members = members;
        this.hasHydration = hasHydration;
        this.hasBodyDamage = hasBodyDamage;
    }
    
    // ==================== Serialization ====================
    
    public static void encode(PartySyncPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.inParty);
        
        if (packet.inParty) {
            buf.m_130077_(packet.partyId);
            buf.writeBoolean(packet.hasHydration);
            buf.writeBoolean(packet.hasBodyDamage);
            
            // The count goes ahead of the entries so decode knows how many (id, name, leader)
            // triples to read.
            buf.writeInt(packet.members.size());
            for (MemberInfo member : packet.members) {
                buf.m_130077_(member.playerId);
                buf.m_130070_(member.playerName);
                buf.writeBoolean(member.isLeader);
            }
        }
    }
    
    /**
     * Reads in exactly encode's order, e.g. two members: flag true, id, two booleans, int 2, then
     * two triples; a count of zero yields an empty member list.
     */
    public static PartySyncPacket decode(FriendlyByteBuf buf) {
        boolean inParty = buf.readBoolean();
        
        if (!inParty) {
            return new PartySyncPacket();
        }
        
        UUID partyId = buf.m_130259_();
        boolean hasHydration = buf.readBoolean();
        boolean hasBodyDamage = buf.readBoolean();
        
        int count = buf.readInt();
        List<MemberInfo> members = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            UUID playerId = buf.m_130259_();
            String playerName = buf.m_130277_();
            boolean isLeader = buf.readBoolean();
            
            members.add(new MemberInfo(playerId, playerName, isLeader));
        }
        
        return new PartySyncPacket(partyId, members, hasHydration, hasBodyDamage);
    }
    
    // ==================== Event Handling ====================
    
    public static void handle(PartySyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        
        // The cache is only touched inside the queued task, off the network thread.
        context.enqueueWork(() -> {
            ClientPartyData clientData = ClientPartyData.getInstance();
            
            if (!packet.inParty) {
                // 不在队伍
                clientData.clear();
            } else {
                // 清除并重新设置队伍数据
                clientData.clearMembers();
                // setPartyId also derives inParty from whether the id is null, so a null id here
                // leaves the cache reporting no party; clearMembers kept the old id and flags,
                // which these three setters overwrite.
                clientData.setPartyId(packet.partyId);
                clientData.setHasHydration(packet.hasHydration);
                clientData.setHasBodyDamage(packet.hasBodyDamage);
                
                for (MemberInfo member : packet.members) {
                    // addMember keys by player id, so a repeated id replaces the earlier entry;
                    // stats stay at defaults until updateMember fills them.
                    PartyMemberData memberData = new PartyMemberData(member.playerId, member.playerName);
                    memberData.setLeader(member.isLeader);
                    clientData.addMember(memberData);
                }
            }
        });
        
        // Marked handled straight away, before the queued task has run.
        context.setPacketHandled(true);
    }
    
    // ==================== Inner Class ====================
    
    public static class MemberInfo {
        public final UUID playerId;
        public final String playerName;
        public final boolean isLeader;
        
        public MemberInfo(UUID playerId, String playerName, boolean isLeader) {
            this.playerId = playerId;
            this.playerName = playerName;
            this.isLeader = isLeader;
        }
    }
}
