package app.feature.coachui

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Wraps onClick with an optional haptic tick.
 */
object HapticClickAction {
    /** Virtual-key haptic when enabled, then the wrapped action. */
    fun tmHapticClick(hapticEnabled: Boolean, view: View, onComplete: () -> Unit): () -> Unit = {
        if (hapticEnabled) {
            // The tick fires before onComplete, so slow work in the action cannot delay the
            // feedback.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
        onComplete()
    }
}
