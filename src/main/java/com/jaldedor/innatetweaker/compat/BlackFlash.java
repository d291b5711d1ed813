package com.jaldedor.innatetweaker.compat;

/**
 * Constants identifying the Black Flash ability.
 *
 * <p>Category: "CE"
 */
public final class BlackFlash {

    /**
     * Constant holder only. Id 16 is also listed under "CE" in CursedFateTechniques.
     */
    private BlackFlash() {}

    /** Section of the ability this belongs to. */
    public static final String CATEGORY  = "CE";

    /** Numeric ability id of Black Flash. */
    public static final int    ABILITY_ID = 16;

    /** Display name. */
    public static final String NAME       = "Black Flash";
}
