package com.jaldedor.innatetweaker.command;

import com.jaldedor.innatetweaker.compat.CursedFateMoves;
import com.jaldedor.innatetweaker.compat.MechamaruCompat;
import com.jaldedor.innatetweaker.compat.SecretSkills;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket;
import com.jaldedor.innatetweaker.scan.MoveScanner;
import com.jaldedor.innatetweaker.util.CursedFateAccess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Builds the technique + move catalog shown in the editor, and resolves real move names.
 *
 * <p>Names are resolved in priority order: the curated Cursed Fate catalog and secret skills
 * (unless a custom name is set), the custom name, the MechaMaru puppet name, the live Cursed Fate
 * move menu (only for the technique the player has equipped), the cached name, the name already
 * in the catalog, and finally a {@code "Move <id>"} placeholder.
 */
final class MoveCatalog {

    /**
     * Loaded by name through reflection. If the class is absent, addFromExternalStore adds nothing
     * and the build carries on.
     */
    private static final String EXTERNAL_STORE_CLASS = "org.test.innatebalance.config.MoveConfigStore";

    private MoveCatalog() {
    }

    /**
     * Builds the full technique + move list for the editor. The seeding layers add entries with
     * putIfAbsent, so an entry added by an earlier layer is kept; names are resolved at the end.
     */
    static List<OpenCooldownEditorS2CPacket.TechniqueInfo> buildTechniqueList(ServerPlayer player) {
        // Layer order matters: with putIfAbsent, the first layer to add an id keeps its name and
        // flags. Iteration order does not matter because the result is sorted by name at the end.
        Map<String, Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo>> byTechnique = new LinkedHashMap<>();
        // Layer 1: dynamic scan.
        addFromScanner(byTechnique, player);
        // Layer 2: seed the known Cursed Fate catalog. putIfAbsent never overwrites an existing entry.
        for (int id : SecretSkills.all()) {
            String tech = SecretSkills.categoryOf(id);
            // Secret skills with no category are left out of the editor.
            if (tech.isBlank()) {
                continue;
            }
            byTechnique.computeIfAbsent(tech, k -> new LinkedHashMap<>())
                    .putIfAbsent(id, new OpenCooldownEditorS2CPacket.MoveInfo(id, SecretSkills.nameOf(id), false, false, false, false));
        }
        for (String tech : CursedFateMoves.techniques()) {
            Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo> m = byTechnique.computeIfAbsent(tech, k -> new LinkedHashMap<>());
            // Curated moves get chant, flow and max output enabled. They are flagged as CE-type
            // only under the "CE" technique.
            CursedFateMoves.movesOf(tech).forEach((id, name) -> m.putIfAbsent(id,
                    new OpenCooldownEditorS2CPacket.MoveInfo(id, name, true, true, true, "CE".equals(tech))));
        }
        // Weapon and Melee always appear, even with no moves.
        byTechnique.computeIfAbsent("Weapon", k -> new LinkedHashMap<>());
        byTechnique.computeIfAbsent("Melee", k -> new LinkedHashMap<>());
        // MechaMaru puppet frames: named moves 44-49 per "Puppet <frame>" category, only when
        // MechaMaru is loaded. Entries already present win (putIfAbsent).
        if (MechamaruCompat.isLoaded()) {
            for (String frame : CursedFateAccess.PUPPET_FRAMES) {
                String category = CursedFateAccess.puppetCategory(frame);
                Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo> m = byTechnique.computeIfAbsent(category, k -> new LinkedHashMap<>());
                // Inclusive range, so six ids (44 to 49) are checked per frame. A frame with no
                // name for an id adds nothing for it.
                for (int id = MechamaruCompat.FIRST_ABILITY; id <= MechamaruCompat.LAST_ABILITY; id++) {
                    String name = MechamaruCompat.moveName(frame, id);
                    if (!name.isBlank()) {
                        m.putIfAbsent(id, new OpenCooldownEditorS2CPacket.MoveInfo(id, name, true, true, true, false));
                    }
                }
            }
        }
        // The external store runs before the own config. Its names and flags win over the "Move
        // <id>" placeholders that addFromOwnConfig would add.
        addFromExternalStore(byTechnique);
        addFromOwnConfig(byTechnique);
        // Runs last so that every entry from every layer gets a resolved name.
        applyRealNames(byTechnique, player);

        List<OpenCooldownEditorS2CPacket.TechniqueInfo> result = new ArrayList<>();
        byTechnique.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER))
                .forEach(e -> {
                    List<OpenCooldownEditorS2CPacket.MoveInfo> moves = new ArrayList<>(e.getValue().values());
                    // Normal moves first in ability-id order, then the CE-type moves in the same order.
                    moves.sort((a, b) -> {
                        if (a.ceType() != b.ceType()) {
                            return a.ceType() ? 1 : -1;
                        }
                        return Integer.compare(a.abilityId(), b.abilityId());
                    });
                    result.add(new OpenCooldownEditorS2CPacket.TechniqueInfo(e.getKey(), moves));
                });
        return result;
    }

    /** Layer 1: dynamic scan that adds every technique with at least one discovered move. */
    private static void addFromScanner(Map<String, Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo>> byTechnique, ServerPlayer player) {
        try {
            // MoveScanner scans Cursed Fate's innate descriptions directly (no target needed).
            Map<String, Map<Integer, String>> scanned = MoveScanner.scanAllTechniques();
            scanned.forEach((tech, moves) -> {
                if (moves.isEmpty()) {
                    return;
                }
                // Only the technique key is added, with an empty move map. The scanned names are
                // not used here, so the moves come from the later layers.
                byTechnique.computeIfAbsent(tech, k -> new LinkedHashMap<>());
            });
        } catch (Throwable ignored) {
            // Dynamic discovery is best-effort; the layers below still populate.
        }
    }

    /**
     * Human-readable dump of what the dynamic scanner discovered, grouped by technique.
     * A throw is reported as a single line.
     */
    static List<String> scanReport(ServerPlayer player) {
        List<String> lines = new ArrayList<>();
        Map<String, Map<Integer, String>> scanned;
        try {
            scanned = MoveScanner.scanAllTechniques();
        } catch (Throwable t) {
            lines.add("scan threw: " + t.getClass().getSimpleName());
            return lines;
        }
        int total = 0;
        for (Map.Entry<String, Map<Integer, String>> e : scanned.entrySet()) {
            Map<Integer, String> moves = e.getValue();
            total += moves.size();
            StringBuilder sb = new StringBuilder(e.getKey()).append(": ").append(moves.size()).append(" move(s)");
            if (!moves.isEmpty()) {
                sb.append(" - ");
                // i is counted up before the cap check. At most six names are listed; for 10 moves
                // the line ends with ", +4".
                int i = 0;
                for (String name : moves.values()) {
                    if (i++ > 0) {
                        sb.append(", ");
                    }
                    sb.append(name);
                    if (i >= 6) {
                        break; // cap the preview so a big technique does not flood the chat
                    }
                }
                if (moves.size() > 6) {
                    sb.append(", +").append(moves.size() - 6);
                }
            }
            lines.add(sb.toString());
        }
        // The total line is always added. The hint below is added as well when nothing was
        // scanned.
        lines.add("total: " + scanned.size() + " technique(s), " + total + " innate move(s)");
        if (scanned.isEmpty()) {
            lines.add("No innate descriptions found - is Cursed Fate present?");
        }
        return lines;
    }

    private static void applyRealNames(Map<String, Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo>> byTechnique, ServerPlayer player) {
        Map<Integer, String> menuNames;
        String equippedTechnique = "";
        // If either call throws, the menu is emptied, even when getEquippedMenuNames itself
        // succeeded. The equipped technique is then empty or whatever the first call left.
        try {
            menuNames = CursedFateAccess.getEquippedMenuNames(player);
            equippedTechnique = CursedFateAccess.getEquippedSlots(player).technique();
        } catch (Throwable t) {
            menuNames = Map.of();
        }
        final Map<Integer, String> menu = menuNames;
        // Null is treated as nothing equipped, so equalsIgnoreCase below never sees null.
        final String equipped = equippedTechnique == null ? "" : equippedTechnique;
        byTechnique.forEach((tech, moves) -> {
            // "Puppet <frame>" categories count as equipped while Puppet Manipulation is equipped;
            // the live move menu is only trusted for the equipped technique.
            boolean puppetFamily = tech.regionMatches(true, 0, "Puppet ", 0, 7)
                    && equipped.equalsIgnoreCase(CursedFateAccess.PUPPET_TECHNIQUE);
            boolean menuIsTrustworthy = tech.equalsIgnoreCase(equipped) || puppetFamily;
            moves.replaceAll((id, info) -> {
                String override = CooldownConfigStore.getCustomName(tech, id);
                String real = CursedFateMoves.nameOf(tech, id);
                // A curated name wins unless a non-blank custom name is set. Support flags are
                // kept from the entry; with no entry they default to true, and ceType to false.
                if (!real.isBlank() && (override == null || override.isBlank())) {
                    return new OpenCooldownEditorS2CPacket.MoveInfo(id, real, info == null || info.supportsChant(),
                            info == null || info.supportsFlow(), info == null || info.supportsMaxOutput(), info != null && info.ceType());
                }
                String secretName = SecretSkills.nameOf(id);
                // A secret-skill name applies only when its category is this technique. The result
                // always has every flag off.
                if (!secretName.isBlank() && SecretSkills.categoryOf(id).equals(tech) && (override == null || override.isBlank())) {
                    return new OpenCooldownEditorS2CPacket.MoveInfo(id, secretName, false, false, false, false);
                }

                String resolved;
                // Strips the 7-character prefix: "Puppet X" becomes frame "X".
                String mechaBaked = puppetFamily
                        ? MechamaruCompat.moveName(tech.substring("Puppet ".length()), id) : "";
                if (override != null && !override.isBlank()) {
                    resolved = override;
                } else if (!mechaBaked.isBlank()) {
                    resolved = mechaBaked;
                } else if (menuIsTrustworthy && menu.containsKey(id)) {
                    // Remember the live menu name for when the technique is not equipped.
                    resolved = menu.get(id);
                    // Side effect: building the catalog writes to the cached-name store.
                    CooldownConfigStore.setCachedName(tech, id, resolved);
                } else {
                    String cached = CooldownConfigStore.getCachedName(tech, id);
                    if (cached != null && !cached.isBlank()) {
                        resolved = cached;
                    } else if (info != null && !isPlaceholderName(info.name(), id)) {
                        resolved = info.name();
                    } else {
                        resolved = "Move " + id;
                    }
                }
                // ceType is on if either the entry or the own config marks the move as CE-type.
                return new OpenCooldownEditorS2CPacket.MoveInfo(id, resolved, info == null || info.supportsChant(),
                        info == null || info.supportsFlow(), info == null || info.supportsMaxOutput(),
                        (info != null && info.ceType()) || CooldownConfigStore.isCeType(tech, id));
            });
        });
    }

    /**
     * Example: for id 12, null, blank and "Move 12" all count as placeholders.
     */
    private static boolean isPlaceholderName(String name, int id) {
        return name == null || name.isBlank() || name.equals("Move " + id);
    }

    private static void addFromOwnConfig(Map<String, Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo>> byTechnique) {
        Map<String, List<Integer>> known = CooldownConfigStore.knownTechniqueMoves();
        known.forEach((tech, ids) -> {
            Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo> m = byTechnique.computeIfAbsent(tech, k -> new LinkedHashMap<>());
            for (int id : ids) {
                // computeIfAbsent never replaces an entry from an earlier layer; it only fills in
                // ids that are still missing.
                m.computeIfAbsent(id, missing -> new OpenCooldownEditorS2CPacket.MoveInfo(missing, "Move " + missing, true, true, true));
            }
        });
    }

    private static void addFromExternalStore(Map<String, Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo>> byTechnique) {
        try {
            Class<?> store = Class.forName(EXTERNAL_STORE_CLASS);
            try {
                // A failing ensureLoaded is ignored, and snapshot is still read.
                store.getMethod("ensureLoaded").invoke(null);
            } catch (Throwable ignored) {
                // best-effort only
            }
            Object snapshotObj = store.getMethod("snapshot").invoke(null);
            // Anything other than a Map adds nothing.
            if (!(snapshotObj instanceof Map<?, ?> snapshot)) {
                return;
            }
            for (Map.Entry<?, ?> t : snapshot.entrySet()) {
                String tech = String.valueOf(t.getKey());
                Object techCfg = t.getValue();
                Object movesObj = readField(techCfg, "moves");
                if (!(movesObj instanceof Map<?, ?> moves)) {
                    continue;
                }
                Map<Integer, OpenCooldownEditorS2CPacket.MoveInfo> m = byTechnique.computeIfAbsent(tech, k -> new LinkedHashMap<>());
                for (Map.Entry<?, ?> mv : moves.entrySet()) {
                    // Keys that do not parse become -1. Those, and zero, are skipped by the check
                    // below.
                    int id = parseId(String.valueOf(mv.getKey()));
                    Object moveCfg = mv.getValue();
                    if (id <= 0 || moveCfg == null) {
                        continue;
                    }
                    String name = stringField(moveCfg, "name");
                    if (name == null || name.isBlank()) {
                        name = "Move " + id;
                    }
                    m.putIfAbsent(id, new OpenCooldownEditorS2CPacket.MoveInfo(id, name,
                            booleanField(moveCfg, "supportsChant"),
                            booleanField(moveCfg, "supportsFlow"),
                            booleanField(moveCfg, "supportsMaxOutput")));
                }
            }
        } catch (Throwable ignored) {
            // External Innate Balance store is optional.
        }
    }

    private static Object readField(Object owner, String field) {
        if (owner == null) {
            return null;
        }
        try {
            // getField finds only public fields, including inherited ones. A missing field gives
            // null.
            Field f = owner.getClass().getField(field);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String stringField(Object owner, String field) {
        Object value = readField(owner, field);
        return value == null ? null : String.valueOf(value);
    }

    private static boolean booleanField(Object owner, String field) {
        Object value = readField(owner, field);
        // Only a Boolean true gives true. A missing field or any other type gives false.
        return value instanceof Boolean b && b;
    }

    private static int parseId(String raw) {
        try {
            // Whitespace is trimmed, so " 12 " gives 12. Values that are not numbers, or too big
            // for an int, give -1.
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }
}
