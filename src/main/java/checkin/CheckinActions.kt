/*
 * Groups five check-in callbacks into one immutable data-class value that can be passed around as
 * a whole.
 */
package checkin

import app.dispatch.SwitchLambda
import app.ui.ActionLambda
import app.ui.ViewModelActionRef

internal data class CheckinActions(val onBack: () -> Unit, val onRetry: ViewModelActionRef,
    val onPrimary: SwitchLambda, val onRelocate: ViewModelActionRef,
    val onNavigate: ActionLambda)
