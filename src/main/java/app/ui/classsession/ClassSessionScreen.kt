/*
 * Shows one class session to a student from ClassSessionViewModel's uiState. It forwards the id to
 * onSubmitted when the state marks it as an ordinary match. The loaded detail's session is turned
 * into a ClassSessionCardModel through ClassFormatter, followed by coach, leave cutoff and balance
 * lines. Below the scrolling content, a button built by ClassSessionMapper.buildAction from the
 * same detail calls viewModel.action. The button is locked and spinning while the state is busy.
 */
package app.ui.classsession

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.cyrovia.coroutines.ClassSessionMapper
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ClassFormatter
import app.ui.components.ClassSessionCard
import app.ui.components.ClassSessionCardModel
import app.ui.components.ClassSessionCardVariant
import app.ui.components.LoadingSpinner
import app.ui.components.PrimaryButton
import com.cyrovia.app.feature.classes.ClassSessionViewModel
import components.AppTopBar

/**
 * A class session as its student sees it (route class_session/{matchId}, ScreenContent kind 3): time, venue, places
 * and coach, the student's own status, and the one button of ClassSessionMapper, which takes a place in the session's
 * swap group or gives it back. An id that names an ordinary match is handed to [onSubmitted] (ActionCoroutine kind 7).
 */
@Composable
fun ClassSessionScreen(
    matchId: String,
    onBack: () -> Unit,
    onSubmitted: (Any?) -> Unit,
    bottomBar: (@Composable () -> Unit)? = null,
    viewModel: ClassSessionViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // Keyed on the flag, so the effect runs again only when ordinaryMatch changes. onSubmitted
    // fires once when the flag turns true, or once on first composition if it is already true, not
    // on every recomposition.
    LaunchedEffect(state.ordinaryMatch) { if (state.ordinaryMatch) onSubmitted(matchId) }
    Column(Modifier.fillMaxSize().background(colors.background)) {
        AppTopBar("课程详情", onBack = onBack)
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
        ) {
            val detail = state.detail
            // The spinner shows only before any detail exists. A reload over an existing detail
            // keeps the old content on screen without the spinner.
            if (detail == null && state.loading) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { LoadingSpinner() }
            }
            // The error text is drawn even when a detail is present, so a failed refresh shows
            // above the last loaded content.
            state.error?.let { Text(it, color = colors.textSecondary, style = typography.callout) }
            val session = detail?.session
            if (session != null) {
                // The detail's own counts win over the session's. If both are null, the card gets
                // no capacity label.
                val counts = detail.counts ?: session.counts
                // A null formatted time becomes an empty string, and a blank or null title falls
                // back to "一节课".
                val model = ClassSessionCardModel(
                    ClassFormatter.formatClassTimeInDefaultZone(session.startTime).orEmpty(),
                    session.title?.takeIf { it.isNotBlank() } ?: "一节课",
                    ClassFormatter.joinNonBlank(session.venueName, session.district),
                    counts?.let { ClassFormatter.capacityLabel(it.joined, it.seats, it.leave, it.waitlist) },
                    ClassFormatter.statusBadge(session.status, null),
                )
                // The student's own badge comes from their status and waitlist position. Both are
                // null when detail.me is null.
                val mine = ClassFormatter.sessionBadge(detail.me?.myStatus, detail.me?.waitlistPosition)
                ClassSessionCard(model, ClassSessionCardVariant.Action, Modifier.fillMaxWidth(), mine, "", null, false)
                detail.coach?.nickname?.let { Text("教练 $it", color = colors.textPrimary, style = typography.bodyStrong) }
                // The student's personal leave cutoff is preferred over the session's. The whole
                // line is skipped when the formatter returns null, for example when both times are
                // missing.
                ClassFormatter.formatClassTimeInDefaultZone(detail.me?.leaveCutoffAt ?: session.leaveCutoffAt)?.let {
                    Text("请假截止 $it", color = colors.textSecondary, style = typography.callout)
                }
                detail.me?.balance?.let { Text("剩余课时 $it", color = colors.textSecondary, style = typography.callout) }
            }
        }
        // The button appears only once a detail has loaded. It needs both the mapper's enabled
        // flag and a non-busy state, so a second tap cannot start another request while one is
        // running.
        state.detail?.let { detail ->
            val action = ClassSessionMapper.buildAction(detail)
            PrimaryButton(
                action.label, viewModel::action, Modifier.fillMaxWidth().padding(AppSpacing.screenPadding),
                enabled = action.enabled && !state.busy, loading = state.busy,
            )
        }
        // The optional bottom bar sits last, under the action button and outside the scrolling
        // column.
        bottomBar?.invoke()
    }
}
