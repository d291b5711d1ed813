/*
 * Keeps per-technique, per-move settings (cooldown, damage and CE cost for each cast variant, plus
 * names and flags) in a JSON file in the Forge config directory, and serves them through static
 * accessors. All state hangs off the single static root tree: load replaces it from disk,
 * applyNetworkSnapshot replaces it from a list, and the other setters mutate it in memory only, so
 * nothing reaches disk until save runs. A value of -1 means "not set"; getters clamp on read, and
 * the getBest* methods pick the variant returned by CooldownVariant.match, falling back to base
 * for cooldown and CE but not for damage. Technique keys are trimmed names, and move keys are
 * ability ids written in decimal.
 */
package com.jaldedor.innatetweaker.config;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.compat.CursedFateMoves;
import com.jaldedor.innatetweaker.util.CursedFateAccess;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Every method that touches root is synchronized on the class, so lookups, edits and saves from
 * different threads run one at a time; the clamp helpers and normalizeTechniqueKey are pure and
 * need no lock.
 */
public final class CooldownConfigStore {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    // Single config file, migrated from the older innatebalance-cooldowns.json.
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("innatetweaker.json");
    /**
     * Read only when the new file is missing; it is never written or deleted here.
     */
    private static final Path LEGACY_CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("innatebalance-cooldowns.json");

    private static RootConfig root = new RootConfig();

    private CooldownConfigStore() {
    }

    /**
     * Loads innatetweaker.json. When only the legacy innatebalance-cooldowns.json exists,
     * its settings are read instead and then written to the new file.
     */
    public static synchronized void load() {
        Path source = CONFIG_PATH;

        // When neither file exists, the defaults (discovery on, no techniques) are written at once
        // so a file exists after the first boot.
        if (!Files.exists(CONFIG_PATH)) {
            if (!Files.exists(LEGACY_CONFIG_PATH)) {
                root = new RootConfig();
                save();
                return;
            }

            InnateTweaker.LOGGER.info("Migrating settings from {} to {}", LEGACY_CONFIG_PATH, CONFIG_PATH);
            source = LEGACY_CONFIG_PATH;
        }

        try (Reader reader = Files.newBufferedReader(source)) {
            // Gson returns null for an empty file, hence the fallback below; JSON keys missing
            // from the file keep the field initializers, while explicit nulls are repaired by
            // normalizeRoot.
            RootConfig loaded = GSON.fromJson(reader, RootConfig.class);

            root = loaded == null ? new RootConfig() : loaded;
            normalizeRoot();
        } catch (Exception ex) {
            InnateTweaker.LOGGER.error("Failed to load {}", source, ex);
            root = new RootConfig();
        }

        // Move settings stored under legacy puppet category keys to the current keys.
        boolean renamed = migratePuppetCategoryNames();

        // Write straight to the new file so subsequent boots use it directly.
        if (source != CONFIG_PATH || renamed) {
            save();
        }
    }

    /**
     * Moves each entry stored under a legacy puppet category key to the current key,
     * merging its moves into an existing entry without overwriting. Returns whether
     * anything changed.
     */
    private static boolean migratePuppetCategoryNames() {
        if (root == null || root.techniques == null) {
            return false;
        }

        boolean changed = false;

        for (String frame : CursedFateAccess.PUPPET_FRAMES) {
            String oldKey = CursedFateAccess.legacyPuppetCategory(frame);
            String newKey = CursedFateAccess.puppetCategory(frame);

            // Removing first means the legacy key is gone whether the entry is moved whole or
            // merged.
            TechniqueConfig old = root.techniques.remove(oldKey);

            if (old == null) {
                continue;
            }

            TechniqueConfig existing = root.techniques.get(newKey);

            if (existing == null) {
                root.techniques.put(newKey, old);
            } else {
                // A legacy entry with no moves map is simply dropped once its key is removed.
                if (old.moves != null) {
                    if (existing.moves == null) {
                        existing.moves = new LinkedHashMap<>();
                    }

                    // Entries already under the new key win: if the old key holds moves "3" and
                    // "5" and the new key holds "3", only "5" is copied over.
                    old.moves.forEach(existing.moves::putIfAbsent);
                }
            }

            // Set even when the merge added nothing, because the removed legacy key must still be
            // written out.
            changed = true;

            InnateTweaker.LOGGER.info("Migrated puppet category '{}' -> '{}'", oldKey, newKey);
        }

        return changed;
    }

    /**
     * Repairs the tree after deserialization: null maps become empty ones and every non-finite
     * number becomes -1. It runs at the start of save, entries and every lookup, so callers can
     * rely on non-null moves maps for every non-null technique entry. Null technique or move
     * entries are skipped, not removed.
     */
    private static void normalizeRoot() {
        if (root.techniques == null) {
            root.techniques = new LinkedHashMap<>();
        }

        for (TechniqueConfig techniqueConfig : root.techniques.values()) {
            if (techniqueConfig == null) {
                continue;
            }

            if (techniqueConfig.moves == null) {
                techniqueConfig.moves = new LinkedHashMap<>();
                // A freshly created map has no moves to check.
                continue;
            }

            for (MoveCooldown moveCooldown : techniqueConfig.moves.values()) {
                if (moveCooldown == null) {
                    continue;
                }

                // Must run before the baseCooldown reset below: a legacy entry with only
                // "cooldown": 12 has baseCooldown NaN, so base becomes 12 here instead of being
                // forced to -1.
                if (!Double.isFinite(moveCooldown.baseCooldown) && Double.isFinite(moveCooldown.cooldown)) {
                    moveCooldown.baseCooldown = moveCooldown.cooldown;
                }

                if (!Double.isFinite(moveCooldown.chantCooldown)) {
                    moveCooldown.chantCooldown = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.flowCooldown)) {
                    moveCooldown.flowCooldown = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.maxOutputCooldown)) {
                    moveCooldown.maxOutputCooldown = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.chantMaxCooldown)) {
                    moveCooldown.chantMaxCooldown = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.flowMaxCooldown)) {
                    moveCooldown.flowMaxCooldown = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.chantFlowCooldown)) {
                    moveCooldown.chantFlowCooldown = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.baseCooldown)) {
                    moveCooldown.baseCooldown = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.damage)) {
                    moveCooldown.damage = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.chantDamage)) {
                    moveCooldown.chantDamage = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.flowDamage)) {
                    moveCooldown.flowDamage = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.maxOutputDamage)) {
                    moveCooldown.maxOutputDamage = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.chantMaxDamage)) {
                    moveCooldown.chantMaxDamage = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.flowMaxDamage)) {
                    moveCooldown.flowMaxDamage = -1.0D;
                }

                if (!Double.isFinite(moveCooldown.chantFlowDamage)) {
                    moveCooldown.chantFlowDamage = -1.0D;
                }

                // CE fields are reached through the variant accessor, so every CooldownVariant
                // constant is covered without naming each field.
                for (CooldownVariant variant : CooldownVariant.values()) {
                    if (!Double.isFinite(moveCooldown.getCe(variant))) {
                        moveCooldown.setCe(variant, -1.0D);
                    }
                }

                // Keeps the cooldown field in the file mirroring the base value after repairs.
                moveCooldown.cooldown = moveCooldown.baseCooldown;
            }
        }
    }

    /**
     * Normalizing first also matters for serialization: a fresh MoveCooldown holds NaN in
     * baseCooldown, and Gson by default refuses to write NaN.
     */
    public static synchronized void save() {
        try {
            normalizeRoot();
            // The config directory may not exist yet on a first run.
            Files.createDirectories(CONFIG_PATH.getParent());

            // The default open options truncate the existing file, so the whole tree is rewritten
            // each time.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException ex) {
            InnateTweaker.LOGGER.error("Failed to save {}", CONFIG_PATH, ex);
        }
    }

    public static synchronized double getCooldown(String technique, int abilityId) {
        return getCooldown(technique, abilityId, CooldownVariant.BASE);
    }

    /**
     * Returns -1 both when the move has no entry and when the variant was never set; a stored 450
     * reads back as 300 after clamping. Lookups with create false add no entries.
     */
    public static synchronized double getCooldown(String technique, int abilityId, CooldownVariant variant) {
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, false);

        if (moveCooldown == null) {
            return -1.0D;
        }

        return clamp(moveCooldown.get(variant));
    }

    /**
     * The configured cooldown for the exact variant of the cast being used (Chant +
     * Flow + Max = "Chant Flow Maximum Output Cooldown"), falling back to the base
     * cooldown when that variant was never set.
     */
    public static synchronized double getBestCooldown(String rawTechnique, int abilityId, boolean chant, boolean flow, boolean maxOutput) {
        // The technique is replaced by the key that CursedFateMoves.resolveOwner returns for this
        // ability id before any lookup.
        String technique = CursedFateMoves.resolveOwner(rawTechnique, abilityId);
        CooldownVariant variant = CooldownVariant.match(chant, flow, maxOutput);

        // match may return null for a flag combination; then, as for BASE, only the base cooldown
        // is consulted.
        if (variant != null && variant != CooldownVariant.BASE) {
            double value = getCooldown(technique, abilityId, variant);

            // Because clamp floors at -1, any value below zero counts as unset: a variant stored
            // as -1 with base 10 yields 10.
            if (value >= 0.0D) {
                return value;
            }
        }

        return getCooldown(technique, abilityId, CooldownVariant.BASE);
    }

    public static synchronized double getDamage(String technique, int abilityId, CooldownVariant variant) {
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, false);

        if (moveCooldown == null) {
            return -1.0D;
        }

        // A null variant reads the base damage.
        return clampDamage(moveCooldown.getDamage(variant == null ? CooldownVariant.BASE : variant));
    }

    /**
     * The configured damage for the exact variant of the cast being used (Chant +
     * Flow + Max = "Chant Flow Maximum Output Damage"), or -1 when no damage was set
     * for that variant. Damage has no base-value fallback (unlike cooldown).
     */
    public static synchronized double getBestDamage(String rawTechnique, int abilityId, boolean chant, boolean flow, boolean maxOutput) {
        String technique = CursedFateMoves.resolveOwner(rawTechnique, abilityId);
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, false);

        if (moveCooldown == null) {
            return -1.0D;
        }

        CooldownVariant variant = CooldownVariant.match(chant, flow, maxOutput);

        // With no matched variant there is no base fallback; a match of BASE itself does return
        // the base damage.
        if (variant == null) {
            return -1.0D;
        }

        return clampDamage(moveCooldown.getDamage(variant));
    }

    /** The matched damage variant when it has a value set, else base. */
    public static synchronized CooldownVariant bestDamageVariant(String technique, int abilityId, boolean chant, boolean flow, boolean maxOutput) {
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, false);

        if (moveCooldown == null) {
            return CooldownVariant.BASE;
        }

        CooldownVariant variant = CooldownVariant.match(chant, flow, maxOutput);

        if (variant != null && variant != CooldownVariant.BASE
                && clampDamage(moveCooldown.getDamage(variant)) >= 0.0D) {
            return variant;
        }

        return CooldownVariant.BASE;
    }

    public static synchronized void setDamage(String technique, int abilityId, CooldownVariant variant, double damage) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }

        // Creating the entry happens even when the value is -1, so clearing damage on an unknown
        // move leaves an empty entry behind.
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, true);

        if (moveCooldown == null) {
            return;
        }

        // Clamped into [-1, 100000]; a request of -5 stores -1, which clears the variant.
        moveCooldown.setDamage(variant == null ? CooldownVariant.BASE : variant, clampDamage(damage));
    }

    public static synchronized void clearDamage(String technique, int abilityId, CooldownVariant variant) {
        setDamage(technique, abilityId, variant, -1.0D);
    }

    /** Configured CE cost for the exact variant, or -1 when none was set. */
    public static synchronized double getCe(String technique, int abilityId, CooldownVariant variant) {
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, false);
        if (moveCooldown == null) {
            return -1.0D;
        }

        return clampCe(moveCooldown.getCe(variant == null ? CooldownVariant.BASE : variant));
    }

    /**
     * The configured CE cost for the exact variant of the cast being used
     * (Chant + Flow + Max = "Chant Flow Maximum Output Cost"), falling back to the
     * base CE cost when that variant was never set, or -1 when nothing is set.
     */
    public static synchronized double getBestCe(String rawTechnique, int abilityId, boolean chant, boolean flow, boolean maxOutput) {
        // Resolves the owning technique the same way getBestCooldown does.
        String technique = CursedFateMoves.resolveOwner(rawTechnique, abilityId);
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, false);
        if (moveCooldown == null) {
            return -1.0D;
        }

        CooldownVariant variant = CooldownVariant.match(chant, flow, maxOutput);
        if (variant != null && variant != CooldownVariant.BASE) {
            // Any value below zero counts as unset, so an unset variant falls through to the base
            // cost, itself -1 when never set.
            double value = clampCe(moveCooldown.getCe(variant));
            if (value >= 0.0D) {
                return value;
            }
        }

        return clampCe(moveCooldown.getCe(CooldownVariant.BASE));
    }

    public static synchronized void setCe(String technique, int abilityId, CooldownVariant variant, double ce) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }

        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, true);
        if (moveCooldown == null) {
            return;
        }

        // A null variant writes the base cost.
        moveCooldown.setCe(variant == null ? CooldownVariant.BASE : variant, clampCe(ce));
    }

    /** User-defined custom control title; empty when none. */
    public static synchronized String getCustomName(String technique, int abilityId) {
        MoveCooldown mc = getMoveCooldown(technique, abilityId, false);
        // A missing entry and an empty name both give "".
        return mc != null && mc.customName != null ? mc.customName : "";
    }

    /** Cached display name of a move; empty when none. */
    public static synchronized String getCachedName(String technique, int abilityId) {
        MoveCooldown mc = getMoveCooldown(technique, abilityId, false);
        return mc != null && mc.cachedName != null ? mc.cachedName : "";
    }

    /** Caches the display name for a move that already has an entry. */
    public static synchronized void setCachedName(String technique, int abilityId, String name) {
        if (technique == null || technique.isBlank() || abilityId <= 0 || name == null || name.isBlank()) {
            return;
        }

        // Lookup without creation, so caching a name never makes a move appear in the config.
        MoveCooldown mc = getMoveCooldown(technique, abilityId, false);
        // Skips the write when the name is unchanged.
        if (mc != null && !name.equals(mc.cachedName)) {
            mc.cachedName = name;
        }
    }

    public static synchronized void setCustomName(String technique, int abilityId, String name) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }

        // Unlike setCachedName, this creates the entry if the move has none.
        MoveCooldown mc = getMoveCooldown(technique, abilityId, true);
        if (mc != null) {
            // Null becomes "" and whitespace is trimmed, so an all-blank name reads back as no
            // custom name.
            mc.customName = name == null ? "" : name.trim();
        }
    }

    /** Whether discovery mode is enabled. */
    public static synchronized boolean isDiscoveryEnabled() {
        return root != null && root.discovery;
    }

    /** Toggles discovery mode. */
    public static synchronized void setDiscoveryEnabled(boolean enabled) {
        if (root != null) {
            root.discovery = enabled;
        }
    }

    public static synchronized void clearCe(String technique, int abilityId, CooldownVariant variant) {
        setCe(technique, abilityId, variant, -1.0D);
    }

    /** Clamps a CE cost; non-finite (or below -1) collapse to -1 ("not set"). */
    public static double clampCe(double ce) {
        if (!Double.isFinite(ce)) {
            return -1.0D;
        }

        // Example: 250000 becomes 100000 and -7 becomes -1.
        return Math.max(-1.0D, Math.min(100000.0D, ce));
    }

    public static synchronized void setCooldown(String technique, int abilityId, double cooldown) {
        setCooldown(technique, abilityId, CooldownVariant.BASE, cooldown);
    }

    public static synchronized void setCooldown(String technique, int abilityId, CooldownVariant variant, double cooldown) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }

        // Creates the technique and move entries when missing, whatever the value.
        MoveCooldown moveCooldown = getMoveCooldown(technique, abilityId, true);

        if (moveCooldown == null) {
            return;
        }

        moveCooldown.set(variant, clamp(cooldown));
        // For BASE this repeats what set already did; for other variants it re-syncs the mirror.
        // On a brand-new entry baseCooldown is still NaN, so cooldown briefly holds NaN too; get
        // and clamp read that as -1, and the next normalizeRoot turns both into -1.
        moveCooldown.cooldown = moveCooldown.baseCooldown;
    }

    public static synchronized void clearCooldown(String technique, int abilityId) {
        clearCooldown(technique, abilityId, CooldownVariant.BASE);
    }

    public static synchronized void clearCooldown(String technique, int abilityId, CooldownVariant variant) {
        setCooldown(technique, abilityId, variant, -1.0D);
    }

    /**
     * Discards the entire local store and rebuilds it from the given entries, unlike
     * {@link #replaceAll}, which only overlays them onto what is already stored.
     */
    public static synchronized void applyNetworkSnapshot(List<CooldownEntry> entries) {
        // The replacement is not saved to disk here.
        root = new RootConfig();

        if (entries != null) {
            for (CooldownEntry entry : entries) {
                if (entry == null) {
                    continue;
                }

                // Each setter looks the move up with creation on, so every entry with a non-blank
                // technique and positive id creates a move entry even when all three values are
                // -1.
                setCooldown(entry.technique(), entry.abilityId(), entry.variant(), entry.cooldown());
                setDamage(entry.technique(), entry.abilityId(), entry.variant(), entry.damage());
                setCe(entry.technique(), entry.abilityId(), entry.variant(), entry.ce());
            }
        }
    }

    public static synchronized void replaceAll(List<CooldownEntry> entries) {
        if (entries == null) {
            return;
        }

        for (CooldownEntry entry : entries) {
            if (entry == null) {
                continue;
            }

            // An entry with no value for any field is skipped when the move has no entry
            // yet, so no empty entry gets created for it.
            boolean allUnset = entry.cooldown() < 0.0D && entry.damage() < 0.0D && entry.ce() < 0.0D;

            // When the move already exists, unset values still go through below and clear that
            // variant.
            if (allUnset && getMoveCooldown(entry.technique(), entry.abilityId(), false) == null) {
                continue;
            }

            setCooldown(entry.technique(), entry.abilityId(), entry.variant(), entry.cooldown());
            setDamage(entry.technique(), entry.abilityId(), entry.variant(), entry.damage());
            setCe(entry.technique(), entry.abilityId(), entry.variant(), entry.ce());
        }
    }

    public static synchronized List<CooldownEntry> entries() {
        // Normalizing first guarantees non-null moves maps and finite numbers before flattening.
        normalizeRoot();

        List<CooldownEntry> result = new ArrayList<>();

        if (root.techniques == null) {
            return result;
        }

        root.techniques.forEach((technique, techniqueConfig) -> {
            if (techniqueConfig == null || techniqueConfig.moves == null) {
                return;
            }

            techniqueConfig.moves.forEach((abilityIdText, cooldown) -> {
                if (cooldown == null) {
                    return;
                }

                try {
                    // Move keys that are not plain integers are skipped silently; unlike
                    // knownTechniqueMoves, keys are not trimmed and zero or negative ids are kept.
                    int abilityId = Integer.parseInt(abilityIdText);

                    // Produces one entry per CooldownVariant constant for each move, so two moves
                    // under a seven-variant enum would give fourteen entries.
                    for (CooldownVariant variant : CooldownVariant.values()) {
                        result.add(new CooldownEntry(technique, abilityId, variant, clamp(cooldown.get(variant)),
                                clampDamage(cooldown.getDamage(variant)), clampCe(cooldown.getCe(variant))));
                    }
                } catch (NumberFormatException ignored) {
                }
            });
        });

        return result;
    }

    /**
     * Central lookup used by the getters and setters. Blank techniques and ids of zero or less
     * give null without touching the tree; otherwise the whole tree is normalized first, so each
     * call costs time in proportion to all stored moves. With create false the maps are only read.
     */
    private static MoveCooldown getMoveCooldown(String technique, int abilityId, boolean create) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return null;
        }

        normalizeRoot();

        // Trimming makes " Foo " and "Foo" the same key; case is kept.
        String techniqueKey = normalizeTechniqueKey(technique);
        TechniqueConfig techniqueConfig = root.techniques.get(techniqueKey);

        if (techniqueConfig == null) {
            if (!create) {
                return null;
            }

            techniqueConfig = new TechniqueConfig();
            root.techniques.put(techniqueKey, techniqueConfig);
        }

        if (techniqueConfig.moves == null) {
            techniqueConfig.moves = new LinkedHashMap<>();
        }

        // Keys are plain decimal, so id 42 looks up "42"; a hand-written "042" in the file never
        // matches.
        String moveKey = Integer.toString(abilityId);
        MoveCooldown moveCooldown = techniqueConfig.moves.get(moveKey);

        if (moveCooldown == null && create) {
            moveCooldown = new MoveCooldown();
            techniqueConfig.moves.put(moveKey, moveCooldown);
        }

        return moveCooldown;
    }

    public static double clamp(double cooldown) {
        if (!Double.isFinite(cooldown)) {
            return -1.0D;
        }

        // Cooldowns live in [-1, 300]: NaN becomes -1 and 301.5 becomes 300.
        return Math.max(-1.0D, Math.min(300.0D, cooldown));
    }

    public static double clampDamage(double damage) {
        if (!Double.isFinite(damage)) {
            return -1.0D;
        }

        return Math.max(-1.0D, Math.min(100000.0D, damage));
    }

    public static String normalizeTechniqueKey(String technique) {
        // Null maps to "", which the lookup guards then reject as blank.
        return technique == null ? "" : technique.trim();
    }

    /**
     * Technique keys, as stored, mapped to the positive move ability ids stored under
     * them, sorted ascending. Techniques without any such id are left out.
     */
    public static synchronized Map<String, List<Integer>> knownTechniqueMoves() {
        Map<String, List<Integer>> result = new LinkedHashMap<>();

        if (root == null || root.techniques == null) {
            return result;
        }

        root.techniques.forEach((technique, techniqueConfig) -> {
            if (techniqueConfig == null || techniqueConfig.moves == null) {
                return;
            }

            List<Integer> ids = new ArrayList<>();
            techniqueConfig.moves.keySet().forEach(idText -> {
                try {
                    // Trimming here lets keys like " 7" count, and ids of zero or less are
                    // dropped.
                    int id = Integer.parseInt(idText.trim());
                    if (id > 0) {
                        ids.add(id);
                    }
                } catch (NumberFormatException ignored) {
                }
            });

            // Numeric sort, so keys "10" and "2" come out as [2, 10].
            ids.sort(Integer::compareTo);

            if (!ids.isEmpty()) {
                // Each list is a fresh ArrayList, so changing it does not touch the store.
                result.put(technique, ids);
            }
        });

        return result;
    }

    /** Whether a move is flagged as a CE move in the custom page. */
    public static synchronized boolean isCeType(String technique, int abilityId) {
        MoveCooldown mc = getMoveCooldown(technique, abilityId, false);
        return mc != null && mc.ceType;
    }

    /** Sets the CE-move flag for a move that already has an entry. */
    public static synchronized void setCeType(String technique, int abilityId, boolean ceType) {
        // Without creation, the flag can only be set after the move has an entry, for example via
        // ensureMove.
        MoveCooldown mc = getMoveCooldown(technique, abilityId, false);
        if (mc != null) {
            mc.ceType = ceType;
        }
    }

    /** Creates the move's cooldown/damage/CE entry so it shows in the config page. */
    public static synchronized void ensureMove(String technique, int abilityId) {
        if (technique == null || technique.isBlank() || abilityId <= 0) {
            return;
        }

        // The created entry starts with every value at -1 and baseCooldown NaN until the next
        // normalizeRoot.
        getMoveCooldown(technique, abilityId, true);
    }

    /** Removes a move's saved entry (cooldown/damage/CE); returns whether one existed. */
    public static synchronized boolean removeMove(String technique, int abilityId) {
        if (technique == null || technique.isBlank() || abilityId <= 0 || root == null || root.techniques == null) {
            return false;
        }

        TechniqueConfig techniqueConfig = root.techniques.get(normalizeTechniqueKey(technique));

        if (techniqueConfig == null || techniqueConfig.moves == null) {
            return false;
        }

        // The technique entry stays even when its last move is removed, and nothing is saved here.
        return techniqueConfig.moves.remove(Integer.toString(abilityId)) != null;
    }

    /**
     * Field names double as JSON keys in innatetweaker.json.
     */
    private static final class RootConfig {

        // Discovery mode; on by default and persisted in innatetweaker.json.
        boolean discovery = true;

        /**
         * The initializer applies when the file has no techniques key; an explicit null is
         * replaced by normalizeRoot.
         */
        Map<String, TechniqueConfig> techniques = new LinkedHashMap<>();
    }

    private static final class TechniqueConfig {

        Map<String, MoveCooldown> moves = new LinkedHashMap<>();
    }

    /**
     * Every field here is serialized under its own name; all numeric settings use -1 for "not
     * set".
     */
    private static final class MoveCooldown {

        // Free-text rename used as the control label in the custom page.
        String     customName    = "";

        // The move's last cached display name.
        String     cachedName    = "";

        // Flags a move whose cost is CE.
        boolean    ceType        = false;

        // Custom-page sort position; -1 = unassigned.
        int        learnOrder    = -1;

        /**
         * Mirrors baseCooldown and is what older files stored as the only cooldown.
         */
        double     cooldown      = -1.0D;
        /**
         * NaN marks "absent from the file", distinct from an explicit -1, so normalizeRoot can
         * adopt a legacy cooldown value.
         */
        double     baseCooldown = Double.NaN;
        double     chantCooldown = -1.0D;
        double     flowCooldown = -1.0D;
        double     maxOutputCooldown = -1.0D;
        double     chantMaxCooldown = -1.0D;
        double     flowMaxCooldown = -1.0D;
        double     chantFlowCooldown = -1.0D;

        // Configured damage per variant (-1 = not set).
        double     damage            = -1.0D;
        double     chantDamage       = -1.0D;
        double     flowDamage        = -1.0D;
        double     maxOutputDamage   = -1.0D;
        double     chantMaxDamage    = -1.0D;
        double     flowMaxDamage     = -1.0D;
        double     chantFlowDamage   = -1.0D;

        // Configured Cursed Energy cost per variant (-1 = not set).
        double     ce            = -1.0D;
        double     chantCe       = -1.0D;
        double     flowCe        = -1.0D;
        double     maxOutputCe   = -1.0D;
        double     chantMaxCe    = -1.0D;
        double     flowMaxCe     = -1.0D;
        double     chantFlowCe   = -1.0D;

        /**
         * A null variant maps to BASE; this switch expression must cover every enum constant to
         * compile, while the statement switches in the setters would silently skip a new one.
         */
        double getCe(CooldownVariant variant) {
            CooldownVariant v = variant == null ? CooldownVariant.BASE : variant;
            return switch (v) {
                case CHANT         -> chantCe;
                case FLOW          -> flowCe;
                case MAX_OUTPUT    -> maxOutputCe;
                case CHANT_MAX     -> chantMaxCe;
                case FLOW_MAX      -> flowMaxCe;
                case CHANT_FLOW    -> chantFlowCe;
                case BASE          -> ce;
            };
        }

        void setCe(CooldownVariant variant, double value) {
            CooldownVariant v = variant == null ? CooldownVariant.BASE : variant;
            switch (v) {
                case CHANT         -> chantCe = value;
                case FLOW          -> flowCe = value;
                case MAX_OUTPUT    -> maxOutputCe = value;
                case CHANT_MAX     -> chantMaxCe = value;
                case FLOW_MAX      -> flowMaxCe = value;
                case CHANT_FLOW    -> chantFlowCe = value;
                case BASE          -> ce = value;
            }
        }

        double getDamage(CooldownVariant variant) {
            CooldownVariant v = variant == null ? CooldownVariant.BASE : variant;
            return switch (v) {
                case CHANT         -> chantDamage;
                case FLOW          -> flowDamage;
                case MAX_OUTPUT    -> maxOutputDamage;
                case CHANT_MAX     -> chantMaxDamage;
                case FLOW_MAX      -> flowMaxDamage;
                case CHANT_FLOW    -> chantFlowDamage;
                case BASE          -> damage;
            };
        }

        void setDamage(CooldownVariant variant, double value) {
            CooldownVariant v = variant == null ? CooldownVariant.BASE : variant;
            switch (v) {
                case CHANT         -> chantDamage = value;
                case FLOW          -> flowDamage = value;
                case MAX_OUTPUT    -> maxOutputDamage = value;
                case CHANT_MAX     -> chantMaxDamage = value;
                case FLOW_MAX      -> flowMaxDamage = value;
                case CHANT_FLOW    -> chantFlowDamage = value;
                case BASE          -> damage = value;
            }
        }

        double get(CooldownVariant variant) {
            CooldownVariant cooldownVariant = variant == null ? CooldownVariant.BASE : variant;

            return switch (cooldownVariant) {
                case CHANT -> chantCooldown;
                case FLOW -> flowCooldown;
                case MAX_OUTPUT -> maxOutputCooldown;
                case CHANT_MAX -> chantMaxCooldown;
                case FLOW_MAX -> flowMaxCooldown;
                case CHANT_FLOW -> chantFlowCooldown;
                // Falls back to the mirror while baseCooldown is still NaN, as on an entry not yet
                // normalized.
                case BASE -> Double.isFinite(baseCooldown) ? baseCooldown : cooldown;
            };
        }

        void set(CooldownVariant variant, double value) {
            CooldownVariant cooldownVariant = variant == null ? CooldownVariant.BASE : variant;

            switch (cooldownVariant) {
                case CHANT -> chantCooldown = value;
                case FLOW -> flowCooldown = value;
                case MAX_OUTPUT -> maxOutputCooldown = value;
                case CHANT_MAX -> chantMaxCooldown = value;
                case FLOW_MAX -> flowMaxCooldown = value;
                case CHANT_FLOW -> chantFlowCooldown = value;
                // Writing both fields keeps the mirror in step with the base value.
                case BASE -> {
                    baseCooldown = value;
                    cooldown = value;
                }
            }
        }
    }
}
