/*
 * Reads the elevation overlay theme attributes and the display density from a Context once, at
 * construction. It keeps them in final fields, so later theme or density changes are not
 * reflected.
 */
package app.theme2;

import android.content.Context;

import com.cyrovia.app.R;

import app.chat.ui.MatchUiHelper;
import app.units.TextUnits;

public final class ElevationOverlayConfig {
    /**
     * Math.round(5.1000000000000005) yields 5.
     */
    public static final int DEFAULT_ELEVATION_DP = (int) Math.round(5.1000000000000005);
    public final int elevationOverlayAccentColor;
    public final int elevationOverlayColor;
    public final boolean elevationOverlayEnabled;
    public final float density;
    public final int surfaceColor;

    public ElevationOverlayConfig(Context context) {
        // Passes false and 0 as the fallback arguments to the theme resolvers for the flag and
        // each color.
        this.elevationOverlayEnabled = MatchUiHelper.resolveThemeBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = TextUnits.resolveThemeColor(context, R.attr.elevationOverlayColor, 0);
        this.elevationOverlayAccentColor = TextUnits.resolveThemeColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = TextUnits.resolveThemeColor(context, R.attr.colorSurface, 0);
        // Scale factor of the display current when the config is built.
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
