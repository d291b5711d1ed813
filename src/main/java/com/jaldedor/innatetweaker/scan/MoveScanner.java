package com.jaldedor.innatetweaker.scan;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Discovers moves by reading the mods' ability-description procedures. String
 * constants written after a "Technique" or "Menu" field access set the current
 * technique and menu; §-coloured lines of the form "Name: ..." under the "Innate"
 * menu become that technique's moves, and those under the "CE" menu are collected
 * under the key "CE". Move ids are assigned in order of first appearance.
 */
public final class MoveScanner {

    private MoveScanner() {}

    private static final String DESC_MARKER = "abilityreturndescrisionprocedure";

    public static Map<String, Map<Integer, String>> scanAllTechniques() {
        // Scans without diagnostics.
        return scanAllTechniques(null);
    }

    /**
     * {@code diag}, when non-null, receives one line per mod file that carried a
     * description procedure (or whose scan threw), stating how many classes it
     * found and how many move names were gained.
     */
    public static Map<String, Map<Integer, String>> scanAllTechniques(List<String> diag) {
        // Nothing is cached; every call reads all mod files again.
        Map<String, Map<Integer, String>> result = new LinkedHashMap<>();
        try {
            for (IModFileInfo modInfo : ModList.get().getModFiles()) {
                String fileName = "?";
                try {
                    IModFile modFile = modInfo.getFile();
                    // A mod file with no file is skipped without a diagnostic line.
                    if (modFile == null) {
                        continue;
                    }
                    try {
                        fileName = modFile.getFileName();
                    } catch (Throwable noName) {
                        // keep "?"
                    }
                    int beforeNames = countNames(result);
                    int found = scanModFile(modFile, result);
                    // This counts only new entries. A move whose id is already taken under its key
                    // is not counted, because the store uses putIfAbsent.
                    int gained = countNames(result) - beforeNames;
                    if (diag != null && (found > 0 || gained > 0)) {
                        diag.add(fileName + ": " + found
                                + " desc class(es), +" + gained + " name(s)");
                    }
                } catch (Throwable t) {
                    if (diag != null) {
                        diag.add(fileName + ": THREW " + t.getClass().getSimpleName());
                    }
                }
            }
        } catch (Throwable t) {
            if (diag != null) {
                diag.add("mod-file iteration threw: " + t.getClass().getSimpleName());
            }
        }
        return result;
    }

    /** Total move names across every technique (for the scan diagnostics). */
    private static int countNames(Map<String, Map<Integer, String>> result) {
        int n = 0;
        for (Map<Integer, String> m : result.values()) {
            n += m.size();
        }
        return n;
    }

    /**
     * @return how many description-procedure classes this file carried, so the
     *         diagnostics can tell "scanned and found nothing" apart from "the scan
     *         never saw the class at all".
     */
    private static int scanModFile(IModFile modFile, Map<String, Map<Integer, String>> result) {
        // An array so the forEach lambda can increment it.
        int[] found = {0};
        // Fast path: look up the known description class directly; the walk below
        // covers other layouts and names, and skips this same class.
        Path direct = null;
        try {
            direct = modFile.findResource("cursedfate/procedures/AbilityReturnDescrisionProcedure.class");
            if (direct != null && Files.isRegularFile(direct)) {
                accept(direct, result);
                found[0]++;
            }
        } catch (Throwable ignored) {
            // fall through to the walk
        }

        Path root;
        try {
            root = modFile.getSecureJar().getRootPath();
        } catch (Throwable t) {
            try { root = modFile.getFilePath(); } catch (Throwable t2) { return found[0]; }
        }
        if (root == null) return found[0];
        Path fastPath = direct;

        try (Stream<Path> walk = Files.walk(root)) {
            walk.filter(Files::isRegularFile)
                .filter(p -> {
                    // The root path has no file name; it is treated as "".
                    String n = p.getFileName() == null ? "" : p.getFileName().toString().toLowerCase(Locale.ROOT);
                    if (!n.endsWith(".class")) return false;
                    // The exact procedure name, or any other ability description class
                    return n.contains(DESC_MARKER)
                            || ((n.contains("descrision") || n.contains("description")) && n.contains("ability"));
                })
                .filter(p -> !p.equals(fastPath))
                .forEach(p -> { accept(p, result); found[0]++; });
        } catch (Throwable ignored) {
            // unreadable jar -> no data
        }
        return found[0];
    }

    private static void accept(Path classFile, Map<String, Map<Integer, String>> result) {
        try (InputStream in = Files.newInputStream(classFile)) {
            new ClassReader(in).accept(new InnateDescriptionVisitor(result), 0);
        } catch (Throwable ignored) {
            // unreadable class -> no data
        }
    }

    /** Strips § formatting codes ("§8§k§lReload§r: 1" -> "Reload: 1"). */
    static String sanitize(String s) {
        // Only § followed by 0-9, a-f, k-o or r (in either case) is removed; any other character
        // after § stays.
        return s == null ? "" : s.replaceAll("(?i)§[0-9A-FK-OR]", "");
    }

    private static final class InnateDescriptionVisitor extends ClassVisitor {
        private final Map<String, Map<Integer, String>> result;

        InnateDescriptionVisitor(Map<String, Map<Integer, String>> result) {
            super(Opcodes.ASM9);
            this.result = result;
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String descriptor,
                                         String signature, String[] exceptions) {
            return new MethodVisitor(Opcodes.ASM9) {
                // All of this state is per method. Technique, menu, id counters and seen names
                // reset for each method, so ids restart at 1 in every method.
                private int pending = 0;                 // 0 none, 1 Technique, 2 Menu
                private String currentTechnique;
                private String currentMenu = "";
                private final Map<String, Integer> idCounter = new HashMap<>();
                private final Map<String, Set<String>> seenNames = new HashMap<>();

                @Override
                public void visitFieldInsn(int opcode, String owner, String fname, String fdesc) {
                    // Any field access, read or write and on any owner, sets or clears the flag.
                    if ("Technique".equals(fname)) pending = 1;
                    else if ("Menu".equals(fname)) pending = 2;
                    else pending = 0;
                }

                @Override
                public void visitLdcInsn(Object value) {
                    // Only the very next constant is tagged. Unlike the dispatch scanner, method
                    // calls in between do not clear it.
                    int expected = pending;
                    pending = 0;
                    if (!(value instanceof String raw)) return;
                    String trimmed = raw.trim();
                    if (expected == 1) {
                        // A rejected technique string leaves the previous technique in place.
                        if (!trimmed.isEmpty() && !trimmed.startsWith("§") && !trimmed.contains(":")) currentTechnique = trimmed;
                        return;
                    }
                    // The menu is taken as-is, even when empty, and an empty menu makes later
                    // lines ignored.
                    if (expected == 2) { currentMenu = trimmed; return; }
                    if (trimmed.isEmpty()) return;

                    // Section key: the current technique under the "Innate" menu,
                    // or the literal "CE" under the "CE" menu.
                    String key; boolean innateSection;
                    // CE lines are collected whatever the current technique is.
                    if ("CE".equals(currentMenu)) { key = "CE"; innateSection = false; }
                    else if ("Innate".equals(currentMenu) && currentTechnique != null) {
                        key = currentTechnique; innateSection = true;
                    } else return;

                    // Move name: the text before the first colon of a §-coloured
                    // line, with formatting codes stripped.
                    if (!raw.startsWith("§")) return;
                    // The § check above uses the untrimmed string, so a line with leading spaces
                    // is not a move.
                    String clean = sanitize(raw);
                    int colon = clean.indexOf(':');
                    // The colon position is measured after codes are stripped. For example,
                    // "§6Dash: ..." becomes "Dash: ...", so the colon is at 4 and the name is
                    // "Dash".
                    if (colon <= 0 || colon > 40) return;
                    String moveName = clean.substring(0, colon).trim();
                    if (moveName.isEmpty()) return;
                    String low = moveName.toLowerCase(Locale.ROOT);

                    // Chant, flow and maximum output (with or without "(Hold)") are
                    // skipped in the innate section.
                    String base = low.replaceAll("\\s*\\(hold\\)$", "").trim();
                    boolean communalSpecial = innateSection && (base.equals("chant")
                            || base.equals("flow") || base.equals("maximum output"));
                    if (communalSpecial) return;
                    // First occurrence of a name wins.
                    Set<String> seen = seenNames.computeIfAbsent(key, k -> new HashSet<>());
                    // Names are compared in lower case, so "Dash" and "DASH" count once.
                    if (!seen.add(low)) return;

                    // The first move under a key gets 1, the next 2, and so on.
                    int id = idCounter.merge(key, 1, Integer::sum);
                    // putIfAbsent keeps the first name given an id across methods, classes and
                    // jars. A later method's move 1 under the same key is dropped.
                    result.computeIfAbsent(key, k -> new LinkedHashMap<>()).putIfAbsent(id, moveName);
                }
            };
        }
    }
}
