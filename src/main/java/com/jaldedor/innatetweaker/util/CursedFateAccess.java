package com.jaldedor.innatetweaker.util;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.compat.MechamaruCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Reflective access to Cursed Fate's player-variables capability. Reads swallow every failure and
 * fall back to "", 0, false or null, so callers never see an exception from a missing or renamed
 * field.
 */
public final class CursedFateAccess {
    private static Capability<?> playerVariablesCapability;
    private static boolean capabilityLookupAttempted;
    /**
     * Inclusive range of Innate ability ids treated as puppet casts, 44 through 49.
     */
    private static final int FIRST_PUPPET_ABILITY = 44;
    private static final int LAST_PUPPET_ABILITY = 49;

    private CursedFateAccess() {
    }

    /**
     * Returns EMPTY (not targetable, id 0) when the player variables are unavailable.
     */
    public static PlayerAbilityContext getAbilityContext(Entity entity) {
        Object variables = getPlayerVariables(entity);
        if (variables == null) {
            return PlayerAbilityContext.EMPTY;
        }

        String menu = getStringField(variables, "Menu");
        String technique = getStringField(variables, "Technique");

        // Prefer the ability in the held slot, falling back to AbilityToCast.
        int abilityId = 0;
        // Slot numbers are stored as doubles and are rounded, so 2.9999 reads as slot 3. Only held
        // values 1 to 22 map to an AbilityNum field.
        int held = (int) Math.round(getDoubleField(variables, "AbilityNumHeld"));
        if (held >= 1 && held <= 22) {
            abilityId = (int) Math.round(getDoubleField(variables, "AbilityNum" + held));
        }
        // An out-of-range held slot, or an empty one (id 0 or below), falls back to AbilityToCast.
        if (abilityId <= 0) {
            abilityId = (int) Math.round(getDoubleField(variables, "AbilityToCast"));
        }
        boolean chant = getBooleanField(variables, "Chant");
        boolean flow = getBooleanField(variables, "Flow");
        // Either field turns max output on. Each is read as a boolean or as a non-zero number.
        boolean maxOutput = getBooleanField(variables, "MaximumOutputEnabled")
                || getBooleanField(variables, "MaximumOutput");

        // Innate puppet abilities carry the active Mechamaru frame as a sub-category.
        boolean innate = "Innate".equalsIgnoreCase(menu);
        // The puppet frame is read only for Innate casts with ids 44 to 49. Every other cast gets
        // "", which categoryKey ignores.
        String puppet = innate && isPuppetAbility(abilityId) ? getPuppetVariantName(entity) : "";
        return new PlayerAbilityContext(menu, technique, abilityId, chant, flow, maxOutput, puppet);
    }

    /**
     * Cursed Fate's six equipped move slots, read from the player's capability.
     * technique is the Technique field ("" when none is set) and abilityIds are the
     * filled MenuAbilitySlotId1..6 (empty slots skipped).
     */
    public static EquippedSlots getEquippedSlots(Entity entity) {
        Object variables = getPlayerVariables(entity);
        if (variables == null) {
            return new EquippedSlots("", List.of());
        }
        String technique = getStringField(variables, "Technique");
        ArrayList<Integer> ids = new ArrayList<>(6);
        for (int i = 1; i <= 6; i++) {
            // An id of 0 or below marks an empty slot.
            int id = (int) Math.round(getDoubleField(variables, "MenuAbilitySlotId" + i));
            if (id > 0) {
                ids.add(id);
            }
        }
        return new EquippedSlots(technique == null ? "" : technique, ids);
    }

    /** The equipped loadout read from a player's CF capability. */
    public record EquippedSlots(String technique, List<Integer> abilityIds) {
    }

    /**
     * In-game move names from the {@code AbilityMenuDescribsion1..6} capability
     * fields, for each filled slot.
     *
     * @return abilityId -> cleaned in-game display name (trimmed, formatting stripped).
     */
    public static Map<Integer, String> getEquippedMenuNames(Entity entity) {
        Map<Integer, String> out = new LinkedHashMap<>();
        Object vars = getPlayerVariables(entity);
        if (vars == null) {
            return out;
        }
        for (int i = 1; i <= 6; i++) {
            int id = (int) Math.round(getDoubleField(vars, "MenuAbilitySlotId" + i));
            if (id <= 0) {
                continue;
            }
            String raw = getStringField(vars, "AbilityMenuDescribsion" + i);
            String clean = cleanMenuName(raw);
            if (!clean.isBlank()) {
                // When one id fills several slots, putIfAbsent keeps the name from the lowest
                // slot.
                out.putIfAbsent(id, clean);
            }
        }
        return out;
    }

    /** Strip section-sign formatting codes, keep the part before ':' and cap at 32 chars. */
    private static String cleanMenuName(String raw) {
        if (raw == null) {
            return "";
        }
        // Example: "§aFire Arrow: shoots" becomes "Fire Arrow" once the code is removed and the
        // text is cut at ':'.
        String s = raw.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "").trim();
        int colon = s.indexOf(':');
        // The check is colon > 0, so a leading ':' leaves the string whole instead of emptying it.
        if (colon > 0) {
            s = s.substring(0, colon).trim();
        }
        if (s.length() > 32) {
            // Trimmed again after the cut, so the result can be shorter than 32.
            s = s.substring(0, 32).trim();
        }
        return s;
    }

    /**
     * Null until the first lookup. It becomes false once the Mechamaru class is not found, and
     * every later call then returns "" at once.
     */
    private static Boolean mechamaruPresent = null;

    public static final String PUPPET_TECHNIQUE = "Puppet Manipulation";

    /** Per-frame category string for a puppet variant, e.g. "Puppet Scout". */
    public static String puppetCategory(String variant) {
        return "Puppet " + variant;
    }

    /** Older per-frame category form. */
    public static String legacyPuppetCategory(String variant) {
        return "Puppet Manipulation - " + variant;
    }

    /** The Mechamaru puppet frame names. */
    public static final String[] PUPPET_FRAMES = {
            "Standard", "Modeled", "Drill", "Scout", "Reinforced"
    };

    // Last known frame per player, used when the current frame can't be read.
    private static final Map<UUID, String> LAST_PUPPET_FRAME =
            new ConcurrentHashMap<>();

    public static boolean isMechamaruLoaded() {
        return MechamaruCompat.isLoaded();
    }

    /** Cursed Fate's puppet casts: Innate abilities 44..49. */
    public static boolean isPuppetAbility(int abilityId) {
        return abilityId >= FIRST_PUPPET_ABILITY && abilityId <= LAST_PUPPET_ABILITY;
    }

    /**
     * The active puppet frame name, or "" when Mechamaru is absent or no frame is
     * known. Read by reflection through PuppetVariantManager: controlledVariant for
     * server players, otherwise variant(entity). When the read yields nothing or
     * fails, the last known frame for the entity is returned.
     */
    public static String getPuppetVariantName(Entity entity) {
        if (entity == null) return "";
        // Skips the reflective lookup once the class is known to be absent.
        if (mechamaruPresent != null && !mechamaruPresent) return "";
        try {
            Class<?> manager = Class.forName(
                    "com.weakerthanman.mechamarurevivalcompat.variant.PuppetVariantManager");
            mechamaruPresent = true;
            Object variant = null;
            if (entity instanceof ServerPlayer sp) {
                try {
                    variant = manager.getMethod("controlledVariant",
                            ServerPlayer.class).invoke(null, sp);
                } catch (Throwable ignored) {
                    // server lookup failed -- fall through to the shared reader below
                }
            }
            // Reached for entities that are not server players, and when controlledVariant
            // returned null or threw.
            if (variant == null) {
                variant = manager.getMethod("variant",
                        Entity.class).invoke(null, entity);
            }
            // An enum gives its constant name and any other object its string form. Null gives "",
            // which falls back to the last known frame.
            String name = variant instanceof Enum<?> e ? e.name()
                    : (variant == null ? "" : String.valueOf(variant));
            if (name.isBlank()) return lastKnownFrame(entity);
            // STANDARD -> Standard
            String pretty = name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT);
            // Recorded so that a later failed read can still return this frame.
            LAST_PUPPET_FRAME.put(entity.m_20148_(), pretty);
            logMechamaruHookOnce(true, null);
            return pretty;
        } catch (ClassNotFoundException notInstalled) {
            mechamaruPresent = false;
            return "";
        } catch (Throwable drift) {
            logMechamaruHookOnce(false, drift);
            return lastKnownFrame(entity);
        }
    }

    /**
     * Returns "" when no frame has been recorded for the entity.
     */
    private static String lastKnownFrame(Entity entity) {
        String e = entity == null ? null : LAST_PUPPET_FRAME.get(entity.m_20148_());
        return e == null ? "" : e;
    }

    // One log line per side (render/client threads count as CLIENT) and outcome.
    private static final Set<String> HOOK_LOGGED = ConcurrentHashMap.newKeySet();
    private static void logMechamaruHookOnce(boolean ok, Throwable t) {
        String thread = Thread.currentThread().getName().toLowerCase(Locale.ROOT);
        String side = (thread.contains("render") || thread.contains("client")) ? "CLIENT" : "SERVER";
        // The key joins side and outcome, e.g. "CLIENTtrue", so each of the four combinations logs
        // at most once.
        if (!HOOK_LOGGED.add(side + ok)) return;
        if (ok) {
            InnateTweaker.LOGGER.info(
                    "[InnateTweaker] Mechamaru puppet hook OK on {} - per-frame categories active.", side);
        } else {
            InnateTweaker.LOGGER.warn(
                    "[InnateTweaker] Mechamaru puppet hook FAILED on {} - puppet frames will share one category.",
                    side, t);
        }
    }

    private static Object getPlayerVariables(Entity entity) {
        if (entity == null) {
            return null;
        }

        // A null capability means the lookup failed, and every read then yields its fallback.
        Capability<?> capability = getCapability();
        if (capability == null) {
            return null;
        }

        try {
            LazyOptional<?> lazyOptional = entity.getCapability(capability);
            // An entity without the capability gives an empty Optional, so this returns null.
            Optional<?> optional = lazyOptional.resolve();
            return optional.orElse(null);
        } catch (Throwable throwable) {
            InnateTweaker.LOGGER.debug("Unable to read Cursed Fate player variables", throwable);
            return null;
        }
    }

    private static synchronized Capability<?> getCapability() {
        // The lookup runs only once. A failure is not retried, and a null result is cached as
        // well.
        if (capabilityLookupAttempted) {
            return playerVariablesCapability;
        }

        capabilityLookupAttempted = true;
        try {
            Class<?> variablesClass = Class.forName("cursedfate.network.CursedfateModVariables");
            Field field = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY");
            Object value = field.get(null);
            // A value of any other type leaves the capability null.
            if (value instanceof Capability<?> capability) {
                playerVariablesCapability = capability;
            }
        } catch (Throwable throwable) {
            InnateTweaker.LOGGER.error("Could not find Cursed Fate player variables capability", throwable);
        }

        return playerVariablesCapability;
    }

    private static String getStringField(Object variables, String name) {
        try {
            Field field = variables.getClass().getField(name);
            Object value = field.get(variables);
            // A missing field, a null value and a non-String value all read as "".
            return value instanceof String text ? text : "";
        } catch (Throwable throwable) {
            return "";
        }
    }

    private static boolean getBooleanField(Object variables, String name) {
        try {
            Field field = variables.getClass().getField(name);
            Object value = field.get(variables);
            if (value instanceof Boolean b) return b;
            // A numeric flag is true when it is non-zero.
            if (value instanceof Number n) return n.doubleValue() != 0;
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * True when Cursed Fate's BlackFlashBool is set or its BlackFlashTimer is
     * still running for this player.
     */
    public static boolean isBlackFlashActive(Entity player) {
        Object v = getPlayerVariables(player);
        if (v == null) return false;
        if (getBooleanField(v, "BlackFlashBool")) return true;
        // Either condition on its own reports Black Flash as active.
        return getDoubleField(v, "BlackFlashTimer") > 0;
    }

    /** Public read of a numeric CF player variable by field name; 0 when unavailable. */
    public static double readPlayerDouble(Entity player, String field) {
        Object v = getPlayerVariables(player);
        return v == null ? 0 : getDoubleField(v, field);
    }

    /**
     * Whether maximum output is on: MaximumOutputEnabled or MaximumOutput, read as
     * a boolean or a non-zero number.
     */
    public static boolean isMaxOutput(Entity player) {
        Object v = getPlayerVariables(player);
        if (v == null) return false;
        return getBooleanField(v, "MaximumOutputEnabled") || getBooleanField(v, "MaximumOutput");
    }

    private static double getDoubleField(Object variables, String name) {
        try {
            Field field = variables.getClass().getField(name);
            Object value = field.get(variables);
            // Any Number is widened to double. A missing field or a non-numeric value reads as 0.
            return value instanceof Number n ? n.doubleValue() : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    // ---- raw accessors used by the per-cast CE override path ---------------------
    public static Object playerVariables(Entity entity) {
        return getPlayerVariables(entity);
    }

    public static String readString(Object variables, String name) {
        return variables == null ? "" : getStringField(variables, name);
    }

    public static double readDouble(Object variables, String name) {
        return variables == null ? 0 : getDoubleField(variables, name);
    }

    public static void writeString(Object variables, String name, String value) {
        if (variables == null) return;
        try {
            Field field = variables.getClass().getField(name);
            field.set(variables, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes the player's {@code Technique} field (public, or else the declared
     * field made accessible) and syncs the player variables. Returns true when
     * written.
     */
    public static boolean setTechnique(Entity entity, String technique) {
        Object variables = getPlayerVariables(entity);
        if (variables == null || technique == null) return false;
        try {
            Field field;
            // The public field is tried first. Only when no public field exists does it fall back
            // to the declared field.
            try {
                field = variables.getClass().getField("Technique");          // public field
            } catch (NoSuchFieldException notPublic) {
                field = variables.getClass().getDeclaredField("Technique");  // bypass private
                field.setAccessible(true);
            }
            field.set(variables, technique);
            syncPlayerVariables(variables, entity); // ship it to the client
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void writeDouble(Object variables, String name, double value) {
        if (variables == null) return;
        try {
            Field field = variables.getClass().getField(name);
            // setDouble throws for a field that cannot take a double value. The exception is
            // swallowed, and nothing is written.
            field.setDouble(variables, value);
        } catch (Throwable ignored) {
        }
    }

    public static void syncPlayerVariables(Object variables, Entity entity) {
        if (variables == null || entity == null) return;
        try {
            variables.getClass().getMethod("syncPlayerVariables", Entity.class)
                    .invoke(variables, entity);
        } catch (Throwable t) {
            // Best-effort; the sync method may be missing or fail.
        }
    }

    /**
     * Live cast context: the current menu, the technique name, the resolved
     * {@code abilityId}, the cast modifiers and the puppet frame, plus
     * {@link #isInnate()} / {@link #isTargetable()} helpers.
     */
    public record PlayerAbilityContext(
            String menu,
            String technique,
            int abilityId,
            boolean chant,
            boolean flow,
            boolean maxOutput,
            /** Mechamaru variant display name (Standard/Modeled/Drill/Scout/Reinforced),
             *  "" off-puppet -- gives each frame its own category. */
            String puppet) {
        private static final PlayerAbilityContext EMPTY =
                new PlayerAbilityContext("", "", 0, false, false, false, "");

        /** Category keys for the CE, Weapon and Melee menus. */
        public static final String CE_CATEGORY     = "CE";
        public static final String WEAPON_CATEGORY = "Weapon";
        public static final String MELEE_CATEGORY  = "Melee";

        public boolean isInnate()  { return "Innate".equalsIgnoreCase(menu); }
        public boolean isWeapon()  { return "Weapon".equalsIgnoreCase(menu); }
        public boolean isMelee()   { return "Melee".equalsIgnoreCase(menu); }
        public boolean isCE()      { return "CE".equalsIgnoreCase(menu); }
        public boolean isTargetable() { return isInnate() || isCE() || isWeapon() || isMelee(); }

        /** True when the technique is Heavenly Restriction, ignoring spaces and case. */
        public boolean isHeavenlyRestriction() {
            return technique != null && technique.replace(" ", "").equalsIgnoreCase("HeavenlyRestriction");
        }

        /**
         * Key used for cooldown lookup and config storage:
         * <ul>
         *   <li>a puppet frame -> {@code "Puppet <frame>"};</li>
         *   <li>a Heavenly Restriction CE cast -> the technique name;</li>
         *   <li>{@link #isWeapon()} -> {@link #WEAPON_CATEGORY};</li>
         *   <li>{@link #isMelee()} -> {@link #MELEE_CATEGORY};</li>
         *   <li>{@link #isCE()} -> {@link #CE_CATEGORY};</li>
         *   <li>everything else -> the technique name.</li>
         * </ul>
         */
        public String categoryKey() {
            // A Mechamaru puppet frame gets its own category.
            if (puppet != null && !puppet.isBlank()) {
                return CursedFateAccess.puppetCategory(puppet);
            }
            // Order matters: HR is a CE sub-mode that also reads isCE() true,
            // so we promote it first.
            if (isCE() && isHeavenlyRestriction()) return technique;
            // Weapon and Melee casts each share one category, whatever the technique.
            if (isWeapon())      return WEAPON_CATEGORY;
            if (isMelee())       return MELEE_CATEGORY;
            if (isCE())          return CE_CATEGORY;
            // Innate casts, and any menu not matched above, key on the technique name.
            return technique;
        }
    }
}
