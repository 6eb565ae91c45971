/*
 * Implements many flow collectors in one class. Each instance stores a tag and three captured
 * values, and emit switches on the tag, casts the captured values back and reacts to the emitted
 * value. The branches cover report results, filtering realtime socket events into chat-list
 * updates for one user, repository actions, logout navigation, a drop-while gate, chat navigation
 * targets, a transition-driven flag, unread-badge refreshes and a launcher that cancels the
 * previous job. Each constructor's argument order decides which slot a branch reads, so a tag must
 * be paired with a constructor whose slots hold the types that branch casts to.
 */
package app.action

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.animation.core.Transition
import androidx.navigation.NavHostController
import app.chat.BadgeEvent
import app.chat.NewMessage
import app.chat.UnreadRefresh
import app.events.ImageUploadAction
import app.events.RepositoryAction
import app.match.ui.VenueRepositoryAction
import app.partner.ChatTarget
import app.partner.CreateMatchNav
import app.partner.OpenChat
import app.partner.VerificationNav
import app.ui.icons.StatusIcons
import app.ui.components.PageLoader
import com.cyrovia.app.data.appwrite.RealtimeSocketEvent
import com.cyrovia.app.data.repository.ChangeType
import com.cyrovia.app.data.repository.ChatListRealtimeUpdate
import com.cyrovia.app.data.repository.ChatRepository
import com.cyrovia.app.openLogin
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Flow collectors whose behaviour is selected by [tag].
 */
class EventCollector private constructor(
    private val tag: Int,
    private val captured0: Any?,
    private val captured1: Any?,
    private val captured2: Any?,
) : FlowCollector<Any?> {

    /**
     * Stores the three values in the given order under the caller's tag; the branches for tags 0,
     * 1, 3, 7, 8 and the fallback branch read slots in this order.
     */
    constructor(first: Any?, second: Any?, third: Any?, tag: Int) : this(tag, first, second, third)

    /**
     * Tag 4 drops values while the predicate returns true. The shared BooleanRef remembers across
     * emits that the first rejected value has passed, after which every value goes downstream
     * unchecked.
     */
    constructor(
        matched: Ref.BooleanRef,
        downstream: FlowCollector<Any?>,
        predicate: suspend (Any?) -> Boolean,
    ) : this(4, matched, downstream, predicate)

    /**
     * Stores the page loader second and the callback third, which is the slot order that tags 2
     * and 9 read.
     */
    constructor(
        scope: CoroutineScope,
        onDone: kotlin.jvm.internal.Lambda<*>,
        pageLoader: PageLoader,
        tag: Int,
    ) : this(tag, scope, pageLoader, onDone)

    /**
     * Tag 6 routes chat navigation targets to one of these three callbacks.
     */
    constructor(
        onOpenChat: (Any?, Any?, Any?, Any?) -> Unit,
        onOther: () -> Unit,
        onCreateMatch: () -> Unit,
    ) : this(6, onOpenChat, onOther, onCreateMatch)

    // Tag 5's constructor was kotlinx.coroutines' undispatched context collector's, left to the library.

    override suspend fun emit(p1: Any?) {
        when (this.tag) {
        0 -> handleReport(p1 as ReportEvent)
        1 -> {
            // Tag 1 turns a realtime socket event into a chat-list update for the user in
            // captured1, sending it through the producer in captured2. Events without a payload
            // are ignored.
            val payload = p1 as RealtimeSocketEvent
            val producer = captured2 as ProducerScope<ChatListRealtimeUpdate>
            val userId = captured1 as String
            val payloadData = payload.payload
            if (payloadData != null) {
                val collectionId = (payloadData["\$collectionId"] as? String)?.trim()
                // When an event list contains both a ".create" and an ".update" suffix, CREATED
                // wins. Events with neither suffix produce no change type and are dropped.
                val isCreate = payload.events.any { it.endsWith(".create") }
                val isUpdate = payload.events.any { it.endsWith(".update") }
                val changeType = when {
                    isCreate -> ChangeType.CREATED
                    isUpdate -> ChangeType.UPDATED
                    else -> null
                }
                if (changeType != null) {
                    // A payload counts as a message either when its collection id is "messages" or
                    // when it carries both chat_id and sender_id. For example, a payload with no
                    // collection id but with both of those keys takes this path.
                    val looksLikeMessage = collectionId == "messages" || (payloadData["chat_id"] != null && payloadData["sender_id"] != null)
                    if (looksLikeMessage) {
                        // runCatching turns a parse failure into null. The update is forwarded
                        // only if the user is among its members, and trySend never suspends, so
                        // the collector does not wait when the channel cannot take the value.
                        val update = runCatching { ChatRepository.chatListUpdateFromMessage(payloadData, changeType) }.getOrNull()
                        if (update != null && userId in update.memberIds) {
                            producer.trySend(update)
                        }
                    } else {
                        // Reached only for payloads that are not messages. A chat needs either the
                        // "chats" collection id, or member_ids together with any one of the three
                        // last-message fields.
                        val looksLikeChat = collectionId == "chats" || (payloadData["member_ids"] != null && (payloadData["last_message"] != null || payloadData["last_message_preview"] != null || payloadData["last_message_at"] != null))
                        if (looksLikeChat) {
                            val update = runCatching { ChatRepository.chatListUpdateFromChat(payloadData, changeType) }.getOrNull()
                            if (update != null && userId in update.memberIds) {
                                producer.trySend(update)
                            }
                        }
                    }
                }
            }
        }
        2 -> {
            // Venue actions load their message through the page loader on the captured scope, so
            // the collector is not blocked. Image-upload actions call the callback with null, and
            // other actions are ignored.
            val action = p1 as RepositoryAction
            if (action is VenueRepositoryAction) {
                val pageLoader = captured1 as PageLoader
                (captured0 as CoroutineScope).launch { pageLoader.load(action.message) }
            } else if (action is ImageUploadAction) {
                (captured2 as (Any?) -> Unit).invoke(null)
            }
        }
        3 -> {
            // A null event does nothing. Otherwise the badge is cleared and the flag reset before
            // navigating to login.
            val event = p1 as Unit?
            if (event != null) {
                (captured0 as MessageBadgeViewModel).clear()
                (captured2 as MutableState<Boolean>).value = false
                openLogin(captured1 as NavHostController)
            }
        }
        4 -> {
            val matched = captured0 as Ref.BooleanRef
            val downstream = captured1 as FlowCollector<Any?>
            // Once the gate is open, each value is emitted without calling the predicate again.
            if (matched.element) {
                downstream.emit(p1)
            } else if (!(captured2 as suspend (Any?) -> Boolean).invoke(p1)) {
                matched.element = true
                downstream.emit(p1)
            }
        }
        // Tag 5 was kotlinx.coroutines' undispatched context collector over its internal withContextUndispatched, left to the library.
        5 -> Unit
        6 -> {
            // Targets other than the three handled ones are ignored.
            val target = p1 as ChatTarget
            if (target is OpenChat) {
                (captured0 as (Any?, Any?, Any?, Any?) -> Unit).invoke(target.chatId, target.targetUserId, target.nickname, target.draft)
            } else if (target == VerificationNav) {
                (captured1 as () -> Unit).invoke()
            } else if (target == CreateMatchNav) {
                (captured2 as () -> Unit).invoke()
            }
        }
        7 -> {
            // While inactive, the flag is forced to false. While active, it is set to whatever the
            // latest predicate in captured2 returns for the transition's current and target
            // states.
            val isActive = p1 as Boolean
            val holder = captured1 as Transition<Any?>
            (captured0 as MutableState<Boolean>).value = if (isActive) {
                (captured2 as State<(Any?, Any?) -> Boolean>).value.invoke(holder.currentState, holder.targetState)
            } else {
                false
            }
        }
        8 -> {
            // The unread count is bumped locally for every new message. A server refresh happens
            // on an explicit UnreadRefresh, or when at least 1500 ms have passed since the last
            // one. For example, with the last refresh at 10000, a message at 10800 does not
            // refresh, but one at 11600 does and moves the mark to 11600.
            val event = p1 as BadgeEvent
            val lastRefresh = captured2 as MutableLongState
            val userId = captured1 as State<String?>
            val badgeViewModel = captured0 as MessageBadgeViewModel
            if (event is UnreadRefresh) {
                badgeViewModel.refreshUnread(userId.value)
            } else if (event is NewMessage) {
                badgeViewModel.incrementUnreadLocally(event.chatId)
                val currentTimeMillis = System.currentTimeMillis()
                // Throttle server refreshes to one per 1.5 seconds.
                if (currentTimeMillis - lastRefresh.longValue >= 1500L) {
                    lastRefresh.longValue = currentTimeMillis
                    badgeViewModel.refreshUnread(userId.value)
                }
            }
        }
        9 -> {
            // Same handling as tag 2: venue messages are loaded on the scope, and image uploads
            // call the callback with null.
            val action = p1 as RepositoryAction
            if (action is VenueRepositoryAction) {
                val pageLoader = captured1 as PageLoader
                (captured0 as CoroutineScope).launch { pageLoader.load(action.message) }
            } else if (action is ImageUploadAction) {
                (captured2 as (Any?) -> Unit).invoke(null)
            }
        }
        else -> {
            // Cancel the job started for the previous value before handling the new one.
            val previous = captured0 as Ref.ObjectRef<Job?>
            val job = previous.element
            if (job != null) {
                job.cancel()
                // join waits until the cancelled job has finished, so the handlers for two values
                // never run at the same time.
                job.join()
            }
            val scope = captured1 as CoroutineScope
            // UNDISPATCHED runs the handler immediately in the current thread until its first
            // suspension. The job is stored in the shared ref so the next emit can cancel it.
            previous.element = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                (captured2 as suspend (Any?) -> Unit).invoke(p1)
            }
        }
    }
    }

    /**
     * Only instances whose first slot holds a View and third slot a callback handle Submitted. A
     * null page loader just skips the messages.
     */
    suspend fun handleReport(event: ReportEvent) {
        val pageLoader = captured1 as PageLoader?
        when (event) {
        is ReportEvent.Submitted -> {
            val view = captured0 as View
            // CONFIRM haptics exist from API 30 (R), so older devices fall back to VIRTUAL_KEY.
            view.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY)
            // After the success message with its icon is shown, the captured callback runs.
            pageLoader?.load("已收到你的举报，我们会尽快核实处理", StatusIcons.success())
            (captured2 as () -> Unit).invoke()
        }
        is SubmitError -> pageLoader?.load(event.error)
        else -> Unit
    }
    }
}
