// Stand-in for Forge's NetworkEvent (host): the context a message handler gets.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final List<Runnable> work = new ArrayList<>();
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player on the server side; null on the client side. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Queued work runs on the main thread right after the handler returns. */
        public void enqueueWork(Runnable runnable) {
            work.add(runnable);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public void runWork() {
            work.forEach(Runnable::run);
        }
    }
}
