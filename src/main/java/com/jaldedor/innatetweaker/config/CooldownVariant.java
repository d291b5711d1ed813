/*
 * Enumerates the seven combinations of chant, flow and max-output flags that a cooldown entry can
 * apply to, each with a short text id. match finds a constant from its three flags, and byId turns
 * free text, such as the variant ids that PacketCodecs reads from the network, into a constant.
 */
package com.jaldedor.innatetweaker.config;

import java.util.Locale;

public enum CooldownVariant {
    BASE("base", false, false, false),
    CHANT("chant", true, false, false),
    FLOW("flow", false, true, false),
    MAX_OUTPUT("max", false, false, true),
    CHANT_MAX("chant_max", true, false, true),
    FLOW_MAX("flow_max", false, true, true),
    CHANT_FLOW("chant_flow", true, true, false);

    private final String id;
    private final boolean chant;
    private final boolean flow;
    private final boolean max;

    CooldownVariant(String id, boolean chant, boolean flow, boolean max) {
        this.id = id;
        this.chant = chant;
        this.flow = flow;
        this.max = max;
    }

    public String id() {
        return id;
    }

    public boolean chant() {
        return chant;
    }

    public boolean flow() {
        return flow;
    }

    public boolean max() {
        return max;
    }

    /**
     * Scans the constants in declaration order and returns the first whose three flags all equal
     * the arguments; it returns null for the one combination with no constant, chant plus flow
     * plus max.
     */
    public static CooldownVariant match(boolean chant, boolean flow, boolean max) {
        for (CooldownVariant value : values()) {
            if (value.chant == chant && value.flow == flow && value.max == max) {
                return value;
            }
        }
        return null;
    }

    public static CooldownVariant byId(String value) {
        if (value == null || value.isBlank()) {
            return BASE;
        }

        // Null, blank or unrecognized text gives BASE rather than null, so callers get a constant
        // for any input; for example " FM " is trimmed and lowercased to "fm" and maps to
        // FLOW_MAX.
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "chant", "c" -> CHANT;
            case "flow", "f" -> FLOW;
            case "max", "maximum", "maximum_output", "max_output", "m" -> MAX_OUTPUT;
            case "chant_max", "chantmax", "cm" -> CHANT_MAX;
            case "flow_max", "flowmax", "fm" -> FLOW_MAX;
            case "chant_flow", "chantflow", "cf" -> CHANT_FLOW;
            default -> BASE;
        };
    }
}
