/*
 * Builds a three-column editor screen for per-move cooldown, damage and cursed-energy values. The
 * columns are a scrollable technique rail, a scrollable list of the selected technique's moves,
 * and a focus panel with one edit box per variant and value type. Every state change (selection,
 * scroll, group or combo toggle) calls rebuild(), which discards all widgets and lays them out
 * again. The render override paints row backgrounds and labels at the same coordinates the
 * invisible buttons use. Edit boxes write each change straight into ClientCooldownCache and mark
 * the move dirty, and Save sends only the dirty moves' entries to the server in one packet.
 */
package com.jaldedor.innatetweaker.client;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownEntry;
import com.jaldedor.innatetweaker.config.CooldownVariant;
import com.jaldedor.innatetweaker.network.ModMessages;
import com.jaldedor.innatetweaker.network.OpenCooldownEditorS2CPacket;
import com.jaldedor.innatetweaker.network.UpdateCooldownsC2SPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * All view state lives in these fields; widgets are throwaway and recreated from that state, so
 * between rebuilds the fields, not the widgets, are the source of truth.
 */
public class CooldownEditorScreen extends Screen {
    /**
     * With COL_GAP of 54 this box width leaves a 6 px gap between adjacent value columns.
     */
    private static final int BOX_WIDTH = 48;
    private static final int BOX_HEIGHT = 16;

    /** Horizontal spacing of the variant columns. */
    private static final int COL_GAP = 54;

    /** Width of the row-label column at the left of the focus panel. */
    private static final int FOCUS_LABEL_W = 34;

    /**
     * Technique list received when the screen was opened; selectedTechniqueIndex indexes this full
     * list, not the puppet-filtered view.
     */
    private final List<OpenCooldownEditorS2CPacket.TechniqueInfo> techniques;
    /**
     * Enabled edit boxes of the focused move only, keyed by key(), damageKey() or ceKey().
     * rebuild() clears it, so Save and refreshCooldownBoxes() only see boxes that currently exist;
     * disabled boxes are never added.
     */
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();

    /**
     * Index into techniques; rebuild() clamps it into range, and on an empty list it stays 0 while
     * selectedTechnique() returns null.
     */
    private int selectedTechniqueIndex = 0;

    /** First visible row in the technique rail (scroll for many techniques). */
    private int techniqueScroll = 0;
    /**
     * Rail geometry recorded by addTechniqueButtons() so render() and the scroll handler use the
     * same row mapping as the buttons; these defaults apply only before the first rebuild.
     */
    private int railRowH = 18;
    private int railViewTop = 44;
    private int railVisible = 1;

    /** First visible move card (scroll for many moves). */
    private int moveScroll = 0;

    /**
     * Left edge of the whole layout, computed in rebuild() to center it; the rail and every later
     * column are offsets from it.
     */
    private int leftX;
    private int leftY;
    private int topY;

    /**
     * A null list is replaced by an empty one so later size() and get() calls need no null checks.
     */
    public CooldownEditorScreen(List<OpenCooldownEditorS2CPacket.TechniqueInfo> techniques) {
        super(Component.m_237113_("Innate Editor"));
        this.techniques = techniques == null ? List.of() : techniques;
    }

    /**
     * All layout work is done in rebuild(), which every later state change reuses.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuild();
    }

    /** When true, the combo (chant+max / flow+max / chant+flow) columns are shown. */
    private boolean showCombos = false;

    /** Collapsible group state for Puppet Manipulation's shadow frames. Default collapsed. */
    private boolean puppetsExpanded = false;

    /**
     * Index into the selected technique's move list; reset to 0 when another technique is picked
     * and clamped in addMoveCardButtons().
     */
    private int selectedMoveIndex = 0;

    /** Technique rail width; the vertical move-card list sits between the rail and the focus panel. */
    private int railW = 120;
    /**
     * Derived in rebuild(): cardsX = leftX + railW + 8 and focusX = cardsX + cardsW + 10.
     */
    private int cardsX;
    private int cardsW = 128;

    private int focusX;
    /**
     * Move-card pitch; each card button is cardRowH - 4 = 26 px tall, leaving a 4 px gap between
     * cards.
     */
    private int cardRowH = 30;
    private int cardsViewTop;
    private int cardsVisible = 1;

    /** Core variants shown as compact columns. The three combo variants are behind
     *  the show-combos toggle. */
    private static final CooldownVariant[] BASE_VARIANTS = {
            CooldownVariant.BASE,
            CooldownVariant.CHANT,
            CooldownVariant.FLOW,
            CooldownVariant.MAX_OUTPUT
    };
    /**
     * Appended after BASE_VARIANTS when showCombos is on, so combo columns always sit right of the
     * four core columns.
     */
    private static final CooldownVariant[] COMBO_VARIANTS = {
            CooldownVariant.CHANT_MAX,
            CooldownVariant.FLOW_MAX,
            CooldownVariant.CHANT_FLOW
    };
    /**
     * Matched case-insensitively; while at least one puppet frame exists, this row acts as a
     * collapsible group header.
     */
    private static final String PUPPET_PARENT = "Puppet Manipulation";

    /**
     * Returns the shared BASE_VARIANTS array when combos are hidden, otherwise a new seven-element
     * array with base variants first. Column index c in both the focus boxes and render() indexes
     * this array, so both see the same columns only while showCombos is unchanged between them.
     */
    private CooldownVariant[] activeVariants() {
        if (!showCombos) return BASE_VARIANTS;
        CooldownVariant[] all = new CooldownVariant[BASE_VARIANTS.length + COMBO_VARIANTS.length];
        System.arraycopy(BASE_VARIANTS, 0, all, 0, BASE_VARIANTS.length);
        System.arraycopy(COMBO_VARIANTS, 0, all, BASE_VARIANTS.length, COMBO_VARIANTS.length);
        return all;
    }

    /**
     * The switch expression has no default, so a new CooldownVariant constant stops this compiling
     * until it gets a label.
     */
    private static String variantLabel(CooldownVariant v) {
        return switch (v) {
            case BASE -> "Base";
            case CHANT -> "Chant";
            case FLOW -> "Flow";
            case MAX_OUTPUT -> "Max";
            case CHANT_MAX -> "C+M";
            case FLOW_MAX -> "F+M";
            case CHANT_FLOW -> "C+F";
        };
    }

    /**
     * Edits survive this full teardown because each box's responder has already written its value
     * into ClientCooldownCache, and the new boxes read their text back from the cache.
     */
    private void rebuild() {
        boxes.clear();
        // The boxes map is cleared just above, so it never points at widgets removed here.
        m_169413_();

        railW = 120;
        cardsW = 128;

        // focus panel width depends on how many variant columns are currently shown
        int variantCount = activeVariants().length;
        // The last box ends at 34 + (n - 1) * 54 + 48 = 34 + n * 54 - 6, hence the -6. Four
        // variants give 244; all seven give 406.
        int focusW = FOCUS_LABEL_W + variantCount * COL_GAP - 6;

        // Example: four variants give totalW = 120 + 8 + 128 + 10 + 244 = 510, so an 854 px wide
        // screen gets leftX = (854 - 510) / 2 = 172; screens narrower than 534 px pin leftX at 12.
        int totalW = railW + 8 + cardsW + 10 + focusW;
        leftX = Math.max(12, (this.f_96543_ - totalW) / 2);
        leftY = 44;

        cardsX = leftX + railW + 8;
        focusX = cardsX + cardsW + 10;

        topY = 44;

        // Keeps the selection inside the list; an empty list yields max(0, -1) = 0.
        if (selectedTechniqueIndex >= techniques.size()) selectedTechniqueIndex = Math.max(0, techniques.size() - 1);
        if (selectedTechniqueIndex < 0) selectedTechniqueIndex = 0;

        // addTechniqueButtons() records the rail geometry, and addMoveCardButtons() clamps
        // selectedMoveIndex before addFocusEditor() reads it.
        addTechniqueButtons();
        addMoveCardButtons();
        addFocusEditor();

        // Save and Close sit 28 px above the bottom edge of the focus column, Close 76 px right of
        // Save (a 70 px button plus 6 px).
        int bottomY = this.f_96544_ - 28;
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Save"), button -> saveCooldowns())
                        .m_252987_(focusX, bottomY, 70, 20)
                        .m_253136_());
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Close"), button -> this.m_7379_())
                        .m_252987_(focusX + 76, bottomY, 70, 20)
                        .m_253136_());
    }

    /* -------------------- Left rail: techniques (scrollable, ghost buttons) -------------------- */

    private void addTechniqueButtons() {
        // On a 480 px tall screen this gives (440 - 44) / 18 = 22 rows; at least one row is kept
        // even on a tiny screen.
        int rowH = 18;
        int viewTop = leftY;
        int viewBottom = this.f_96544_ - 40;
        int visible = Math.max(1, (viewBottom - viewTop) / rowH);

        int maxScroll = Math.max(0, techniques.size() - visible);
        techniqueScroll = Math.max(0, Math.min(techniqueScroll, maxScroll));

        this.railRowH = rowH;
        this.railViewTop = viewTop;
        this.railVisible = visible;

        // Clamp scroll again against the FILTERED list (shadow frames may be hidden).
        List<Integer> shown = visibleTechniqueIndices();
        int maxScrollV = Math.max(0, shown.size() - visible);
        techniqueScroll = Math.max(0, Math.min(techniqueScroll, maxScrollV));
        // end is exclusive: scroll 3 with 22 visible rows over 30 shown rows builds buttons for
        // rows 3 to 24.
        int end = Math.min(shown.size(), techniqueScroll + visible);

        // Only the visible slice gets buttons. render() paints each row at
        // railViewTop + (row - scroll) * railRowH, so the button's y must use the
        // same mapping for clicks to land on the painted row.
        for (int row = techniqueScroll; row < end; row++) {
            // row indexes the filtered list, while index is the position in techniques that the
            // selection uses.
            final int index = shown.get(row);
            final int rowY = viewTop + (row - techniqueScroll) * rowH;
            String name = techniques.get(index).name();
            // Fixed per rebuild: while puppet frames exist, clicking the parent only toggles the
            // group and does not select Puppet Manipulation.
            final boolean isParent = PUPPET_PARENT.equalsIgnoreCase(name) && hasPuppetFrames();

            this.m_142416_(new GhostButton(
                    leftX, rowY,
                    railW - 2, rowH - 2,
                    Component.m_237113_(name),
                    button -> {
                        if (isParent) {
                            puppetsExpanded = !puppetsExpanded;
                            rebuild();
                            return;
                        }
                        // Switching technique resets move selection and move scroll, since the old
                        // indices belong to another move list.
                        selectedTechniqueIndex = index;
                        selectedMoveIndex = 0;
                        moveScroll = 0;
                        rebuild();
                    }));
        }
    }

    /**
     * Button that draws nothing. Selection, hover and labels are drawn manually
     * in render().
     */
    private static final class GhostButton extends Button {
        /**
         * Clicks are still handled by Button; only the drawing is replaced.
         */
        private GhostButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
            super(x, y, w, h, msg, onPress, f_252438_);
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // no background, border, or text - render() draws the row.
        }
    }

    /** True if at least one "Puppet X" shadow frame technique is registered. */
    private boolean hasPuppetFrames() {
        // Scans all techniques rather than the filtered view, so the result does not depend on
        // whether the group is collapsed.
        for (OpenCooldownEditorS2CPacket.TechniqueInfo t : techniques) {
            if (isPuppetFrame(t.name())) return true;
        }
        return false;
    }

    /**
     * Case-insensitive test of the first seven characters: 'puppet crow' matches, 'Puppeteer' does
     * not because its seventh character is not a space, and the parent name itself is excluded.
     * Null returns false.
     */
    private static boolean isPuppetFrame(String technique) {
        return technique != null
                && technique.regionMatches(true, 0, "Puppet ", 0, 7)
                && !PUPPET_PARENT.equalsIgnoreCase(technique);
    }

    /** Filtered list of {@code techniques} indices to show (puppet frames nest
     *  under Puppet Manipulation and hide when that group is collapsed). */
    private List<Integer> visibleTechniqueIndices() {
        // Keeps the original order, so child frames appear wherever they sit in techniques rather
        // than being moved under the parent row.
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < techniques.size(); i++) {
            String name = techniques.get(i).name();
            if (isPuppetFrame(name) && !puppetsExpanded) continue;
            out.add(i);
        }
        return out;
    }

    /* -------------------- Middle: move cards -------------------- */

    private List<OpenCooldownEditorS2CPacket.MoveInfo> currentMoves() {
        // Returns an empty list instead of null when nothing is selected or the technique has no
        // move list.
        OpenCooldownEditorS2CPacket.TechniqueInfo technique = selectedTechnique();
        if (technique == null || technique.moves() == null) return List.of();
        return technique.moves();
    }

    private void addMoveCardButtons() {
        List<OpenCooldownEditorS2CPacket.MoveInfo> moves = currentMoves();
        // With no moves no cards are added, and cardsViewTop and cardsVisible keep their previous
        // values.
        if (moves.isEmpty()) return;

        // moves is non-empty here, so the upper clamp never goes below 0.
        if (selectedMoveIndex >= moves.size()) selectedMoveIndex = moves.size() - 1;
        if (selectedMoveIndex < 0) selectedMoveIndex = 0;

        // Cards start 16 px below topY; at height 480 this shows (440 - 60) / 30 = 12 cards.
        int viewTop = topY + 16;
        int viewBottom = this.f_96544_ - 40;
        int visible = Math.max(1, (viewBottom - viewTop) / cardRowH);
        cardsVisible = visible;
        cardsViewTop = viewTop;

        // Example: 15 moves with 12 visible allow moveScroll 0 to 3.
        int maxScroll = Math.max(0, moves.size() - visible);
        moveScroll = Math.max(0, Math.min(moveScroll, maxScroll));
        int end = Math.min(moves.size(), moveScroll + visible);

        // Only the scrolled window gets buttons, fill-less so render()'s selection +
        // hover backgrounds show through. Row positions match render() exactly.
        for (int i = moveScroll; i < end; i++) {
            final int index = i;
            int rowY = viewTop + (i - moveScroll) * cardRowH;
            this.m_142416_(new GhostButton(
                    cardsX, rowY,
                    cardsW, cardRowH - 4,
                    Component.m_237113_(moves.get(i).name()),
                    button -> {
                        // Only the focused move changes; the scroll position is kept so the
                        // clicked card stays in view.
                        selectedMoveIndex = index;
                        rebuild();
                    }));
        }
    }

    /* -------------------- Right: focus panel with variant rows -------------------- */

    private void addFocusEditor() {
        List<OpenCooldownEditorS2CPacket.MoveInfo> moves = currentMoves();
        // Without a valid focused move nothing is built here, including the combo toggle.
        if (moves.isEmpty() || selectedMoveIndex < 0 || selectedMoveIndex >= moves.size()) return;

        OpenCooldownEditorS2CPacket.MoveInfo move = moves.get(selectedMoveIndex);
        // selectedTechnique() is non-null here because currentMoves() returned a non-empty list.
        String tech = selectedTechnique().name();

        final CooldownVariant[] variants = activeVariants();
        int gx = focusX + FOCUS_LABEL_W;       // first column x. If this ever changes,
        //                                        render()'s column labels MUST use the
        //                                        same value or they drift off the boxes.

        // One labeled row per value type, variants as columns.
        int cdY = topY + 40;
        // Rows are 22 px apart, cooldown at topY + 40, damage at +62, CE at +84; render()
        // recomputes the same offsets for its row labels.
        int dmgY = cdY + 22;
        int ceY = dmgY + 22;

        // Column c sits at gx + c * 54 and gets one box per value type, all sharing the variant's
        // enabled state.
        for (int c = 0; c < variants.length; c++) {
            CooldownVariant variant = variants[c];
            boolean enabled = variantEnabled(move, variant);
            int x = gx + c * COL_GAP;

            addCooldownBox(tech, move, variant, x, cdY, enabled);
            addDamageBox(tech, move, variant, x, dmgY, enabled);
            addCeBox(tech, move, variant, x, ceY, enabled);
        }

        // Combo-variant toggle (under the ce row).
        final int toggleY = ceY + 24;
        // Toggling combos changes the column count and with it focusW and leftX, so the whole
        // layout is rebuilt.
        this.m_142416_(Button.m_253074_(
                        Component.m_237113_(showCombos ? "\u2212 combos" : "+ combos"),
                        b -> {
                            showCombos = !showCombos;
                            rebuild();
                        })
                .m_252987_(gx, toggleY, 78, 18)
                .m_253136_());
    }

    /**
     * A variant passes only if the move supports every modifier that variant uses; unused
     * modifiers are ignored. A variant with chant() and max() true is disabled on a move that
     * supports chant but not max output.
     */
    private static boolean variantEnabled(OpenCooldownEditorS2CPacket.MoveInfo move, CooldownVariant variant) {
        boolean chantOk = !variant.chant() || move.supportsChant();
        boolean flowOk = !variant.flow() || move.supportsFlow();
        boolean maxOk = !variant.max() || move.supportsMaxOutput();
        return chantOk && flowOk && maxOk;
    }

    private void addCooldownBox(
            String technique,
            OpenCooldownEditorS2CPacket.MoveInfo move,
            CooldownVariant variant,
            int x,
            int y,
            boolean enabled) {
        // addDamageBox() and addCeBox() follow the same steps with their own cache accessors,
        // clamps and key prefixes.
        EditBox box = new EditBox(
                this.f_96547_,
                x,
                y,
                BOX_WIDTH,
                BOX_HEIGHT,
                Component.m_237113_(variant.id() + " cooldown"));
        // Input is capped at 12 characters.
        box.m_94199_(12);

        // Disabled variants show '-' and are neither active nor editable; they stay out of boxes,
        // so Save and refreshCooldownBoxes() never touch them.
        if (!enabled) {
            box.m_94144_("-");
            box.f_93623_ = false;
            box.m_94186_(false);
        } else {
            // The responder is attached only after the cached value is set, so loading the initial
            // text does not mark the move dirty; only later edits do.
            box.m_94153_(CooldownEditorScreen::isValidNumberText);
            box.m_94144_(format(ClientCooldownCache.get(technique, move.abilityId(), variant)));
            box.m_94151_(value -> {
                // Every edit writes through to the cache; text that parse() cannot read, such as
                // '-' or '.', is stored as -1.
                ClientCooldownCache.set(technique, move.abilityId(), variant, parse(value, -1D));
                markDirty(technique, move.abilityId());
            });
            boxes.put(key(technique, move.abilityId(), variant), box);
        }

        this.m_142416_(box);
    }

    private void addDamageBox(
            String technique,
            OpenCooldownEditorS2CPacket.MoveInfo move,
            CooldownVariant variant,
            int x,
            int y,
            boolean enabled) {
        EditBox box = new EditBox(
                this.f_96547_,
                x,
                y,
                BOX_WIDTH,
                BOX_HEIGHT,
                Component.m_237113_(variant.id() + " damage"));
        box.m_94199_(12);

        if (!enabled) {
            box.m_94144_("-");
            box.f_93623_ = false;
            box.m_94186_(false);
        } else {
            // Same flow as addCooldownBox(), with clampDamage() and the damage cache accessors;
            // the box is keyed with the dmg: prefix.
            box.m_94153_(CooldownEditorScreen::isValidNumberText);
            box.m_94144_(formatDamage(ClientCooldownCache.getDamage(
                    technique,
                    move.abilityId(),
                    variant)));
            box.m_94151_(value -> {
                ClientCooldownCache.setDamage(
                        technique,
                        move.abilityId(),
                        variant,
                        parseDamage(value, -1D));
                markDirty(technique, move.abilityId());
            });
            boxes.put(damageKey(technique, move.abilityId(), variant), box);
        }

        this.m_142416_(box);
    }

    private void addCeBox(
            String technique,
            OpenCooldownEditorS2CPacket.MoveInfo move,
            CooldownVariant variant,
            int x,
            int y,
            boolean enabled) {
        EditBox box = new EditBox(
                this.f_96547_,
                x,
                y,
                BOX_WIDTH,
                BOX_HEIGHT,
                Component.m_237113_(variant.id() + " ce"));
        box.m_94199_(12);

        if (!enabled) {
            box.m_94144_("-");
            box.f_93623_ = false;
            box.m_94186_(false);
        } else {
            // Same flow again with clampCe() and the CE accessors, keyed with the ce: prefix.
            box.m_94153_(CooldownEditorScreen::isValidNumberText);
            box.m_94144_(formatCe(ClientCooldownCache.getCe(
                    technique,
                    move.abilityId(),
                    variant)));
            box.m_94151_(value -> {
                ClientCooldownCache.setCe(
                        technique,
                        move.abilityId(),
                        variant,
                        parseCe(value, -1D));
                markDirty(technique, move.abilityId());
            });
            boxes.put(ceKey(technique, move.abilityId(), variant), box);
        }

        this.m_142416_(box);
    }

    /**
     * Pushes every current box text into the cache first, so the entries gathered below match what
     * is on screen.
     */
    private void saveCooldowns() {
        cacheVisibleBoxValues();

        // Send only the moves the user actually edited, so moves that were never
        // touched are not overwritten with the values this screen was opened with.
        int boxCount = boxes.size();
        int dirtyCount = dirtyMoves.size();
        int snapshotCount = ClientCooldownCache.entries().size();
        List<CooldownEntry> changed = new ArrayList<>();
        // An entry is sent when its technique and abilityId form a dirty key; since dirtyKey()
        // lower-cases the normalized name, letter case does not matter. Every cache entry of a
        // dirty move is sent, whichever variant was edited.
        for (CooldownEntry entry : ClientCooldownCache.entries()) {
            if (dirtyMoves.contains(dirtyKey(entry.technique(), entry.abilityId()))) changed.add(entry);
        }

        // Diagnostic trail. Greppable: IBC-SAVE.
        InnateTweaker.LOGGER.info("[IBC-SAVE] boxes={} dirtyMoves={} cacheEntries={} -> sending {} entries",
                boxCount, dirtyCount, snapshotCount, changed.size());
        // Per-entry log lines skip entries whose three values are all below zero.
        for (CooldownEntry e : changed) {
            if (e.cooldown() >= 0 || e.damage() >= 0 || e.ce() >= 0) {
                InnateTweaker.LOGGER.info("[IBC-SAVE]   tech='{}' id={} variant={} cd={} dmg={} ce={}",
                        e.technique(), e.abilityId(), e.variant().id(),
                        e.cooldown(), e.damage(), e.ce());
            }
        }

        // With nothing dirty the screen closes without sending; otherwise the packet is sent, the
        // dirty set emptied and the screen stays open.
        if (changed.isEmpty()) {
            InnateTweaker.LOGGER.warn("[IBC-SAVE] nothing marked dirty - dirty keys were: {}", dirtyMoves);
            this.m_7379_();
            return;
        }
        ModMessages.channel().sendToServer(new UpdateCooldownsC2SPacket(changed));
        dirtyMoves.clear();
    }

    /**
     * Prefixed keys are tested first because parseKey() has no prefix check and would read 'ce:'
     * or 'dmg:' as part of the technique name.
     */
    public void refreshCooldownBoxes() {
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            String boxKey = entry.getKey();
            if (boxKey.startsWith("ce:")) {
                CeKey ce = parseCeKey(boxKey);
                if (ce == null) continue;
                entry.getValue().m_94144_(formatCe(ClientCooldownCache.getCe(
                        ce.technique(),
                        ce.abilityId(),
                        ce.variant())));
            } else if (boxKey.startsWith("dmg:")) {
                DamageKey dmg = parseDamageKey(boxKey);
                if (dmg == null) continue;
                entry.getValue().m_94144_(formatDamage(ClientCooldownCache.getDamage(
                        dmg.technique(),
                        dmg.abilityId(),
                        dmg.variant())));
            } else {
                ParsedKey key = parseKey(boxKey);
                if (key == null) continue;
                entry.getValue().m_94144_(format(ClientCooldownCache.get(
                        key.technique(),
                        key.abilityId(),
                        key.variant())));
            }
        }
    }

    /** Moves (technique|abilityId) the user actually edited in THIS screen. Only these are sent
     *  on Save, so we never overwrite a move you didn't touch with stale seed values. */
    private final Set<String> dirtyMoves = new HashSet<>();

    /** Flat modern palette (ARGB). */
    private static final int PANEL_BG = 0xF0121317;
    private static final int PANEL_EDGE = 0xFF33363E;
    private static final int RAIL_BG = 0xFF0C0D10;
    private static final int HEADER_TOP = 0xFF1C1F26;
    private static final int HEADER_BOT = 0xFF15171C;
    private static final int CARD_BG = 0xFF1A1C22;
    private static final int ROW_SEL = 0xFF243244;
    private static final int ROW_HOVER = 0xFF1B1E25;
    private static final int ACCENT = 0xFF4A90D9;
    private static final int COL_HEAD = 0xFF8FA9C8;
    /**
     * Colors for the cd, dmg and ce row labels in the focus panel.
     */
    private static final int LABEL_CD = 0xFF8FB98C;
    private static final int LABEL_DMG = 0xFFC79A9A;
    private static final int LABEL_CE = 0xFF9FA8E0;
    private static final int TEXT_MAIN = 0xFFE8EAEE;
    private static final int TEXT_DIM = 0xFF6B7280;

    /**
     * Dirty tracking is per move, not per variant or value type.
     */
    private void markDirty(String technique, int abilityId) {
        dirtyMoves.add(dirtyKey(technique, abilityId));
    }

    /**
     * Key is the normalized technique name in lower case, then '|' and the id, so ability 5 ends
     * in '|5'.
     */
    private static String dirtyKey(String technique, int abilityId) {
        return CooldownConfigStore.normalizeTechniqueKey(technique).toLowerCase(Locale.ROOT) + "|" + abilityId;
    }

    /**
     * Uses the same prefix dispatch as refreshCooldownBoxes(); blank, '-' or unparsable text is
     * stored as -1.
     */
    private void cacheVisibleBoxValues() {
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            String boxKey = entry.getKey();
            if (boxKey.startsWith("ce:")) {
                CeKey ce = parseCeKey(boxKey);
                if (ce == null) continue;
                ClientCooldownCache.setCe(ce.technique(), ce.abilityId(), ce.variant(), parseCe(entry.getValue().m_94155_(), -1D));
            } else if (boxKey.startsWith("dmg:")) {
                DamageKey dmg = parseDamageKey(boxKey);
                if (dmg == null) continue;
                ClientCooldownCache.setDamage(dmg.technique(), dmg.abilityId(), dmg.variant(), parseDamage(entry.getValue().m_94155_(), -1D));
            } else {
                ParsedKey key = parseKey(boxKey);
                if (key == null) continue;
                ClientCooldownCache.set(key.technique(), key.abilityId(), key.variant(), parse(entry.getValue().m_94155_(), -1D));
            }
        }
    }

    /** Flat rounded-corner-less panel with a 1px border. */
    private void panel(GuiGraphics g, int x, int y, int w, int h, int fill) {
        // Fills the whole rectangle, then paints four 1 px edges over its outermost pixels, so the
        // border stays inside w by h.
        g.m_280509_(x, y, x + w, y + h, fill);
        g.m_280509_(x, y, x + w, y + 1, PANEL_EDGE);
        g.m_280509_(x, y + h - 1, x + w, y + h, PANEL_EDGE);
        g.m_280509_(x, y, x + 1, y + h, PANEL_EDGE);
        g.m_280509_(x + w - 1, y, x + w, y + h, PANEL_EDGE);
    }

    /**
     * Draw order is background and panels, rail rows, move cards, widgets via the superclass, then
     * focus text. Row fills come before the widgets so boxes and buttons draw over them, while the
     * ghost buttons let the fills show through.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // One cohesive dark panel + a slim header band for the title.
        final CooldownVariant[] variants = activeVariants();
        final int focusGridX = focusX + FOCUS_LABEL_W;
        // Matches the last box column's right edge: with four variants focusRight = focusX + 34 +
        // 216 - 6 = focusX + 244.
        final int focusRight = focusGridX + variants.length * COL_GAP - 6;
        // The outer panel extends 12 px beyond the content on both sides and runs from y 8 to 8 px
        // above the bottom.
        final int px = leftX - 12, pw = focusRight - px + 12;
        final int py = 8, ph = this.f_96544_ - 16;
        panel(graphics, px, py, pw, ph, PANEL_BG);
        // Gradient fills the 25 px header inside the border, followed by a 1 px separator at py +
        // 26.
        graphics.m_280024_(px + 1, py + 1, px + pw - 1, py + 26, HEADER_TOP, HEADER_BOT);
        graphics.m_280509_(px + 1, py + 26, px + pw - 1, py + 27, PANEL_EDGE);
        graphics.m_280653_(this.f_96547_, this.f_96539_, px + pw / 2, 15, 0xFFFFFF);

        // Technique rail backdrop + header (scrollable).
        final int railX = px + 6, railColW = railW + 4;
        // Backdrop starts 6 px above the first row and ends 34 px above the bottom, the same
        // bottom used by the move backdrop and hint block.
        final int railTop = railViewTop - 6;
        final int railBot = this.f_96544_ - 34;
        panel(graphics, railX, railTop, railColW, railBot - railTop, RAIL_BG);
        graphics.m_280056_(this.f_96547_, "TECHNIQUES", leftX, 30, TEXT_DIM, false);

        // Flat, borderless rows: accent bar on the selected row, soft hover wash.
        List<Integer> shownRows = visibleTechniqueIndices();
        // Same slice and row-to-y mapping as addTechniqueButtons(), so each painted row lies under
        // its invisible button.
        final int end = Math.min(shownRows.size(), techniqueScroll + railVisible);
        for (int row = techniqueScroll; row < end; row++) {
            final int i = shownRows.get(row);
            final int rowY = railViewTop + (row - techniqueScroll) * railRowH;
            // Selection compares technique indices, so if the selected child frame is hidden by
            // collapsing, no row is highlighted.
            boolean selected = i == selectedTechniqueIndex;
            boolean hovered = mouseX >= leftX && mouseX <= leftX + railW
                    && mouseY >= rowY && mouseY <= rowY + railRowH - 2;
            if (selected) {
                graphics.m_280509_(railX + 2, rowY - 1, railX + railColW - 2, rowY + railRowH - 3, ROW_SEL);
                graphics.m_280509_(railX + 2, rowY - 1, railX + 4, rowY + railRowH - 3, ACCENT);
            } else if (hovered) {
                graphics.m_280509_(railX + 2, rowY - 1, railX + railColW - 2, rowY + railRowH - 3, ROW_HOVER);
            }
            String rowName = techniques.get(i).name();
            int textX = leftX + 4;
            // The parent gets a down chevron when expanded and a right chevron when collapsed;
            // children are indented 8 px and drop the 'Puppet ' prefix, so 'Puppet Crow' reads
            // 'Crow'.
            if (PUPPET_PARENT.equalsIgnoreCase(rowName) && hasPuppetFrames()) {
                // Collapsible PARENT header with an expand/collapse chevron.
                rowName = (puppetsExpanded ? "\u25BC " : "\u25B6 ") + rowName;
            } else if (isPuppetFrame(rowName)) {
                // CHILD row: indent + strip the "Puppet " prefix.
                textX += 8;
                rowName = rowName.substring("Puppet ".length());
            }
            // Width shrinks by the indent: 124 - 12 = 112 px for normal rows, 104 px for indented
            // children.
            graphics.m_280056_(this.f_96547_, trim(rowName, railColW - 12 - (textX - leftX - 4)),
                    textX, rowY + 3, selected ? TEXT_MAIN : 0xFFAEB4BE, false);
        }
        // Example readout: scroll 3 with 22 visible of 30 rows shows '4-25/30'.
        if (shownRows.size() > railVisible) {
            String pos = (techniqueScroll + 1) + "-" + end + "/" + shownRows.size();
            graphics.m_280056_(this.f_96547_, pos, railX + 4, railBot - 10, TEXT_DIM, false);
        }

        OpenCooldownEditorS2CPacket.TechniqueInfo technique = selectedTechnique();
        // With no selected technique the widgets are still drawn, a hint replaces the move list,
        // and the move and focus sections are skipped.
        if (technique == null) {
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            graphics.m_280056_(this.f_96547_, "No moves yet - use a move from this menu once and it will appear here.", cardsX, topY, 0xFFAAAA, false);
            return;
        }

        // Move-card list: accent the selected card, dim hover.
        graphics.m_280056_(this.f_96547_, "MOVES", cardsX, 30, TEXT_DIM, false);
        // Backdrop runs from 6 px above the first card to 34 px above the bottom, matching the
        // rail backdrop.
        panel(graphics, cardsX - 4, cardsViewTop - 6, cardsW + 8, this.f_96544_ - 34 - (cardsViewTop - 6), RAIL_BG);
        List<OpenCooldownEditorS2CPacket.MoveInfo> moves = currentMoves();
        final int cend = Math.min(moves.size(), moveScroll + cardsVisible);
        for (int i = moveScroll; i < cend; i++) {
            OpenCooldownEditorS2CPacket.MoveInfo move = moves.get(i);
            final int rowY = cardsViewTop + (i - moveScroll) * cardRowH;
            boolean selected = i == selectedMoveIndex;
            boolean hovered = mouseX >= cardsX && mouseX <= cardsX + cardsW
                    && mouseY >= rowY && mouseY <= rowY + cardRowH - 4;
            final int cardTop = rowY - 1, cardBot = rowY + cardRowH - 5;
            graphics.m_280509_(cardsX, cardTop, cardsX + cardsW, cardBot,
                    selected ? ROW_SEL : (hovered ? ROW_HOVER : CARD_BG));
            if (selected) graphics.m_280509_(cardsX, cardTop, cardsX + 2, cardBot, ACCENT);

            // A "CE" divider above where the Cursed Energy group begins.
            boolean firstCeMove = move.ceType() && (i == 0 || !moves.get(i - 1).ceType());
            // Marks the first CE-type move that follows a non-CE move or sits at index 0; it only
            // appears when that card is in the scrolled window.
            if (firstCeMove) {
                final int dy = rowY - 3;
                graphics.m_280509_(cardsX + 2, dy, cardsX + cardsW - 2, dy + 1, PANEL_EDGE);
                graphics.m_280056_(this.f_96547_, "CE", cardsX + 6, dy - 9, TEXT_DIM, false);
            }

            String label = move.name();
            // Missing, blank or 'Move <abilityId>' names become the 1-based position: id 17 named
            // 'Move 17' at index 2 shows 'Move 3'. The focus header applies the same rule.
            if (label == null || label.isBlank() || label.equals("Move " + move.abilityId())) {
                label = "Move " + (i + 1);
            }
            graphics.m_280056_(this.f_96547_, trim(label, cardsW - 10), cardsX + 6, rowY + 2,
                    selected ? TEXT_MAIN : 0xFFAEB4BE, false);
            // The ability id is always shown, since the label may be position-based.
            graphics.m_280056_(this.f_96547_, "#" + move.abilityId(), cardsX + 6, rowY + 12, TEXT_DIM, false);
        }
        if (moves.size() > cardsVisible) {
            String pos = (moveScroll + 1) + "-" + cend + "/" + moves.size();
            graphics.m_280056_(this.f_96547_, pos, cardsX, this.f_96544_ - 44, TEXT_DIM, false);
        }

        // Widgets are drawn here, after the list fills and before the focus text, so the text
        // below lands on top of them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Focus panel header.
        if (selectedMoveIndex >= 0 && selectedMoveIndex < moves.size()) {
            // Header shows the technique name at y 30 and the move label with its id at topY.
            OpenCooldownEditorS2CPacket.MoveInfo sel = moves.get(selectedMoveIndex);
            String selLabel = sel.name();
            if (selLabel == null || selLabel.isBlank() || selLabel.equals("Move " + sel.abilityId())) {
                selLabel = "Move " + (selectedMoveIndex + 1);
            }
            graphics.m_280056_(this.f_96547_, technique.name(), focusX, 30, 0xFFE066, false);
            graphics.m_280056_(this.f_96547_, selLabel + "  #" + sel.abilityId(), focusX, topY, TEXT_MAIN, false);

            // Centered column header above each value field.
            for (int c = 0; c < variants.length; c++) {
                int cx = focusGridX + c * COL_GAP;
                String lab = variantLabel(variants[c]);
                // Centers each label over its 48 px box: a 20 px wide label starts (48 - 20) / 2 =
                // 14 px into the column.
                graphics.m_280056_(this.f_96547_, lab,
                        cx + (BOX_WIDTH - this.f_96547_.m_92895_(lab)) / 2, topY + 16, COL_HEAD, false);
            }

            // Underline beneath the column header, then the colored row labels.
            graphics.m_280509_(focusX, topY + 27, focusRight, topY + 28, PANEL_EDGE);
            final int cdY = topY + 40;
            final int dmgY = cdY + 22;
            final int ceY = dmgY + 22;
            // BOX_HEIGHT / 2 - 4 places each label 4 px below its row top, beside the 16 px box.
            graphics.m_280056_(this.f_96547_, "cd", focusX, cdY + BOX_HEIGHT / 2 - 4, LABEL_CD, false);
            graphics.m_280056_(this.f_96547_, "dmg", focusX, dmgY + BOX_HEIGHT / 2 - 4, LABEL_DMG, false);
            graphics.m_280056_(this.f_96547_, "ce", focusX, ceY + BOX_HEIGHT / 2 - 4, LABEL_CE, false);

            // Wrapped hints.
            int hintWidth = focusRight - focusX;
            // The rename hint builds a copyable command from the technique name, quoted when it
            // has spaces, and the ability id.
            String[] hints = new String[]{
                    "cd: -1 original, 0 none, + seconds.",
                    "dmg: value at MAX output; scales down for lower output. -1 = original.",
                    "ce: cursed energy per cast. -1 = original (only moves that already cost CE).",
                    "rename: /innatetweaker name "
                            + quoteIfNeeded(technique.name()) + " " + sel.abilityId() + " <name>"
            };
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (String h : hints) {
                lines.addAll(this.f_96547_.m_92923_(Component.m_237113_(h), hintWidth));
            }
            // Wrapped lines stack upward from 34 px above the bottom at 10 px each: six lines on a
            // 480 px screen start at 480 - 34 - 60 = 386.
            int hy = this.f_96544_ - 34 - lines.size() * 10;
            for (FormattedCharSequence line : lines) {
                graphics.m_280649_(this.f_96547_, line, focusX, hy, TEXT_DIM, false);
                hy += 10;
            }
        }
    }

    /** Quote a name only when it contains spaces so the copy-able command stays valid. */
    private static String quoteIfNeeded(String name) {
        // Null or blank names give an empty quoted pair; only spaces trigger quoting, so 'Puppet
        // Crow' is quoted while 'Foo' stays as is.
        if (name == null || name.isBlank()) return "\"\"";
        return name.indexOf(' ') >= 0 ? "\"" + name + "\"" : name;
    }

    /** Trim {@code s} with an ellipsis so it fits {@code maxWidth} pixels. */
    private String trim(String s, int maxWidth) {
        // Returns fitting text unchanged; otherwise drops one trailing character at a time until
        // text plus ellipsis fits. It stops at one character, so a very small width can still
        // return something wider than maxWidth.
        if (this.f_96547_.m_92895_(s) <= maxWidth) return s;
        while (s.length() > 1 && this.f_96547_.m_92895_(s + "\u2026") > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "\u2026";
    }

    /**
     * Only the sign of delta is used, so each scroll event moves one row; a positive delta lowers
     * the offset and shows earlier rows.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll the technique rail if the cursor is over it.
        if (mouseX >= leftX - 6 && mouseX <= leftX + railW
                && mouseY >= railViewTop && mouseY <= this.f_96544_ - 40) {
            // Bounds come from the filtered list, the same count addTechniqueButtons() clamps
            // against.
            int maxScroll = Math.max(0, visibleTechniqueIndices().size() - railVisible);
            int next = techniqueScroll - (int) Math.signum(delta);
            next = Math.max(0, Math.min(maxScroll, next));
            // Rebuilds only on a real change, since the buttons for the new slice must be
            // recreated; the event counts as handled either way while the cursor is over the rail.
            if (next != techniqueScroll) {
                techniqueScroll = next;
                rebuild();
            }
            return true;
        }
        // Scroll the move list if the cursor is over it.
        OpenCooldownEditorS2CPacket.TechniqueInfo tech = selectedTechnique();
        if (tech != null && mouseX >= cardsX - 4 && mouseX <= cardsX + cardsW + 4
                && mouseY >= cardsViewTop && mouseY <= this.f_96544_ - 40) {
            // Counts moves straight from the technique, treating a null move list as zero like
            // currentMoves() does.
            int count = tech.moves() == null ? 0 : tech.moves().size();
            int maxScroll = Math.max(0, count - cardsVisible);
            int next = moveScroll - (int) Math.signum(delta);
            next = Math.max(0, Math.min(maxScroll, next));
            if (next != moveScroll) {
                moveScroll = next;
                rebuild();
            }
            return true;
        }
        // Scrolling outside both lists falls through to the default handling.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Null for an empty list or an out-of-range index; render() and the scroll handler check for
     * it.
     */
    private OpenCooldownEditorS2CPacket.TechniqueInfo selectedTechnique() {
        if (techniques.isEmpty() || selectedTechniqueIndex < 0 || selectedTechniqueIndex >= techniques.size()) {
            return null;
        }
        return techniques.get(selectedTechniqueIndex);
    }

    /**
     * Joins the normalized technique, ability id and variant id with colons, with no prefix unlike
     * damageKey() and ceKey(); a null variant falls back to BASE.
     */
    private static String key(String technique, int abilityId, CooldownVariant variant) {
        return CooldownConfigStore.normalizeTechniqueKey(technique) + ":" + abilityId + ":" + (variant == null
                ? CooldownVariant.BASE
                : variant).id();
    }

    private static String damageKey(String technique, int abilityId, CooldownVariant variant) {
        return "dmg:" + CooldownConfigStore.normalizeTechniqueKey(technique) + ":" + abilityId + ":" + (variant == null
                ? CooldownVariant.BASE
                : variant).id();
    }

    private static String ceKey(String technique, int abilityId, CooldownVariant variant) {
        return "ce:" + CooldownConfigStore.normalizeTechniqueKey(technique) + ":" + abilityId + ":" + (variant == null
                ? CooldownVariant.BASE
                : variant).id();
    }

    /**
     * Splits from the right, so a technique containing colons still parses: for 'Foo:12:' followed
     * by a variant id, lastColon is the final colon and secondColon the one before, giving
     * technique 'Foo' and id 12. An empty technique or a non-numeric id returns null.
     */
    private static CeKey parseCeKey(String boxKey) {
        if (boxKey == null || !boxKey.startsWith("ce:")) return null;
        String rest = boxKey.substring(3);

        int lastColon = rest.lastIndexOf(':');
        if (lastColon <= 0) return null;

        int secondColon = rest.lastIndexOf(':', lastColon - 1);
        if (secondColon <= 0) return null;

        try {
            String technique = rest.substring(0, secondColon);
            int abilityId = Integer.parseInt(rest.substring(secondColon + 1, lastColon));
            CooldownVariant variant = CooldownVariant.byId(rest.substring(lastColon + 1));
            return new CeKey(technique, abilityId, variant);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Same right-to-left split as parseCeKey() without a prefix check, so callers must rule out
     * prefixed keys first.
     */
    private static ParsedKey parseKey(String boxKey) {
        int lastColon = boxKey.lastIndexOf(':');
        if (lastColon <= 0) return null;

        int secondColon = boxKey.lastIndexOf(':', lastColon - 1);
        if (secondColon <= 0) return null;

        try {
            String technique = boxKey.substring(0, secondColon);
            int abilityId = Integer.parseInt(boxKey.substring(secondColon + 1, lastColon));
            CooldownVariant variant = CooldownVariant.byId(boxKey.substring(lastColon + 1));
            return new ParsedKey(technique, abilityId, variant);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Identical to parseCeKey() except for the four-character 'dmg:' prefix.
     */
    private static DamageKey parseDamageKey(String boxKey) {
        if (boxKey == null || !boxKey.startsWith("dmg:")) return null;
        String rest = boxKey.substring(4);

        int lastColon = rest.lastIndexOf(':');
        if (lastColon <= 0) return null;

        int secondColon = rest.lastIndexOf(':', lastColon - 1);
        if (secondColon <= 0) return null;

        try {
            String technique = rest.substring(0, secondColon);
            int abilityId = Integer.parseInt(rest.substring(secondColon + 1, lastColon));
            CooldownVariant variant = CooldownVariant.byId(rest.substring(lastColon + 1));
            return new DamageKey(technique, abilityId, variant);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Accepts the empty string and a lone '-' or '.' so a number can be typed one character at a
     * time, such as '-' before '-1'; any other text must parse as a double, so '1a' is rejected.
     */
    private static boolean isValidNumberText(String text) {
        if (text == null || text.isEmpty() || text.equals("-") || text.equals(".")) return true;

        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Blank text and a lone '-' return the fallback; '.' reaches parseDouble, fails, and also
     * returns it. Parsed numbers pass through CooldownConfigStore.clamp().
     */
    private static double parse(String value, double fallback) {
        if (value == null || value.isBlank() || value.equals("-")) return fallback;

        try {
            return CooldownConfigStore.clamp(Double.parseDouble(value.trim()));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Whole numbers print without a decimal part: 3.0 gives '3', and 2.000001 also gives '2' as it
     * is within 0.00001 of an integer, while 2.5 stays '2.5'.
     */
    private static String format(double value) {
        double clamped = CooldownConfigStore.clamp(value);

        if (Math.abs(clamped - Math.rint(clamped)) < 0.00001D) {
            return Integer.toString((int) Math.rint(clamped));
        }

        return Double.toString(clamped);
    }

    /**
     * Damage counterpart of parse(), clamped with clampDamage().
     */
    private static double parseDamage(String value, double fallback) {
        if (value == null || value.isBlank() || value.equals("-")) return fallback;

        try {
            return CooldownConfigStore.clampDamage(Double.parseDouble(value.trim()));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Same integer-or-decimal rule as format(), applied after clampDamage().
     */
    private static String formatDamage(double value) {
        double clamped = CooldownConfigStore.clampDamage(value);

        if (Math.abs(clamped - Math.rint(clamped)) < 0.00001D) {
            return Integer.toString((int) Math.rint(clamped));
        }

        return Double.toString(clamped);
    }

    /**
     * CE counterpart of parse(), clamped with clampCe().
     */
    private static double parseCe(String value, double fallback) {
        if (value == null || value.isBlank() || value.equals("-")) return fallback;

        try {
            return CooldownConfigStore.clampCe(Double.parseDouble(value.trim()));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Same integer-or-decimal rule as format(), applied after clampCe().
     */
    private static String formatCe(double value) {
        double clamped = CooldownConfigStore.clampCe(value);

        if (Math.abs(clamped - Math.rint(clamped)) < 0.00001D) {
            return Integer.toString((int) Math.rint(clamped));
        }

        return Double.toString(clamped);
    }

    /**
     * Parts decoded from a box key; technique is the normalized form the key builders wrote.
     */
    private record ParsedKey(String technique, int abilityId, CooldownVariant variant) {
    }

    private record DamageKey(String technique, int abilityId, CooldownVariant variant) {
    }

    private record CeKey(String technique, int abilityId, CooldownVariant variant) {
    }
}
