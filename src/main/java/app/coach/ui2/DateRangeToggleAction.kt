/*
 * A no-argument callback that writes one or two MutableState values, depending on kind. Most kinds
 * hide one view by setting primaryState to false and show another through secondaryState, either
 * as true or as an OnboardingStep. Both states are typed Any?, so the caller must pass states that
 * hold the types its kind expects.
 */
package app.coach.ui2

import androidx.compose.runtime.MutableState
import app.partner.OnboardingStep

internal class DateRangeToggleAction(
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    companion object {
        const val TOGGLE_START_PICKER = 0
        const val SHOW_END_PICKER = 1
        const val HIDE_END_PRESSED = 2
        const val SHOW_START_PICKER = 3
        const val SWITCH_TO_END_PICKER = 4
        const val SHOW_PRIMARY_DATE_PICKER = 5
        const val SHOW_END_DATE_PICKER = 6
        const val SHOW_CONSENT_STEP = 7
        const val SHOW_DATE_STEP = 8
        const val SHOW_SLOGAN_STEP = 9
    }

    override fun invoke() {
        when (kind) {
            TOGGLE_START_PICKER -> {
                // If primary is null it copies secondary's current value; otherwise it is reset to
                // null. Repeated calls therefore alternate between null and that value, and
                // secondary is never changed.
                primaryState.value = if (primaryState.value == null) secondaryState.value else null
            }
            SHOW_END_PICKER -> {
                primaryState.value = false
                secondaryState.value = true
            }
            HIDE_END_PRESSED -> {
                // primaryState must hold a MessageType here or the cast throws. Secondary is set
                // to false only when that state is inactive; otherwise nothing changes.
                val state = primaryState.value as MessageType
                if (!state.active) {
                    secondaryState.value = false
                }
            }
            SHOW_START_PICKER -> {
                primaryState.value = true
                secondaryState.value = false
            }
            SWITCH_TO_END_PICKER -> {
                primaryState.value = false
                secondaryState.value = true
            }
            SHOW_PRIMARY_DATE_PICKER -> {
                primaryState.value = false
                secondaryState.value = true
            }
            SHOW_END_DATE_PICKER -> {
                primaryState.value = false
                secondaryState.value = true
            }
            SHOW_CONSENT_STEP -> {
                primaryState.value = false
                secondaryState.value = OnboardingStep.Consent
            }
            SHOW_DATE_STEP -> {
                primaryState.value = false
                secondaryState.value = OnboardingStep.Dates
            }
            else -> {
                // This branch also takes every unrecognised kind, so any kind above 8 moves the
                // flow to the slogan step.
                primaryState.value = false
                secondaryState.value = OnboardingStep.Slogan
            }
        }
    }
}
