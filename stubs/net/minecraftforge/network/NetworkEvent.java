// Stand-in for Forge: the context a received packet is handled in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent it, on the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the task on the main thread, which is this one. */
        public void enqueueWork(Runnable task) {
            task.run();
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
