package app.format;

import units.TextUnits;

public abstract class TextSizes {
    /**
     * Zero is built through TextUnits.sp, so it is a long like the other sp values.
     */
    public static final long ZeroSp = TextUnits.sp(0);
}
