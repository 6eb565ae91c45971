/*
 * Shows the help and feedback home: contact and submit buttons, a feedback status block, the FAQ
 * list and three document links. The callbacks the page needs are bundled into one
 * HelpFeedbackHomeActions instance. The buttons, the status block and the document links all read
 * from that bundle. The feedback count comes from the view model's count flow and is refreshed
 * through a lifecycle effect. One scroll state drives both the list and the top bar's scrolled
 * look.
 */
package app.ui.support

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.feed2.ActionLambda
import app.feedback2.DocLinkAction
import app.feedback2.FaqContent
import app.feedback2.FeedbackStatusContent
import app.feedback2.HelpFeedbackHomeActions
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.compose2.SwitchLambda
import app.ui.components.ButtonVariant
import app.ui.components.TmButton
import app.ui.components.TmDivider
import app.ui.components.TmFormSection
import app.ui.components.TmListItem
import com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel
import components.AppTopBar
import components.rememberIsScrolled

/**
 * 帮助与反馈 ("help_feedback"): contact and feedback entries, the user's feedback count, the
 * questions and the documents. [onFaq] opens a question by its FaqCategory name.
 */
@Composable
internal fun HelpFeedbackScreen(
    onBack: () -> Unit,
    onSubmitFeedback: () -> Unit,
    onMyFeedback: () -> Unit,
    onFaq: (String) -> Unit,
    viewModel: HelpFeedbackHomeViewModel = hiltViewModel(),
) {
    // Collected as state, so a new count from a refresh recomposes the status block.
    val count by viewModel.count.collectAsState()
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // SwitchLambda kind 5: the count is fetched again each time the page resumes.
    DisposableEffect(lifecycle, viewModel) { SwitchLambda(5, lifecycle, viewModel).invoke(this) as DisposableEffectResult }
    // The title argument is ignored. Starting the view intent outside an activity needs
    // FLAG_ACTIVITY_NEW_TASK. runCatching drops a failure such as no app being able to open the
    // link, so a tap then does nothing.
    val openUrl = { _: String, url: String ->
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        Unit
    }
    // ActionLambda kind 5 writes to support by mail.
    val actions = HelpFeedbackHomeActions(onBack, { ActionLambda(5, {}, context).invoke() }, onSubmitFeedback, onFaq, onMyFeedback, viewModel::refresh, openUrl)
    // The scroll state is shared by the top bar and the column, so the bar changes its look as
    // soon as the content scrolls.
    val scroll = rememberScrollState()
    Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        AppTopBar("帮助与反馈", onBack = onBack, scrolled = rememberIsScrolled(scroll))
        Column(
            Modifier.weight(1f).verticalScroll(scroll).padding(horizontal = AppSpacing.page, vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                TmButton("联系我们", actions.onContactUs, Modifier.weight(1f), variant = ButtonVariant.Secondary)
                TmButton("提交反馈", actions.onSubmitFeedback, Modifier.weight(1f))
            }
            // FeedbackStatusContent kind 1 draws the count block with the same actions bundle. It
            // gets no modifier and no changed flags.
            FeedbackStatusContent(count, actions, 1).invoke(null, currentComposer, 0)
            TmFormSection("常见问题") {
                // A divider goes before every item but the first, so N items get N-1 dividers.
                FaqContent.faqItems.forEachIndexed { index, item ->
                    if (index > 0) TmDivider()
                    // An article with a link opens the link; the others open their page (ActionLambda kind 6).
                    TmListItem(item.title, { item.externalUrl?.let { openUrl(item.title, it) } ?: ActionLambda(6, actions, item).invoke() }, subtitle = item.subtitle)
                }
            }
            TmFormSection {
                // DocLinkAction receives the position, not the title. Index 0 is privacy, 1 is the
                // user agreement and 2 is the rules page, so reordering this list changes which
                // document each row opens.
                listOf("隐私政策", "用户协议", "规则百科").forEachIndexed { index, title ->
                    if (index > 0) TmDivider()
                    TmListItem(title, DocLinkAction(actions, index))
                }
            }
        }
    }
}
