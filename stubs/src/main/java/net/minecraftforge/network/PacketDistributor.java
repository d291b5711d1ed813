// Stand-in for Forge's PacketDistributor (host): which players a server message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> target) {
        return () -> List.of((ServerPlayer) target.get());
    }

    public PacketTarget noArg() {
        return () -> List.copyOf(MinecraftServer.current().players());
    }

    /**
     * A target here only lists its players, resolved on each call, whereas Forge's target sends
     * the packet itself.
     */
    public interface PacketTarget {
        List<ServerPlayer> players();
    }
}
