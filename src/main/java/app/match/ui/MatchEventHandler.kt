/*
 * Receives MatchEvent values as a j collector and turns each into one side effect: a toast handed
 * to x on scope, haptic feedback on view, or a call to one of the injected callbacks. Events are
 * tested in a fixed chain, where events without data are matched with == and those carrying data
 * by type, and an event matching no branch is ignored. Visibility changes also need the current
 * match detail from matchState.
 */
package app.match.ui

import android.os.Build
import android.view.View
import app.coroutine.ActionCoroutine
import app.navigation3.NavActionLambda
import app.navigation3.RouteArgLambda
import app.navigation3.RouteNoArgLambda
import app.ui.components.PageLoader
import app.ui.screens.TennisScreenLambdas
import gh.x
import jh.j
import kotlinx.serialization.f_2
import lh.d_2
import x0.u0_2

class MatchEventHandler(
    val scope: d_2,
    val view: View,
    val onPrimaryAction: RouteNoArgLambda,
    val onSecondaryAction: RouteNoArgLambda,
    val onTertiaryAction: RouteNoArgLambda,
    val onQuaternaryAction: RouteNoArgLambda,
    val onTripleAction: TennisScreenLambdas,
    val onMatchIdAction: RouteArgLambda,
    val onStringAction: RouteArgLambda,
    val onRetryAction: RouteNoArgLambda,
    val onExtraAction: f_2,
    val dispatcher: PageLoader,
    val matchState: u0_2<MatchDetailUiState>,
    val onVisibilityChanged: NavActionLambda
) : j<MatchEvent> {

    public override suspend fun emit(value: MatchEvent) {
        val event: MatchEvent? = value
        if (event is ToastEvent) {
            // The event and dispatcher are wrapped together in ActionCoroutine and passed with
            // scope to x.
            x(scope, block = ActionCoroutine(dispatcher, event))
        } else if (event == HapticEvent) {
            // 16 is CONFIRM on API 30+, 1 is VIRTUAL_KEY before that
            this.view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) 16 else 1)
        } else if (event == PrimaryActionEvent) {
            this.onPrimaryAction.invoke()
        } else if (event == SecondaryActionEvent) {
            this.onSecondaryAction.invoke()
        } else if (event == TertiaryActionEvent) {
            this.onTertiaryAction.invoke()
        } else if (event == QuaternaryActionEvent) {
            this.onQuaternaryAction.invoke()
        } else if (event is VisibilityEvent) {
            val boolean = event.visible
            MatchDetailComponents.pricePerPersonPattern
            // When matchState holds no detail yet, the visibility change is dropped; otherwise the
            // match id comes from that detail, not from the event.
            this.matchState.value.detail?.let { detail ->
                this.onVisibilityChanged.invoke(detail.matchId, boolean)
            }
        } else if (event is OpenChat) {
            // Arguments go in the order chat id, title, match document id.
            this.onTripleAction.invoke(event.chatId, event.title, event.matchDocId)
        } else if (event is OpenRepeat) {
            this.onMatchIdAction.invoke(event.matchId)
        } else if (event is IdActionEvent) {
            this.onStringAction.invoke(event.id)
        } else if (event == RetryEvent) {
            this.onRetryAction.invoke()
        } else if (event == ExtraEvent) {
            this.onExtraAction.invoke()
        }
    }
}
