/*
 * Runs a click callback only when the current state allows it, chosen by kind: kind 0 needs the
 * FeedbackForm in state to hold fewer than 3 screenshots, and any other kind needs a valid circle
 * settings state.
 */
package app.feedback

import app.location.CameraPermissionAction
import app.common.CircleSettingsUiState
import kotlin.jvm.internal.Lambda

class ClickGuardLambda(
    val onClick: CameraPermissionAction,
    val state: x0.u0_2,
    val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // At most three screenshots can be attached
                if ((state.value as FeedbackForm).screenshots.size < 3) onClick.invoke()
            }
            else -> {
                val current: x0.c2_2 = state
                // Both checks read the same current value, so while isSaving is true the click is
                // dropped even when isValid() returns true.
                if ((current.value as CircleSettingsUiState).isValid() && !(current.value as CircleSettingsUiState).isSaving) {
                    onClick.invoke()
                }
            }
        }
        return Unit
    }
}
