package com.jaldedor.innatetweaker.scan;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Discovers abilities and their move ids from per-technique dispatch classes
 * ("...AbilitiesProcedure" and misspelled variants). Each such class compares a
 * value against every move id, so the whole-number double constants feeding a
 * double comparison identify the technique's moves. Only ids are found here; the
 * technique name comes from the class name, preferring a matching literal the mod
 * stores in its "Technique" field.
 *
 * The scan only runs when
 * {@link com.jaldedor.innatetweaker.config.CooldownConfigStore#isDiscoveryEnabled()}.
 */
public final class AbilityDispatchScanner {

    private AbilityDispatchScanner() {}

    /** Cached: technique name -> discovered move ids. */
    private static Map<String, Set<Integer>> cache;

    /** Discover all dispatch-derived abilities across the loaded mod files. */
    public static synchronized Map<String, Set<Integer>> scan() {
        // The same mutable map is returned on every call until invalidate() clears it, so callers
        // share one instance.
        if (cache != null) return cache;
        Map<String, Set<Integer>> result = new LinkedHashMap<>();
        // When discovery is off, skip the jar walk and bytecode analysis entirely
        // and cache the empty result.
        if (!CooldownConfigStore.isDiscoveryEnabled()) {
            // The empty map is cached, so turning discovery on later has no effect until
            // invalidate() is called.
            cache = result;
            return cache;
        }
        // Whole scan wrapped: a discovery failure (unreadable jar, odd bytecode) must
        // produce an EMPTY map rather than crash the caller.
        try {
            // If getModFiles() throws, the outer catch leaves a partial or empty result, and that
            // result is still cached below.
            for (IModFileInfo modInfo : ModList.get().getModFiles()) {
                try {
                    scanModFile(modInfo.getFile(), result);
                } catch (Throwable perJar) {
                    // one bad jar must not abort the whole scan
                }
            }
        } catch (Throwable e) {
            // discovery is best-effort; never surface failure to the caller
        }
        // Failures are cached too; nothing is retried until invalidate().
        cache = result;
        InnateTweaker.LOGGER.info("[InnateTweaker] Ability scan: {} techniques, {} moves discovered.",
                result.size(), result.values().stream().mapToInt(Set::size).sum());
        return result;
    }

    /**
     * The next scan() walks every jar again and reads the discovery flag again.
     */
    public static synchronized void invalidate() { cache = null; }

    private static void scanModFile(IModFile modFile, Map<String, Set<Integer>> result) {
        Path root;
        try {
            root = modFile.getSecureJar().getRootPath();
        } catch (Throwable notReadable) { return; }

        // Dispatch classes are only recorded during the walk and analysed afterwards, because
        // displayName needs every technique name in this jar first.
        List<Path> dispatchClasses = new ArrayList<>();
        // Names are kept per mod file, so a dispatch class only matches names harvested from its
        // own jar.
        Set<String> techniqueNames = new HashSet<>();
        // The walk stream must be closed; a failing walk skips this mod file.
        try (Stream<Path> walk = Files.walk(root)) {
            walk.filter(Files::isRegularFile)
                .filter(p -> p.toString().endsWith(".class"))
                .forEach(p -> {
                    String fn = p.getFileName().toString();
                    if (isDispatchClass(fn)) dispatchClasses.add(p);
                    // Names are harvested from every class in the jar, not only from dispatch
                    // classes.
                    collectTechniqueNames(p, techniqueNames);
                });
        } catch (Throwable ignored) { return; }

        for (Path classFile : dispatchClasses) {
            try {
                Set<Integer> ids = readComparedIds(classFile);
                // A class that compares against fewer than two ids is ignored.
                if (ids.size() < 2) continue; // not the ability-tier dispatch we want
                String technique = displayName(classFile.getFileName().toString(), techniqueNames);
                if (technique == null || technique.isBlank()) continue;
                // Two classes that map to the same technique merge their ids; the TreeSet keeps
                // them sorted and unique.
                result.computeIfAbsent(technique, k -> new TreeSet<>()).addAll(ids);
            } catch (Throwable unreadable) {
                // skip one unreadable class
            }
        }
    }

    // ------------------------------------------------------------------
    // Filename -> technique prefix
    // ------------------------------------------------------------------

    private static boolean isDispatchClass(String fileName) {
        if (fileName.indexOf('$') >= 0) return false; // skip inner classes
        Matcher m = DISPATCH_PATTERN.matcher(fileName);
        // The prefix is letters only and starts with an upper-case letter, so digits or
        // underscores never match. The exclusion list is matched exactly and case-sensitively:
        // "SetAbilitiesProcedure.class" is rejected, but "SetCustomFooAbilitiesProcedure.class" is
        // not.
        return m.matches() && !m.group(1).isBlank()
                && !NON_TECHNIQUE_PREFIXES.contains(m.group(1));
    }

    /**
     * "&lt;Technique&gt;AbilitiesProcedure.class", including the misspelled set words
     * the mods use. group(1) is the technique prefix.
     */
    private static final Pattern DISPATCH_PATTERN = Pattern.compile(
            "^([A-Z][A-Za-z]*?)(Abilit(?:ies|es|ys)|Abilt(?:ies|es)|Abilites|Abiltiies)Procedure[.]class$");

    /** Prefixes of matching classes that are menu or control procedures, not techniques. */
    private static final Set<String> NON_TECHNIQUE_PREFIXES = Set.of("Set", "SetCustom",
            "Toggle", "Return", "GoTo", "Go", "Display", "Quick", "Main", "Player",
            "Copy", "Disable", "Enable", "Bind", "Open", "Close", "Update");

    // ------------------------------------------------------------------
    // Collect technique names written after a "Technique" field access
    // ------------------------------------------------------------------

    private static void collectTechniqueNames(Path classFile, Set<String> out) {
        try (InputStream in = Files.newInputStream(classFile)) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor,
                                                 String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        /** True right after a field named "Technique" was accessed. */
                        private boolean afterTechniqueField = false;

                        @Override
                        public void visitFieldInsn(int opcode, String owner, String fname, String fdesc) {
                            // This runs for reads and writes on any owner. Only the field access
                            // immediately before the constant counts.
                            afterTechniqueField = "Technique".equals(fname);
                        }

                        @Override
                        public void visitLdcInsn(Object value) {
                            if (afterTechniqueField && value instanceof String s) {
                                String t = s.trim();
                                // A name must be at most 40 characters, start with a letter, and
                                // contain no § or colon. This keeps out coloured lines and "Name:
                                // text" lines.
                                if (!t.isEmpty() && t.length() <= 40 && t.charAt(0) != '§'
                                        && t.indexOf(':') < 0 && Character.isLetter(t.charAt(0))) {
                                    out.add(t);
                                }
                            }
                            // Any constant uses up the flag, whether or not it was accepted.
                            afterTechniqueField = false;
                        }

                        @Override
                        public void visitMethodInsn(int opcode, String owner, String mname,
                                                    String mdesc, boolean itf) {
                            // A method call between the field access and the constant breaks the
                            // link.
                            afterTechniqueField = false;
                        }
                    };
                }
            }, ClassReader.SKIP_FRAMES);
        } catch (Throwable ignored) {
            // unreadable class -> no names
        }
    }

    // ------------------------------------------------------------------
    // Read whole-number double constants that feed a DCMPL/DCMPG
    // ------------------------------------------------------------------

    private static Set<Integer> readComparedIds(Path classFile) {
        Set<Integer> ids = new TreeSet<>();
        try (InputStream in = Files.newInputStream(classFile)) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor,
                                                 String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        private Double pending = null;

                        @Override
                        public void visitLdcInsn(Object value) {
                            // Only a double constant arms the check; a constant of any other type
                            // clears it.
                            pending = (value instanceof Double d) ? d : null;
                        }

                        @Override
                        public void visitInsn(int opcode) {
                            // Field reads and local-variable loads between the constant and the
                            // comparison keep it armed. DCONST_1, the compiler's load of 1.0, arms
                            // it; any other zero-operand instruction clears it.
                            if ((opcode == Opcodes.DCMPG || opcode == Opcodes.DCMPL) && pending != null) {
                                double v = pending;
                                // A move id is a small positive whole number.
                                if (v > 0 && v < 200 && v == Math.floor(v)) {
                                    // The cast is exact because v is whole: 12.0 gives 12, 12.5 is
                                    // rejected, and 200.0 is out of range.
                                    ids.add((int) v);
                                }
                            }
                            pending = opcode == Opcodes.DCONST_1 ? 1.0D : null;
                        }

                        // Method calls and jumps between the constant and the comparison
                        // break the idiom; field accesses do not.
                        @Override public void visitFieldInsn(int opcode, String owner, String fname, String fdesc) { }
                        @Override public void visitMethodInsn(int opcode, String owner, String mname, String mdesc, boolean itf) { pending = null; }
                        @Override public void visitJumpInsn(int opcode, Label label) { pending = null; }
                    };
                }
            }, ClassReader.SKIP_FRAMES);
        } catch (Throwable ignored) {
            // unreadable class -> no ids
        }
        return ids;
    }

    private static String displayName(String fileName, Set<String> techniqueNames) {
        // Drop inner-class suffix if present, then match the dispatch shape.
        String base = fileName;
        int dollar = base.indexOf('$');
        // A '$' at index 0 is kept, since only dollar > 0 cuts the name.
        if (dollar > 0) base = base.substring(0, dollar);
        base = base.replace(".class", "");
        // The ".class" suffix is appended again because the pattern requires it.
        Matcher m = DISPATCH_PATTERN.matcher(base + ".class"); // reuse anchors; fileName may carry $1
        if (!m.matches()) return null;
        String prefix = m.group(1);
        if (prefix.isBlank()) return null;
        // Prefer the exact name the mod uses in-game, harvested from its code.
        String flat = prefix.replace(" ", "").toLowerCase(Locale.ROOT);
        for (String candidate : techniqueNames) {
            if (candidate.replace(" ", "").toLowerCase(Locale.ROOT).equals(flat)) return candidate;
        }
        return splitCamelCase(prefix);
    }

    /** "InfinityCurseTechnique" -> "Infinity Curse Technique". */
    private static String splitCamelCase(String s) {
        StringBuilder out = new StringBuilder(s.length() + 4);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A space is only inserted at a lower-to-upper change, so runs of capitals stay
            // joined: "RCTBoost" stays "RCTBoost".
            if (i > 0 && Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1))) {
                out.append(' ');
            }
            out.append(c);
        }
        return out.toString();
    }
}
