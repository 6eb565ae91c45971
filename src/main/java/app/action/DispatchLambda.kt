/*
 * Packs several two-argument callbacks into one class. A private constructor stores an integer tag
 * and up to seven captured values, and invoke picks a branch by that tag. Each branch casts the
 * captured values back to their expected types, then either runs a composable with the supplied
 * Composer or handles an action on a chat message. The public constructors either fix the tag (2
 * for the message menu, 1 for the details section) or take it from the caller, and the order in
 * which each passes its arguments decides which slot a branch reads.
 */
package app.action

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.ui.util.composeWith
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import app.chat.MessageAction
import app.chat.ui2.UiMessage
import app.chat.showMessage
import app.screens.MyMatchesRoute
import app.ui.DetailsSection
import app.ui.components.PageLoader
import com.cyrovia.app.data.repository.ChatVoteTarget
import com.cyrovia.app.data.repository.ReportRoute
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import kotlinx.coroutines.CoroutineScope
import java.io.Serializable

/**
 * Two-argument callbacks whose behaviour is selected by [tag].
 */
class DispatchLambda private constructor(
    private val tag: Int,
    private val captured0: Any?,
    private val captured1: Any?,
    private val captured2: Any?,
    private val captured3: Any?,
    private val captured4: Any?,
    private val captured5: Any?,
    private val captured6: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds the message-menu handler (tag 2). The slots follow the parameter order, so invoke
     * reads captured3 as the open-menu state and captured6 as the reply target.
     */
    constructor(
        clipboardManager: ClipboardManager,
        model: ChatViewModel,
        onShare: (UiMessage) -> Unit,
        menuTarget: MutableState<UiMessage?>,
        scope: CoroutineScope,
        pageLoader: PageLoader,
        replyTarget: MutableState<UiMessage?>,
    ) : this(2, clipboardManager, model, onShare, menuTarget, scope, pageLoader, replyTarget)

    /**
     * The caller supplies the tag. Branch 0 reads these seven slots as report-route arguments and
     * the fallback branch reads them as my-matches callbacks and view models. The tag must
     * therefore match the argument types, or the casts in invoke throw ClassCastException.
     */
    constructor(
        first: Serializable,
        second: Serializable,
        third: Serializable,
        fourth: Serializable,
        lambda: kotlin.jvm.internal.Lambda<*>,
        extra: Any?,
        viewModel: ViewModel,
        changed: Int,
        tag: Int,
    ) : this(tag, first, second, third, fourth, lambda, extra, viewModel)

    // The modifier is kept in the fifth slot and the fourth string in the fourth one.
    constructor(
        first: String,
        second: String,
        third: String,
        modifier: Modifier,
        fourth: String,
        fifth: String,
        items: List<*>,
        changed: Int,
    ) : this(1, first, second, third, fourth, modifier, fifth, items)

    /**
     * For the composable branches, p1 is a Composer and p2 an Int of change flags. For tag 2, p1
     * is the UiMessage and p2 the MessageAction the user picked.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.tag) {
        0 -> {
            val composer = p1 as Composer
            // The caller's flags are ignored: the composable runs with the given composer.
            @Suppress("UNUSED") val changed = p2 as Int
            composeWith(composer) { ReportRoute((captured0 as String), (captured1 as String), (captured2 as String?), (captured3 as String?), (captured4 as () -> Unit), (captured5 as () -> Unit), (captured6 as ReportViewModel)) }
            return Unit
        }
        1 -> {
            val composer = p1 as Composer
            @Suppress("UNUSED") val changed = p2 as Int
            // Slots 3 and 4 are read in swapped order here, so DetailsSection still receives the
            // modifier as its fourth argument and the fourth string as its fifth.
            composeWith(composer) { DetailsSection((captured0 as String), (captured1 as String), (captured2 as String), (captured4 as Modifier), (captured3 as String), (captured5 as String), (captured6 as List<*>)) }
            return Unit
        }
        2 -> {
            val message = p1 as UiMessage
            val action = p2 as MessageAction
            val chatViewModel = captured1 as ChatViewModel
            (captured3 as MutableState<UiMessage?>).value = null
            when (action) {
            MessageAction.COPY -> {
                (captured0 as ClipboardManager).setText(AnnotatedString(message.contentText))
                // After the message text is on the clipboard, a short confirmation is shown
                // through the page loader, using the captured scope.
                showMessage(captured4 as CoroutineScope, captured5 as PageLoader, "已复制")
            }
            MessageAction.REPLY -> (captured6 as MutableState<UiMessage?>).value = message
            // The two delete actions differ only in the vote target handed to the view model,
            // which does the actual removal.
            MessageAction.DELETE_FOR_ALL -> chatViewModel.deleteMessage(message, ChatVoteTarget.ALL)
            MessageAction.DELETE_FOR_ME -> chatViewModel.deleteMessage(message, ChatVoteTarget.ME)
            MessageAction.SHARE -> (captured2 as (UiMessage) -> Unit).invoke(message)
            else -> Unit
        }
            return Unit
        }
        else -> {
            // Any tag other than 0, 1 or 2 lands here, so a constructor given an unexpected tag
            // ends up rendering the my-matches route.
            val composer = p1 as Composer
            @Suppress("UNUSED") val changed = p2 as Int
            composeWith(composer) { MyMatchesRoute((captured0 as () -> Unit), (captured1 as (Any?) -> Unit), (captured2 as () -> Unit), (captured3 as () -> Unit), (captured4 as (Any?) -> Unit), (captured5 as MyMatchesViewModel), (captured6 as PlayerFeedbackViewModel)) }
            return Unit
        }
    }
    }
}
