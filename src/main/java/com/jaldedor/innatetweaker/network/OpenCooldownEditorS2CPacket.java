/*
 * Server-to-client message that carries the technique and move catalog together with the current
 * cooldown entries, for opening the editor on the client. encode writes the techniques, each
 * followed by its moves, and then the entries through PacketCodecs; decode reads the same fields
 * in the same order, so the two must be changed together. handle queues
 * ClientPacketHandlers.handleOpenEditor and runs it only on the client dist.
 */
package com.jaldedor.innatetweaker.network;

import com.jaldedor.innatetweaker.client.ClientPacketHandlers;
import com.jaldedor.innatetweaker.config.CooldownEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenCooldownEditorS2CPacket(List<TechniqueInfo> techniques, List<CooldownEntry> cooldowns) {
    /**
     * Both encode and decode enforce these caps: at most 256 techniques and 512 moves per
     * technique travel, extra items are dropped without notice, and names are limited to 96
     * characters.
     */
    private static final int MAX_TECHNIQUES = 256;
    private static final int MAX_MOVES = 512;

    private static final int MAX_NAME_LENGTH = 96;

    public static void encode(OpenCooldownEditorS2CPacket packet, FriendlyByteBuf buffer) {
        // A null technique list or move list is sent as an empty one.
        List<TechniqueInfo> techniques = packet.techniques() == null ? List.of() : packet.techniques();
        // The count written equals the number of records the loop writes; for example 300
        // techniques writes 256 and then exactly 256 technique records, which keeps decode in
        // step.
        buffer.m_130130_(Math.min(MAX_TECHNIQUES, techniques.size()));
        for (int i = 0; i < techniques.size() && i < MAX_TECHNIQUES; i++) {
            TechniqueInfo technique = techniques.get(i);
            buffer.m_130072_(safe(technique.name()), MAX_NAME_LENGTH);
            List<MoveInfo> moves = technique.moves() == null ? List.of() : technique.moves();
            buffer.m_130130_(Math.min(MAX_MOVES, moves.size()));
            for (int j = 0; j < moves.size() && j < MAX_MOVES; j++) {
                MoveInfo move = moves.get(j);
                // Negative ability ids are sent as 0, so -5 becomes 0.
                buffer.m_130130_(Math.max(0, move.abilityId()));
                buffer.m_130072_(safe(move.name()), MAX_NAME_LENGTH);
                // The four flags go in the fixed order chant, flow, max output, ceType, which is
                // the order decode reads them back.
                buffer.writeBoolean(move.supportsChant());
                buffer.writeBoolean(move.supportsFlow());
                buffer.writeBoolean(move.supportsMaxOutput());
                buffer.writeBoolean(move.ceType());
            }
        }
        PacketCodecs.writeEntries(buffer, packet.cooldowns());
    }

    public static OpenCooldownEditorS2CPacket decode(FriendlyByteBuf buffer) {
        // The received count is capped again, so a larger value from the sender still produces at
        // most 256 technique records and 512 moves each.
        int techniqueCount = Math.min(MAX_TECHNIQUES, buffer.m_130242_());
        List<TechniqueInfo> techniques = new ArrayList<>();
        for (int i = 0; i < techniqueCount; i++) {
            String techniqueName = buffer.m_130136_(MAX_NAME_LENGTH);
            int moveCount = Math.min(MAX_MOVES, buffer.m_130242_());
            List<MoveInfo> moves = new ArrayList<>();
            for (int j = 0; j < moveCount; j++) {
                int abilityId = buffer.m_130242_();
                String moveName = buffer.m_130136_(MAX_NAME_LENGTH);
                boolean supportsChant = buffer.readBoolean();
                boolean supportsFlow = buffer.readBoolean();
                boolean supportsMaxOutput = buffer.readBoolean();
                boolean ceType = buffer.readBoolean();
                moves.add(new MoveInfo(abilityId, moveName, supportsChant, supportsFlow, supportsMaxOutput, ceType));
            }
            techniques.add(new TechniqueInfo(techniqueName, moves));
        }
        // The entries are read last, matching where encode writes them.
        return new OpenCooldownEditorS2CPacket(techniques, PacketCodecs.readEntries(buffer));
    }

    public static void handle(OpenCooldownEditorS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The handler is queued as work and reached only through DistExecutor with Dist.CLIENT, so
        // ClientPacketHandlers is referenced only inside that client-only lambda.
        context.enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () ->
                        ClientPacketHandlers.handleOpenEditor(packet.techniques(), packet.cooldowns())));
        // The packet is marked handled immediately, before the queued work runs.
        context.setPacketHandled(true);
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    public record TechniqueInfo(String name, List<MoveInfo> moves) {
    }

    public record MoveInfo(int abilityId,
                           String name,
                           boolean supportsChant,
                           boolean supportsFlow,
                           boolean supportsMaxOutput,
                           boolean ceType) {
        /**
         * Constructor for moves without a ceType flag, which then defaults to false.
         */
        public MoveInfo(int abilityId,
                        String name,
                        boolean supportsChant,
                        boolean supportsFlow,
                        boolean supportsMaxOutput) {
            this(abilityId, name, supportsChant, supportsFlow, supportsMaxOutput, false);
        }
    }
}
