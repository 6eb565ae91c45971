/*
 * Applies status and navigation bar colors and icon appearance to the window that hosts a view,
 * and is meant to run as a SideEffect after composition. It uses a dialog's own window or walks up
 * the context chain to an activity. It then sets the colors from the override when one is given,
 * and otherwise from the passed color and theme.
 */
package app.format

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowInsetsControllerCompat

internal class StatusBarApplier(private val view: View, private val override: TmStatusBarOverride?, private val color: Color, private val darkTheme: Boolean) : () -> Unit {
    override fun invoke() {
        // Dialogs have their own window; otherwise use the hosting activity's window.
        val w: Window = (view.parent as? DialogWindowProvider)?.window ?: run {
            // Unwraps ContextWrapper layers until an Activity turns up. A context that is neither
            // ends the walk with no activity, and then the bars are left untouched.
            var ctx: Context = view.context
            var activity: Activity? = null
            while (true) {
                if (ctx is Activity) {
                    activity = ctx
                    break
                }
                val contextWrapper = ctx as? ContextWrapper ?: break
                ctx = contextWrapper.baseContext
            }
            activity?.window ?: return
        }
        val tmStatusBarOverride: TmStatusBarOverride? = override
        // With an override, a null statusBarColor becomes Transparent and color is ignored.
        // Without an override, color is used.
        w.statusBarColor = (if (tmStatusBarOverride != null) tmStatusBarOverride.statusBarColor ?: Color.Transparent else color).toArgb()
        w.navigationBarColor = (tmStatusBarOverride?.navigationBarColor ?: Color.Transparent).toArgb()
        if (Build.VERSION.SDK_INT >= 29) {
            // Keeps the system from drawing its own scrim behind the transparent navigation bar.
            w.isNavigationBarContrastEnforced = false
        }
        val insetsBridge = WindowInsetsControllerCompat(w, view)
        // Light appearance means dark icons, so lightIcons = true gives false here. With no
        // override, a light theme (darkTheme false) gets dark icons.
        insetsBridge.isAppearanceLightStatusBars = tmStatusBarOverride?.lightIcons?.not() ?: !darkTheme
        insetsBridge.isAppearanceLightNavigationBars = tmStatusBarOverride?.lightNavIcons?.not() ?: !darkTheme
    }
}
