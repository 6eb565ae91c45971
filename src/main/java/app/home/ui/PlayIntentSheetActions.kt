/*
 * Callbacks for the play intent sheet in one @Immutable value: dismiss, per-field change handlers,
 * submit and cancel-all, plus plain lambdas for requesting location and switching tonight
 * availability.
 */
package app.home.ui

import androidx.compose.runtime.Immutable
import app.feed2.ActionLambda
import app.feed2.ViewModelActionFunction
import app.feed2.ViewModelActionRef

@Immutable
data class PlayIntentSheetActions(
    val onDismiss: ViewModelActionFunction,
    val onToggleDay: ViewModelActionRef,
    val onToggleDays: ViewModelActionRef,
    val onTypeChange: ViewModelActionRef,
    val onNoteChange: ViewModelActionRef,
    val onSlotChange: ViewModelActionRef,
    val onRadiusChange: ViewModelActionRef,
    val onNotifyChange: ViewModelActionRef,
    val onSubmit: ActionLambda,
    val onCancelAll: ViewModelActionFunction,
    val onRequestLocation: () -> Unit,
    val onTonightAvailChange: (Boolean) -> Unit,
)
