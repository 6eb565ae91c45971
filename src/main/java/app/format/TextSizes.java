/*
 * Holds one shared zero-sized sp text unit as a packed long.
 */
package app.format;

import androidx.compose.ui.unit.TextUnitKt;

public abstract class TextSizes {
    public static final long ZeroSp = TextUnitKt.getSp(0);
}
