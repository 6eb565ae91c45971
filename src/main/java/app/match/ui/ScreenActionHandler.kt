/*
 * Holds the fifteen values `MatchDetailComponents.matchDetailScreen` needs so that screen can be
 * called again with a supplied composer. `invoke` forwards them in constructor order, then the
 * composer and a flag value. `variant` is stored, but it does not change which call runs.
 */
package app.match.ui

import com.cyrovia.app.ui.detail.MatchDetailViewModel
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import app.ui.screens.TennisScreenLambdas
import app.navigation3.RouteNoArgLambda
import app.navigation3.NavActionLambda
import app.navigation3.RouteArgLambda

// Re-invokes the match detail screen with the given composer.
class ScreenActionHandler(
    private val variant: Int,
    private val header: RouteNoArgLambda,
    private val footer: NavActionLambda,
    private val sidebar: RouteArgLambda,
    private val banner: TennisScreenLambdas,
    private val serializer: kotlinx.serialization.f_2<*>,
    private val primaryRow: RouteNoArgLambda,
    private val secondaryRow: RouteNoArgLambda,
    private val tertiaryRow: RouteNoArgLambda,
    private val actions: RouteArgLambda,
    private val footnote: RouteArgLambda,
    private val summary: RouteNoArgLambda,
    private val hint: RouteArgLambda,
    private val contentHolder: (MatchAction) -> Unit,
    private val detailViewModel: MatchDetailViewModel,
    private val feedbackViewModel: PlayerFeedbackViewModel,
) : (x0.m_2, Int) -> Unit {

    /**
     * The incoming flags are dropped; the screen receives the result of `x0.d_2.a0(1)` as its
     * final argument instead.
     */
    override fun invoke(composer: x0.m_2, flags: Int) {
        // With only an else branch, every variant value, 0 included, reaches the same screen call.
        when (variant) {
            else -> MatchDetailComponents.matchDetailScreen(
                header, footer, sidebar, banner, serializer, primaryRow, secondaryRow, tertiaryRow,
                actions, footnote, summary, hint, contentHolder, detailViewModel, feedbackViewModel,
                composer, x0.d_2.a0(1)
            )
        }
    }
}
