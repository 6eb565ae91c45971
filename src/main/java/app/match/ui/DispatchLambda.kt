/*
 * A composable function object that picks one of three UI calls by mode and casts its two untyped
 * arguments to the types that call needs. The changed value is accepted but never stored.
 */
package app.match.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import app.coach.ui2.SessionUpdateDraft
import app.coach.ui2.UpdateSessionDialog
import app.home.ui.PlayIntentSheetActions
import app.home.ui.PlayIntentUiState
import app.home.ui.TonightAvailabilitySection
import com.cyrovia.app.feature.coach.CoachSessionViewModel

class DispatchLambda(
    private val enabled: Boolean,
    private val first: Any?,
    private val visible: Boolean,
    private val second: Any?,
    changed: Int,
    private val mode: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The mode-0 form. Here visible comes before first, while the primary constructor takes first
     * before visible.
     */
    constructor(
        enabled: Boolean,
        visible: Boolean,
        first: ActionDispatcher,
        second: NoArgActionDispatcher,
        changed: Int,
    ) : this(enabled, first, visible, second, changed, 0)

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        when (mode) {
            // Each cast throws ClassCastException if first or second does not match the chosen
            // mode. Any mode other than 0 or 1 falls to the availability section.
            0 -> cancelButton(enabled, visible, first as ActionDispatcher, second as NoArgActionDispatcher)
            1 -> UpdateSessionDialog(enabled, first as SessionUpdateDraft, visible, second as CoachSessionViewModel)
            else -> TonightAvailabilitySection(enabled, first as PlayIntentUiState, visible, second as PlayIntentSheetActions)
        }
    }
}
