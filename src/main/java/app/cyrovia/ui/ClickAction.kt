package app.cyrovia.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import components.Option
import model.Entry

/** Click handlers handed to chips, buttons and list items. */
internal sealed class ClickAction : () -> Unit {

    /** Focus chip: removes [key] from the plan focus when selected, adds it otherwise. */
    class FocusToggle(
        private val state: TrainingPlanCenterUiState,
        private val key: String,
        private val viewModel: TrainingPlanCenterViewModel,
        private val selected: Boolean,
    ) : ClickAction() {
        override fun invoke() {
            // List minus drops only the first match of key, and plus appends even if the key is
            // already there. The other settings are resent unchanged.
            val focus = if (selected) state.planFocus - key else state.planFocus + key
            viewModel.updatePlanSettings(state.planWeeks, state.planDaysPerWeek, state.planDurationMins, focus)
        }
    }

    /** Saves the edited text into the first or the second student field, depending on [editingFirstField]. */
    class SaveStudentField(
        private val viewModel: CoachStudentDetailViewModel,
        private val textState: MutableState<String>,
        private val editingFirstField: Boolean,
        private val dialogState: MutableState<Boolean>,
    ) : ClickAction() {
        override fun invoke() {
            val text = textState.value
            // Exactly one field gets the text and the other gets null. The dialog closes only
            // through onSuccess.
            viewModel.update(
                if (editingFirstField) text else null,
                if (!editingFirstField) text else null,
                onSuccess = { dialogState.value = false },
            )
        }
    }

    /** Hands either the whole [entry] or only its id to the matching callback. */
    class EntryClick(
        private val onEntry: (Entry) -> Unit,
        private val entry: Entry,
        private val onId: (String) -> Unit,
        private val passEntry: Boolean,
    ) : ClickAction() {
        override fun invoke() {
            if (passEntry) {
                onEntry(entry)
            } else {
                onId(entry.id)
            }
        }
    }

    /** Haptic tick then [onSelect], unless [disabled]. */
    class OptionClick(
        private val view: View,
        private val onSelect: (Option) -> Unit,
        private val option: Option,
        private val disabled: Boolean,
    ) : ClickAction() {
        override fun invoke() {
            // A disabled option gives no haptic tick and no selection.
            if (!disabled) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                onSelect(option)
            }
        }
    }

    /** Counts enabled clicks in [countState] with a haptic tick; [onClick] runs every time. */
    class CountingClick(
        private val view: View,
        private val onClick: () -> Unit,
        private val countState: MutableState<Int?>,
        private val disabled: Boolean,
    ) : ClickAction() {
        override fun invoke() {
            if (!disabled) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // A null count starts from zero, so the first enabled click stores 1.
                countState.value = (countState.value ?: 0) + 1
            }
            // This runs even when disabled, after any count update.
            onClick()
        }
    }

    /** Refreshes the circle chat meta, or sets the match context of the chat. */
    class ChatContext(
        private val viewModel: ChatViewModel,
        private val matchId: String,
        private val matchTitle: String,
        private val refreshOnly: Boolean,
    ) : ClickAction() {
        override fun invoke() {
            // matchId and matchTitle are unused when refreshOnly is true.
            if (refreshOnly) {
                viewModel.refreshCircleChatMeta()
            } else {
                viewModel.setMatchContext(matchId, matchTitle)
            }
        }
    }
}
