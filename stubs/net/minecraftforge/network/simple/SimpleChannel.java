// Stand-in for Forge: a channel whose messages are encoded, decoded and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        while (messages.size() <= index) messages.add(null);
        messages.set(index, new Message<>(type, encoder, decoder, handler));
    }

    /** Sends to a player; only the local player has a client to receive it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Delivers in-process only when the target is the local client player, with a null sender,
        // whereas Forge sends the packet over the connection to that player's client.
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ != null && client.f_91074_.m_20148_().equals(target.player().m_20148_())) {
            deliver(message, null);
        }
    }

    /** Sends from the local player to the server. */
    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        deliver(message, client.getServer().m_6846_().m_11259_(client.f_91074_.m_20148_()));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i) != null && messages.get(i).type() == message.getClass()) index = i;
        }
        if (index < 0) throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass());
        // Encodes and at once decodes in one buffer on this thread, so the handler runs before
        // send returns, whereas Forge handles the packet later on the receiving side.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(index);
        ((Message<M>) messages.get(index)).encoder().accept(message, buf);
        Message<Object> received = (Message<Object>) messages.get(buf.readByte());
        Object decoded = received.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}
