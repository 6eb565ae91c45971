/*
 * Draws one of several kinds of composable content from values captured when the object is built.
 * Each constructor stores its arguments in the four shared untyped slots plus flag and sets kind,
 * and invoke later casts those slots back according to kind and forwards them, with the composer,
 * to the matching view function. Most branches are thin forwards. Kind 5 builds a navigation host
 * from transition and graph lambdas. Kind 6 renders one chat message, choosing a text, invite or
 * media bubble and remembering the parsed invite and click handlers across recompositions. A
 * constructor's slot assignment and its branch's casts must agree, or invoke throws a
 * ClassCastException.
 */
package app.feedback

import android.content.Context
import androidx.compose.runtime.Composer
import app.action.SectionAction
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.data.repository.ActionLambda
import com.cyrovia.app.data.repository.RepositoryHandler
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import app.cyrovia.ui.PanelOptions
import app.cyrovia.ui.PanelState
import app.match.ui.ScreenCallbacks
import app.match.ui.ScreenData
import app.match.ui.ScreenModel
import app.match.ui.ScreenViews
import app.ui.HandlerReference
import app.ui.compose.NavGraphLambda
import app.navigation3.TransitionLambda
import app.feed2.ListPrimaryHandler
import app.feed2.ListSecondaryHandler
import app.chat.ui.MatchInviteParser
import app.chat.ui2.ChatActions
import app.chat.ui2.ChatMessage
import app.chat.ui2.ChatUiState
import app.chat.ui2.MessageActionLambda
import app.chat.ui2.MessageBubbles
import app.chat.ui2.MessageType
import app.messages.cache.MatchInvite
import app.partner.ListViews
import java.io.Serializable

/**
 * Restartable composable body; [kind] selects which content is drawn and the
 * remaining properties hold the values captured for it.
 */
class ContentLambda : Function2<Composer, Int, Unit> {
    /**
     * Chooses the branch of invoke. The fixed constructors set it to 1, 3, 5 or 6, and the two
     * constructors that take a kind argument set it to whatever the caller passes.
     */
    val kind: Int
    /**
     * Passed unchanged to each branch's view function. In kind 6 it is also a key of the
     * remembered invite handler, and when true it suppresses the media placeholder.
     */
    val flag: Boolean
    /**
     * The four slots have no fixed meaning: which argument lands in which slot differs per
     * constructor. For example, kind 1 keeps the form in target and kind 3 keeps the model in
     * argument1, so read a kind's constructor before changing its branch.
     */
    val argument1: Any?
    val argument0: Any?
    val target: Any?
    val context: Any?

    constructor(form: FeedbackForm, flag: Boolean, text: String, actions: FeedbackFormActions, modifier: j1.p, changed: Int) {
        kind = 1
        target = form
        this.flag = flag
        argument1 = text
        context = actions
        argument0 = modifier
    }

    /**
     * Kind 3: the screen model goes to argument1 and the data to target, and branch 3 casts them
     * from exactly those slots.
     */
    constructor(model: ScreenModel, data: ScreenData, callbacks: ScreenCallbacks, modifier: j1.p, flag: Boolean, changed: Int) {
        kind = 3
        argument1 = model
        target = data
        context = callbacks
        argument0 = modifier
        this.flag = flag
    }

    /**
     * Kind 5: the navigation controller sits in argument0, and branch 5 reads it twice, once for
     * the host and once for the graph lambda.
     */
    constructor(navController: g8.a0_2, set: Set<*>, flag: Boolean, model: MessageBadgeViewModel, context: Context) {
        kind = 5
        argument0 = navController
        argument1 = set
        this.flag = flag
        target = model
        this.context = context
    }

    /**
     * Takes kind from the caller, so the caller must pick a kind whose branch casts argument0,
     * argument1, target and context to the types actually passed here.
     */
    constructor(value: Any?, first: Serializable?, second: Serializable?, action: Function0<*>, flag: Boolean, changed: Int, kind: Int) {
        this.kind = kind
        argument0 = value
        argument1 = first
        target = second
        context = action
        this.flag = flag
    }

    /**
     * Kind 6: argument1 holds the click callback that each bubble drawn by branch 6 receives.
     */
    constructor(message: ChatMessage, flag: Boolean, onClick: Function0<*>, uiState: ChatUiState, actions: ChatActions) {
        kind = 6
        argument0 = message
        this.flag = flag
        argument1 = onClick
        target = uiState
        context = actions
    }

    /**
     * Also takes kind from the caller. Flag comes first here, and the four values fill argument0,
     * argument1, target and context in that order.
     */
    constructor(
        flag: Boolean,
        first: Serializable?,
        second: Any?,
        third: kotlin.jvm.internal.o_2?,
        fourth: kotlin.jvm.internal.o_2?,
        changed: Int,
        kind: Int,
    ) {
        this.kind = kind
        this.flag = flag
        argument0 = first
        argument1 = second
        target = third
        context = fourth
    }

    /**
     * Dispatches on kind. A kind outside 0 to 6 is not rejected but falls to the last branch,
     * which casts the slots to the list-section types.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // In branches 0 to 4 and the fallback, the changed value given to invoke is not
            // forwarded; a fixed value is passed to the view function instead.
            0 -> {
                val modifier = argument0 as j1.p
                val title = argument1 as String
                val subtitle = target as String
                val action = context as SectionAction
                com.google.android.gms.internal.cast.n_2.f(modifier, title, subtitle, action, flag, composer, x0.d_2.a0(1))
            }
            1 -> {
                val form = target as FeedbackForm
                val text = argument1 as String
                val actions = context as FeedbackFormActions
                val modifier = argument0 as j1.p
                FeedbackFormViews.FeedbackFormSection(form, flag, text, actions, modifier, composer, x0.d_2.a0(1))
            }
            2 -> {
                val state = argument0 as PanelState
                val options = argument1 as PanelOptions
                val source = target as ai.d1_2
                val onClick = context as () -> Unit
                xg.a_2.c(state, options, source, onClick, flag, composer, x0.d_2.a0(9))
            }
            3 -> {
                val model = argument1 as ScreenModel
                val data = target as ScreenData
                val callbacks = context as ScreenCallbacks
                val modifier = argument0 as j1.p
                ScreenViews.ScreenContent(model, data, callbacks, modifier, flag, composer, x0.d_2.a0(24577))
            }
            // Kind 4 needs all four slots to hold HandlerReference values, and flag is passed
            // first.
            4 -> {
                val first = argument0 as HandlerReference
                val second = argument1 as HandlerReference
                val third = target as HandlerReference
                val fourth = context as HandlerReference
                xe.v_2.i(flag, first, second, third, fourth, composer, x0.d_2.a0(1))
            }
            5 -> {
                // Runs the body unless the composer is skipping and changed masked with 0b1011
                // equals 0b0010. In that case skipToGroupEnd keeps the previously emitted output.
                if (changed and 0b1011 != 0b0010 || !composer.skipping) {
                    val set = argument1 as Set<*>
                    // Hosts navigation on the stored controller. Four TransitionLambda variants,
                    // numbered 0 to 3, share the same set and flag, and the graph lambda receives
                    // the controller, the badge view model and the context.
                    bc.a_2.e(
                        argument0 as g8.a0_2,
                        androidx.compose.foundation.layout.d_2.c,
                        null,
                        TransitionLambda(set, flag, 0),
                        TransitionLambda(set, flag, 1),
                        TransitionLambda(set, flag, 2),
                        TransitionLambda(set, flag, 3),
                        NavGraphLambda(argument0 as g8.a0_2, target as MessageBadgeViewModel, context as Context, 2),
                        composer,
                        392,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val uiState = target as ChatUiState
                val actions = context as ChatActions
                val message = argument0 as ChatMessage
                // Uses the same skip rule as kind 5, so none of the remembered values below are
                // touched on a skipped pass.
                if (changed and 0b1011 != 0b0010 || !composer.skipping) {
                    val rejected = message.isRejected()
                    val messageId = message.id
                    // The thumbnail is the starting display URL; only the image and video branch
                    // may replace it.
                    var displayUrl = message.thumbnailUrl
                    val media: MediaDto? = message.media
                    val payload = message.payload
                    val type = message.type
                    // Rejection is checked before type, so a rejected message of any type, media
                    // or invite included, shows only a text bubble with the fixed string.
                    if (rejected) {
                        composer.startReplaceableGroup(-2069903723)
                        MessageBubbles.TextBubble("\u5185\u5bb9\u672a\u901a\u8fc7\u5ba1\u6838", flag, argument1 as () -> Unit, null, true, composer, 24582, 8)
                        composer.endReplaceableGroup()
                    } else if (type == MessageType.TEXT) {
                        composer.startReplaceableGroup(-2069898639)
                        MessageBubbles.TextBubble(message.text, flag, argument1 as () -> Unit, null, false, composer, 0, 24)
                        composer.endReplaceableGroup()
                    } else {
                        val image = MessageType.IMAGE
                        val empty = Composer.Empty
                        // Types other than image and video fall here. Match invites get their own
                        // bubble, and any remaining type opens and closes an empty group, drawing
                        // nothing.
                        if (type != image && type != MessageType.VIDEO) {
                            if (type == MessageType.MATCH_INVITE) {
                                // Each branch opens groups with its own keys and closes them
                                // before leaving, so switching branches between recompositions
                                // does not mix their remembered slots. Start and end calls must
                                // stay balanced.
                                composer.startReplaceableGroup(258553547)
                                composer.startReplaceableGroup(-2069869104)
                                val payloadChanged = composer.changed(payload)
                                val cachedInvite = composer.rememberedValue()
                                // The parse runs only on first composition, when the stored value
                                // is Composer.Empty, or when the payload changed. Otherwise the
                                // remembered result is reused, including a remembered null.
                                val invite = (if (payloadChanged || cachedInvite === empty) {
                                    val parsed = MatchInviteParser.parse(payload)
                                    composer.updateRememberedValue(parsed)
                                    parsed
                                } else {
                                    cachedInvite
                                }) as MatchInvite?
                                composer.endReplaceableGroup()
                                // A payload that parses to null shows a text bubble with a fixed
                                // label instead of the invite bubble.
                                if (invite != null) {
                                    composer.startReplaceableGroup(258686165)
                                    composer.startReplaceableGroup(-2069861575)
                                    // The handler is rebuilt when actions, message or flag
                                    // changes, because ActionLambda captures all three. Using or
                                    // instead of || makes every changed call run, keeping the
                                    // composer's recorded comparisons in step.
                                    val keysChanged = composer.changed(actions) or composer.changed(message) or composer.changed(flag)
                                    val cachedAction = composer.rememberedValue()
                                    val onInviteAction = (if (keysChanged || cachedAction === empty) {
                                        val created = ActionLambda(actions, message, flag, 8)
                                        composer.updateRememberedValue(created)
                                        created
                                    } else {
                                        cachedAction
                                    }) as Function1<Any?, Any?>
                                    composer.endReplaceableGroup()
                                    MessageBubbles.MatchInviteBubble(invite, onInviteAction, argument1 as () -> Unit, null, composer, 0)
                                    composer.endReplaceableGroup()
                                } else {
                                    composer.startReplaceableGroup(258982680)
                                    MessageBubbles.TextBubble("[\u7ea6\u7403\u9080\u8bf7]", flag, argument1 as () -> Unit, null, true, composer, 24582, 8)
                                    composer.endReplaceableGroup()
                                }
                                composer.endReplaceableGroup()
                            } else {
                                // An unknown type still opens and closes a group, which keeps the
                                // group structure consistent even though nothing is drawn.
                                composer.startReplaceableGroup(259195805)
                                composer.endReplaceableGroup()
                            }
                        } else {
                            composer.startReplaceableGroup(257858248)
                            // For video, a non-blank cover URL from media replaces the thumbnail;
                            // a null or blank cover leaves the thumbnail in place.
                            val isVideo = type == MessageType.VIDEO
                            if (isVideo) {
                                media?.coverUrl?.takeIf { !it.isBlank() }?.let { displayUrl = it }
                            } else {
                                // For images, the media's original URL takes precedence over the
                                // message's file URL.
                                val originalUrl = media?.originalUrl ?: message.fileUrl
                                // Images on the app's own media hosts are shown through their "/feed480" rendition.
                                val normalizedUrl = originalUrl?.let {
                                    // Example: an original URL on the media host ending in "/pic/"
                                    // becomes ".../pic" after trimming and ".../pic/feed480" after
                                    // the suffix is added. A URL that already contains "/feed480",
                                    // or is on another host, is only trimmed. The host match is
                                    // case-sensitive.
                                    val trimmed = it.trim().trimEnd('/')
                                    if ((trimmed.contains("://media.sample-app.example", false) || trimmed.contains("://share.sample-app.example", false)) &&
                                        !trimmed.contains("/feed480", false)
                                    ) {
                                        trimmed + "/feed480"
                                    } else {
                                        trimmed
                                    }
                                }
                                // Whenever an original URL exists, its normalized form wins.
                                // previewUrl is used only when both original sources are null, and
                                // the thumbnail is the last resort.
                                displayUrl = normalizedUrl ?: media?.previewUrl ?: originalUrl ?: displayUrl
                            }
                            // Example: with flag false, hideMediaPreviews true and the id absent
                            // from revealedMessageIds, the placeholder is shown. Either flag true
                            // or a revealed id shows the media.
                            val showPlaceholder = !flag && uiState.hideMediaPreviews && !uiState.revealedMessageIds.contains(messageId)
                            composer.startReplaceableGroup(-2069880441)
                            // The two handlers are remembered in separate groups. Each is rebuilt
                            // only when actions or message changes, and they differ only in the
                            // MessageActionLambda variant, 1 or 2.
                            val primaryChanged = composer.changed(actions) or composer.changed(message)
                            val cachedPrimary = composer.rememberedValue()
                            val primaryAction = (if (primaryChanged || cachedPrimary === empty) {
                                val created = MessageActionLambda(actions, message, 1)
                                composer.updateRememberedValue(created)
                                created
                            } else {
                                cachedPrimary
                            }) as () -> Unit
                            composer.endReplaceableGroup()
                            composer.startReplaceableGroup(-2069878363)
                            val secondaryChanged = composer.changed(actions) or composer.changed(message)
                            val cachedSecondary = composer.rememberedValue()
                            val secondaryAction = (if (secondaryChanged || cachedSecondary === empty) {
                                val created = MessageActionLambda(actions, message, 2)
                                composer.updateRememberedValue(created)
                                created
                            } else {
                                cachedSecondary
                            }) as () -> Unit
                            composer.endReplaceableGroup()
                            // Progress is looked up by message id, and the cast admits null when
                            // there is no entry.
                            MessageBubbles.MediaBubble(
                                displayUrl,
                                isVideo,
                                showPlaceholder,
                                primaryAction,
                                secondaryAction,
                                argument1 as () -> Unit,
                                uiState.mediaProgress.get(messageId) as Float?,
                                composer,
                                8,
                            )
                            composer.endReplaceableGroup()
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached for every kind other than 0 to 6. argument0 must hold the repository
                // handler, argument1 the item list, and target and context the two list handlers.
                val repositoryHandler = argument0 as RepositoryHandler
                val items = argument1 as List<*>
                val primaryHandler = target as ListPrimaryHandler
                val secondaryHandler = context as ListSecondaryHandler
                ListViews.ListSection(flag, repositoryHandler, items, primaryHandler, secondaryHandler, composer, x0.d_2.a0(513))
            }
        }
    }
}
