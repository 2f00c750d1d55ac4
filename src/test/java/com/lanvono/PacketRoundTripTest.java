/*
 * Round-trips one sample of each network packet through that packet's own encode and decode
 * methods. Each sample is wrapped in a Wire, which encodes it, decodes the bytes, checks that
 * decode consumed all of them, then encodes the decoded packet again and compares the two byte
 * arrays. packets() supplies the samples as named JUnit arguments, with values that reach edge
 * paths such as a null NBT match, an empty party, zero floats and a non-ASCII name.
 */
package com.lanvono;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvono.config.HealingItemJsonConfig;
import com.lanvono.network.BodyDamageSyncPacket;
import com.lanvono.network.HealingItemsSyncPacket;
import com.lanvono.network.HealingProgressSyncPacket;
import com.lanvono.network.HealingRequestPacket;
import com.lanvono.network.PartyMemberUpdatePacket;
import com.lanvono.network.PartySyncPacket;
import com.lanvono.network.ServerConfigSyncPacket;
import com.lanvono.network.StaminaSyncPacket;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Named;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Every packet of NetworkHandler decodes what it encodes, byte for byte and to the last byte. */
class PacketRoundTripTest {

    /**
     * Binds a sample packet to its encoder and decoder; the shared type T keeps both method
     * references matched to the packet type.
     */
    private record Wire<T>(T packet, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        /**
         * Encodes into a fresh growable buffer, then reads out every readable byte, which leaves
         * the buffer drained.
         */
        byte[] bytes(T p) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            encode.accept(p, buf);
            byte[] out = new byte[buf.readableBytes()];
            for (int i = 0; i < out.length; i++) out[i] = buf.readByte();
            return out;
        }

        /**
         * Decode must read exactly the bytes encode wrote, and re-encoding its result must give
         * the same bytes back.
         */
        void check() {
            byte[] first = bytes(packet);
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(first));
            T decoded = decode.apply(buf);
            // Fails when decode reads fewer bytes than encode wrote, for example when a trailing
            // field is never read.
            assertEquals(0, buf.readableBytes(), "bytes left after decode");
            assertArrayEquals(first, bytes(decoded));
        }
    }

    /**
     * Named.of gives each parameterized case a readable display name instead of the record's
     * toString.
     */
    private static <T> Named<Wire<?>> wire(String name, T packet, BiConsumer<T, FriendlyByteBuf> encode,
            Function<FriendlyByteBuf, T> decode) {
        return Named.of(name, new Wire<>(packet, encode, decode));
    }

    /**
     * Builds a map from alternating key and value arguments, e.g. map("HEAD", 0.0f, "CHEST",
     * 0.45f) gives HEAD→0.0 and CHEST→0.45; an odd argument count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // The value cast is unchecked, so a wrong value type only shows up where the packet
            // uses it.
            @SuppressWarnings("unchecked") V value = (V) keysAndValues[i + 1];
            map.put((String) keysAndValues[i], value);
        }
        return map;
    }

    static Stream<Named<Wire<?>>> packets() {
        HealingItemJsonConfig bandage = new HealingItemJsonConfig();
        // A null nbtMatch covers how the packets handle a missing value.
        bandage.nbtMatch = null;
        bandage.head = true;
        bandage.leftFoot = true;
        // The NBT string contains quotes and a colon, so string writing is checked on more than
        // plain identifiers.
        HealingItemJsonConfig potion = new HealingItemJsonConfig("minecraft:potion", "{Potion:\"minecraft:healing\"}",
                30, 100, 0, true);
        HealingItemJsonConfig apple = new HealingItemJsonConfig("minecraft:golden_apple", 12.5f, 60, 80, false);
        // A fixed party id keeps the bytes the same on every run.
        UUID party = UUID.fromString("0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0");
        // One case per packet type, plus an extra PartySyncPacket built with no arguments for the
        // not-in-a-party shape; the name Zoé adds a character that takes two bytes in UTF-8.
        return Stream.of(
                wire("body damage", new BodyDamageSyncPacket(map("HEAD", 0.0f, "CHEST", 0.45f, "LEFT_FOOT", 1.0f),
                        map("HEAD", true, "CHEST", false)), BodyDamageSyncPacket::encode, BodyDamageSyncPacket::decode),
                wire("healing items", new HealingItemsSyncPacket(List.of(bandage, potion, apple)),
                        HealingItemsSyncPacket::encode, HealingItemsSyncPacket::decode),
                wire("healing progress", new HealingProgressSyncPacket(map("HEAD", 0.25f, "RIGHT_ARM", 0.8f, "LEFT_LEG", 0f)),
                        HealingProgressSyncPacket::encode, HealingProgressSyncPacket::decode),
                wire("healing request", new HealingRequestPacket("LEFT_ARM", 7), HealingRequestPacket::encode,
                        HealingRequestPacket::decode),
                wire("party member", new PartyMemberUpdatePacket(UUID.nameUUIDFromBytes("Bob".getBytes()), 13.5f, 17, 9,
                        14.5f, 42.25f, 100, map("HEAD", 0.5f, "CHEST", 0.75f, "RIGHT_FOOT", 0f)),
                        PartyMemberUpdatePacket::encode, PartyMemberUpdatePacket::decode),
                wire("party roster", new PartySyncPacket(party, List.of(
                        new PartySyncPacket.MemberInfo(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev", true),
                        new PartySyncPacket.MemberInfo(UUID.nameUUIDFromBytes("Bob".getBytes()), "Bob", false),
                        new PartySyncPacket.MemberInfo(UUID.nameUUIDFromBytes("Zoé".getBytes()), "Zoé", false)),
                        true, false), PartySyncPacket::encode, PartySyncPacket::decode),
                wire("not in a party", new PartySyncPacket(), PartySyncPacket::encode, PartySyncPacket::decode),
                wire("server config", new ServerConfigSyncPacket(true, false, true), ServerConfigSyncPacket::encode,
                        ServerConfigSyncPacket::decode),
                wire("stamina", new StaminaSyncPacket(37.5f, 120, true), StaminaSyncPacket::encode,
                        StaminaSyncPacket::decode));
    }

    /**
     * Runs once for each Named case from packets(), and each case is reported under its name.
     */
    @ParameterizedTest
    @MethodSource("packets")
    void encodeDecodeEncodeGivesTheSameBytes(Wire<?> wire) {
        wire.check();
    }
}
