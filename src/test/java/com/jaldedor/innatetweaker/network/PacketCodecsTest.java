/*
 * Writes three entries and reads them back. The whitespace-only technique is dropped without
 * shifting the entries after it. A null variant comes back as BASE. The padded long name is
 * trimmed first and then cut, leaving 96 of its 120 characters.
 */
package com.jaldedor.innatetweaker.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketCodecsTest {
    @Test
    void roundTripDropsBlankTechniqueKeepsAlignmentDefaultsVariantAndCutsLongNames() {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        PacketCodecs.writeEntries(buffer, List.of(
                new CooldownEntry("  ", 26, CooldownVariant.CHANT, 1, 2, 3),
                new CooldownEntry("Shrine", 27, null, 4, 5, 6),
                new CooldownEntry(" " + "x".repeat(120), 28, CooldownVariant.FLOW, 7)));

        assertEquals(List.of(
                new CooldownEntry("Shrine", 27, CooldownVariant.BASE, 4, 5, 6),
                new CooldownEntry("x".repeat(96), 28, CooldownVariant.FLOW, 7)),
                PacketCodecs.readEntries(buffer));
    }
}
