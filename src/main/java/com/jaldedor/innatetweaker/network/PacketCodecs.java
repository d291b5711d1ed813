/*
 * Shared wire format for lists of CooldownEntry used by the sync, update and editor packets.
 * writeEntries sends a capped count and then, for each entry, the technique, ability id, variant
 * id and three doubles, passing each double through the CooldownConfigStore clamps. readEntries
 * reads the same layout, clamps the values again and drops records whose technique is blank or
 * whose id is not positive.
 */
package com.jaldedor.innatetweaker.network;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

final class PacketCodecs {
    private static final int MAX_ENTRIES = 8192;
    private static final int MAX_TECHNIQUE_LENGTH = 96;
    private static final int MAX_VARIANT_LENGTH = 24;

    private PacketCodecs() {
    }

    static void writeEntries(FriendlyByteBuf buffer, List<CooldownEntry> entries) {
        // A null list is written as count 0, and more than 8192 entries are cut to the first 8192.
        int count = Math.min(entries == null ? 0 : entries.size(), MAX_ENTRIES);
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            CooldownEntry entry = entries.get(i);
            buffer.m_130072_(safeTechnique(entry.technique()), MAX_TECHNIQUE_LENGTH);
            // Ability ids below 1 are sent as 1, so 0 or -3 both become 1 and are not dropped by
            // the abilityId <= 0 check on read.
            buffer.m_130130_(Math.max(1, entry.abilityId()));
            // A null variant is sent as BASE's id, "base".
            buffer.m_130072_((entry.variant() == null ? CooldownVariant.BASE : entry.variant()).id(), MAX_VARIANT_LENGTH);
            buffer.writeDouble(CooldownConfigStore.clamp(entry.cooldown()));
            buffer.writeDouble(CooldownConfigStore.clampDamage(entry.damage()));
            buffer.writeDouble(CooldownConfigStore.clampCe(entry.ce()));
        }
    }

    static List<CooldownEntry> readEntries(FriendlyByteBuf buffer) {
        int count = Math.min(buffer.m_130242_(), MAX_ENTRIES);
        List<CooldownEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String technique = buffer.m_130136_(MAX_TECHNIQUE_LENGTH);
            int abilityId = buffer.m_130242_();
            CooldownVariant variant = CooldownVariant.byId(buffer.m_130136_(MAX_VARIANT_LENGTH));
            double cooldown = buffer.readDouble();
            double damage = buffer.readDouble();
            double ce = buffer.readDouble();
            // Every field of the record is read before this check, so the buffer stays lined up
            // with the next record even when this one is discarded.
            if (technique.isBlank() || abilityId <= 0) {
                continue;
            }
            entries.add(new CooldownEntry(
                    safeTechnique(technique),
                    abilityId,
                    variant,
                    CooldownConfigStore.clamp(cooldown),
                    CooldownConfigStore.clampDamage(damage),
                    CooldownConfigStore.clampCe(ce)));
        }
        return entries;
    }

    /**
     * Returns the text trimmed and cut to 96 characters; null becomes empty, which readEntries
     * then treats as blank and skips.
     */
    private static String safeTechnique(String technique) {
        if (technique == null) {
            return "";
        }
        String trimmed = technique.trim();
        return trimmed.length() > MAX_TECHNIQUE_LENGTH ? trimmed.substring(0, MAX_TECHNIQUE_LENGTH) : trimmed;
    }
}
