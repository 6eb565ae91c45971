/*
 * Helpers for ripple color state lists. One checks a ripple list before use; the other tells
 * whether a state set has state_enabled together with focused, pressed or hovered.
 */
package ui.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleColorUtils {
    public static final int[] ENABLED_PRESSED_STATE_SET = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleColorUtils.class.getSimpleName();

    public static ColorStateList sanitizeColorStateList(ColorStateList rippleColor) {
        if (rippleColor == null) {
            // A null list is replaced by a transparent one.
            return ColorStateList.valueOf(0);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // The 0 fallback means that a list with no entry matching enabled and pressed gets
            // alpha 0 here and never triggers the warning.
            final int pressedColor = rippleColor.getColorForState(ENABLED_PRESSED_STATE_SET, 0);
            final int defaultColor = rippleColor.getDefaultColor();
            if (Color.alpha(defaultColor) == 0 && Color.alpha(pressedColor) != 0) {
                // Use a non-transparent color for the default color as it will be used to finish
                // ripple animations.
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to"
                    + " finish ripple animations.");
            }
        }
        // Only null is replaced; any other list comes back as the same object, whether or not a
        // warning was logged.
        return rippleColor;
    }

    public static boolean hasEnabledActiveState(int[] sStateSet) {
        boolean hasEnabled = false;
        boolean hasActivated = false;
        // For example, {state_enabled, state_pressed} returns true, while {state_pressed} alone,
        // {state_enabled} alone or an empty array returns false.
        for (int state : sStateSet) {
            if (state == android.R.attr.state_enabled) {
                hasEnabled = true;
            } else if (state == android.R.attr.state_focused
                || state == android.R.attr.state_pressed
                || state == android.R.attr.state_hovered) {
                hasActivated = true;
            }
        }
        return hasEnabled && hasActivated;
    }
}
