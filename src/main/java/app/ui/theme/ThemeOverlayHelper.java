package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cyrovia.app.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayHelper {
    /**
     * Order matters: index 0 is android:theme and index 1 is app:theme, and both are read by those
     * indexes below.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] materialThemeOverlayAttrs = {R.attr.materialThemeOverlay};

    /**
     * Wraps the context in the overlay given by materialThemeOverlay and applies android:theme (or else
     * app:theme) on top of it. Returns the context unchanged when there is no overlay or it is already applied.
     */
    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray = context.obtainStyledAttributes(attrs, materialThemeOverlayAttrs, defStyleAttr, defStyleRes);
        int overlayResId = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // A context already carrying this same overlay id is returned as is, so nested views do
        // not stack the overlay twice.
        boolean alreadyApplied = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayResId;
        if (overlayResId != 0 && !alreadyApplied) {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayResId);
            // No default style is passed here, so only theme attributes set directly in the view's
            // attributes are read.
            TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeResId = themeArray.getResourceId(0, 0);
            int appThemeResId = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            // android:theme wins, and app:theme is used only when android:theme is absent.
            if (themeResId == 0) {
                themeResId = appThemeResId;
            }
            if (themeResId != 0) {
                // Force is true so the view's own theme overrides values the overlay set.
                themedContext.getTheme().applyStyle(themeResId, true);
            }
            return themedContext;
        }
        return context;
    }
}
