/*
 * Routes one-argument callbacks for many screens through one function object. Each constructor
 * call captures up to four values and a branch number, and invoke casts its argument and those
 * values to the types that branch expects. Most branches receive a LazyListScope and add keyed
 * items drawn by the composables further down. The rest fill a JSON body, export and share a CSV,
 * filter a media pick, handle permission results, look up a message, observe a lifecycle or open a
 * chat. A slot has no fixed meaning, so callers must pass values in the order the chosen branch
 * reads them, or that branch's cast throws ClassCastException.
 */
package app.feed.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.chat.ui2.ChatActions
import app.chat.ui2.ChatListUiState
import app.chat.ui2.ChatPageState
import app.chat.ui2.toChatItem
import app.chat.ConversationListActions
import app.chat.ConversationListState
import app.chat.ui2.UiMessage
import app.chat.showMessage
import app.coach.CoachMonthExport
import app.follow.FollowListUiState
import app.ui.callbacks.SelectionController
import app.format.TmTypography
import app.feedback2.FaqCategory
import app.feedback2.FaqItem
import media.SelectedMedia
import app.navigation3.ChatRouteBuilder
import app.notifications.NotificationsActions
import app.ui.callbacks.NotificationsPageState
import app.partner.AnyDay
import app.partner.PartnerPageActions
import app.partner.PartnerPageState
import app.partner.PublicState
import app.cyrovia.ui.ParsedPlan
import app.feed2.MediaResult
import app.theme.TmColors
import app.ui.RowContext
import app.ui.components.PageLoader
import app.ui.classsession.ClassSessionHelpers
import app.follow2.FollowListType

import com.cyrovia.app.data.repository.FeedbackItem
import com.cyrovia.app.feature.matchmap.MatchMapViewModel
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import com.cyrovia.app.model.TrainingPlan

import java.io.File

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.action.SectionItemContent
import app.circles.ui.CircleFormatter
import app.messages.cache.ChatItem
import app.chat.ui2.ListItem
import app.chat.ui2.MessageRow
import app.chat.ui2.TimeDivider
import app.cyrovia.ui.ParsedDayPlan
import app.cyrovia.ui.ParsedWeekPlan
import app.feedback2.FaqContent
import app.follow2.FollowUser
import app.partner.PartnerCardItem
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.callbacks.NotificationRowModel
import app.ui.components.Avatar
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import app.ui.components.LoadingSpinner
import app.ui.components.NetworkImage
import app.ui.components.PrimaryButton
import app.ui.components.SectionHeader
import app.ui.components.Skeleton
import app.ui.components.TmCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One-argument lambda holding several bodies; [branchId] selects the body that [invoke] runs,
 * and each body reads the four captured values in its own way.
 */
class LambdaDispatcher(
    private val f1: Any?,
    private val f2: Any?,
    private val f3: Any?,
    private val f4: Any?,
    private val branchId: Int,
) : Lambda<Any?>(1), (Any?) -> Any? {

    // The host is only part of the signature; the CSV export does not use it.
    constructor(
        host: Any?,
        context: Context,
        exportMonth: MutableState<String>,
        isExporting: MutableState<Boolean>,
        exportError: MutableState<String?>,
    ) : this(context, exportMonth, isExporting, exportError, 7)

    /**
     * Packs a conversation-list page into body 17, which reads the slots back as state, actions,
     * empty-state action and row context, in that order.
     */
    constructor(
        state: ConversationListState,
        actions: ConversationListActions,
        onEmptyAction: () -> Unit,
        rowContext: RowContext,
    ) : this(state, actions, onEmptyAction, rowContext, 17)

    /**
     * Every cast below is unchecked for generic types. A MutableState<Boolean> that really holds
     * another type passes the cast here and fails later, where the value is read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // The branch number is fixed at construction. Any number not listed, for example 21, falls
        // through to the partner page body in else.
        return when (branchId) {
            0 -> Unit // A Compose foundation lambda that R8 merged here: left to the library
            // Account settings use two fixed keys, so the info block and the delete button keep
            // their identity across recompositions.
            1 -> {
                val scope = p1 as LazyListScope
                val version = f1 as String
                val accountName = f2 as String
                val onLogout = f3 as () -> Unit
                scope.item(key = "info") {
                    AccountFormItemContent(version, accountName, onLogout)
                }
                val onDeleteAccount = f4 as () -> Unit
                scope.item(key = "delete") {
                    CancelSheetItemContent(onDeleteAccount)
                }
                Unit
            }
            // Writes into the JSONObject it is given instead of returning a new one. Each put
            // returns that same object, so the chain below fills it in place.
            2 -> {
                val apply = p1 as JSONObject
                val matchId = f1 as String
                val studentId = f2 as String
                // putOpt skips the key when text is null. Text that is all blank is trimmed to an
                // empty string and is still written.
                val text = f3 as String?
                val focus = f4 as List<*>?
                apply
                    .put("match_id", matchId)
                    .put("student_id", studentId)
                    .putOpt("text", text?.trim())
                // focus is written only when a list was passed. An empty list still writes an
                // empty array.
                if (focus != null) {
                    apply.put("focus", JSONArray(focus))
                }
                Unit
            }
            3 -> {
                val scope = p1 as LazyListScope
                val plan = f4 as TrainingPlan
                val parsed = f1 as ParsedPlan
                scope.item(key = "summary") {
                    PlanSummaryItemContent(plan, parsed)
                }
                // displayedDays decides which days show their details. today marks one global day
                // number and may be null.
                val displayedDays = f2 as Set<*>
                val today = f3 as Int?
                val weeks = parsed.weeklyPlan
                // Week keys combine the week number with its index, so two weeks that carry the
                // same week number still get distinct keys.
                weeks.forEachIndexed { weekIndex, week ->
                    val weekKey = "week_${week.week}_$weekIndex"
                    scope.item(key = weekKey) {
                        WeekItemContent(week)
                    }
                    week.days.forEachIndexed { dayIndex, day ->
                        // Days are numbered across all weeks, starting at 1.
                        val globalDay = weeks.take(weekIndex).sumOf { it.days.size } + dayIndex + 1
                        // For weeks of 7 and 5 days, the third day of the second week is 7 + 2 + 1
                        // = 10, with key day_10. Keys are therefore unique across the whole plan.
                        val dayKey = "day_$globalDay"
                        scope.item(key = dayKey) {
                            PlanContentItemContent(globalDay, day, displayedDays, today)
                        }
                    }
                }
                Unit
            }
            4 -> {
                val scope = p1 as LazyListScope
                val state = f1 as FollowListUiState
                val items = state.items
                val rowContext = f2 as RowContext
                val selectionController = f3 as SelectionController
                val listType = f4 as FollowListType
                // Rows are keyed by userId, so every userId in items must be distinct: the lazy
                // list throws on a repeated key. All rows share one content type, so composition
                // can be reused between them.
                scope.items(
                    count = items.size,
                    key = { items[it].userId },
                    contentType = { "follow_user" },
                ) { index ->
                    FollowUserItemContent(items[index], rowContext, selectionController, listType)
                }
                // Loading takes precedence over an error. The retry button appears only when not
                // loading and error is set. With neither, nothing follows the rows.
                if (state.isLoading) {
                    scope.item(key = "loading_more") {
                        LoadingMoreIndicator()
                    }
                } else if (state.error != null) {
                    scope.item(key = "load_more_error") {
                        LoadMoreErrorButton(selectionController, listType)
                    }
                }
                Unit
            }
            5, 6 -> Unit // Navigation's and Compose text input's own lambdas that R8 merged here: left to the libraries
            // The host argument of the secondary constructor is dropped, so slots 1–4 here are the
            // context, month, exporting flag and error state.
            7 -> {
                val month = p1 as CoachMonthExport
                val context = f1 as Context
                val exportMonth = f2 as State<String>
                val isExporting = f3 as MutableState<Boolean>
                // Everything from creating the directory to starting the chooser runs inside
                // runCatching. Any throw lands in onFailure, and isExporting is reset on both
                // paths.
                runCatching {
                    // mkdirs returns false when the directory already exists, which is fine here.
                    // A real failure surfaces when writeBytes throws.
                    val exportDir = File(context.cacheDir, "exports").apply { mkdirs() }
                    // The name depends only on the month, so exporting the same month again
                    // overwrites the earlier file.
                    val fileName = "网球伴侣-课时-${exportMonth.value}.csv"
                    val file = File(exportDir, fileName)
                    // The CSV text is built from the month passed in, not from exportMonth.
                    // exportMonth only names the file.
                    val csv = ClassSessionHelpers.buildExportCsv(month)
                    file.writeBytes(csv.toByteArray(Charsets.UTF_8))
                    // The authority must match a FileProvider declared in the manifest whose paths
                    // cover cacheDir/exports. Otherwise getUriForFile throws
                    // IllegalArgumentException and the failure branch runs.
                    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/csv"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // The read grant lets whichever app the user picks open the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    context.startActivity(Intent.createChooser(intent, "分享课时记录"))
                    isExporting.value = false
                }.onFailure {
                    isExporting.value = false
                    // This branch only sets the error text. Clearing it before a retry is left to
                    // the caller.
                    val exportError = f4 as MutableState<String?>
                    exportError.value = "导出失败，请重试"
                }
                Unit
            }
            8 -> {
                // Turns a media pick into at most one video or up to nine images, reports one
                // notice through onNotice, and stores the resulting URIs in the two states.
                val selected = p1 as List<SelectedMedia>
                val onNotice = f1 as (String) -> Any?
                val context = f2 as Context
                val selectedImages = f3 as MutableState<Any?>
                val selectedVideo = f4 as MutableState<Any?>
                // The picked file's size in bytes; an unreadable file counts as 0.
                val sizeOf = { media: SelectedMedia ->
                    runCatching { context.contentResolver.openAssetFileDescriptor(media.uri, "r")?.use { it.length } }.getOrNull() ?: 0L
                }
                val pickResult = if (selected.isNotEmpty()) {
                    // A null mimeType becomes "", which contains no "video", so such an item is
                    // treated as an image.
                    val (videos, images) = selected.partition { (it.mimeType ?: "").contains("video") }

                    // Each video's size is read by opening its descriptor. A video whose size
                    // cannot be read counts as 0 bytes and is kept. Only sizes strictly above the
                    // limit are filtered.
                    val (oversizedVideos, validVideos) =
                        videos.partition { (sizeOf(it) as Number).toLong() > MAX_VIDEO_BYTES }

                    // Notices are collected in priority order, and only the first one is ever
                    // shown.
                    val notices = buildList {
                        if (oversizedVideos.isNotEmpty()) add("${oversizedVideos.size} 个视频超过 200MB，已过滤")
                        if (validVideos.isNotEmpty()) {
                            // Example: three valid videos plus images give two notices, "only one
                            // video" and "images cleared"; only the first reaches onNotice.
                            if (validVideos.size > 1) add("只能选择 1 个视频，已自动选择第一个")
                            if (images.isNotEmpty()) add("视频和图片不能同时发布，已自动清除图片")
                        }
                    }

                    // Once any video passes, the first valid video wins and every picked image is
                    // dropped.
                    if (validVideos.isNotEmpty()) {
                        val video = validVideos.first()
                        MediaResult(images = emptyList(), video = video, notice = notices.firstOrNull())
                    } else {
                        // With 12 images and no filtered video, the list is empty, so the
                        // nine-image notice is shown. If an oversized video was also filtered, its
                        // notice comes first and the nine-image notice is not shown.
                        val notice = if (images.size > 9) {
                            (notices + "最多选择 9 张图片，已选取前 9 张").firstOrNull()
                        } else {
                            notices.firstOrNull()
                        }
                        // take(9) keeps the first nine in picking order.
                        MediaResult(images = images.take(9), video = null, notice = notice)
                    }
                } else {
                    // An empty pick yields no video, no images and no notice, so both states are
                    // left untouched below.
                    MediaResult(images = emptyList(), video = null, notice = null)
                }

                pickResult.notice?.let { onNotice(it) }

                // When no video survives and no images remain, for example when every picked video
                // was over the limit, neither state changes.
                val video = pickResult.video as SelectedMedia?
                if (video != null) {
                    // Setting a video clears the images, so the two kinds are never selected
                    // together.
                    selectedImages.value = emptyList<Any?>()
                    selectedVideo.value = video.uri
                } else if (pickResult.images.isNotEmpty()) {
                    val uris = pickResult.images.map { (it as SelectedMedia).uri }
                    // New images replace any earlier image selection rather than adding to it, and
                    // they clear the video.
                    selectedImages.value = uris
                    selectedVideo.value = null
                }
                Unit
            }
            // The FAQ category in f1 is read only for the comparison below. The article,
            // typography and colors come from the other slots.
            9 -> {
                val scope = p1 as LazyListScope
                val article = f2 as FaqItem
                val typography = f3 as TmTypography
                val colors = f4 as TmColors
                scope.item(key = "subtitle") { FaqSubtitleItemContent(article, typography, colors) }
                // The level-reference category shows an intro and the level table instead of the
                // article text. All other categories show the text under the key "content".
                if (f1 as FaqCategory == FaqCategory.LEVEL_REFERENCE) {
                    scope.item(key = "intro") { FaqSectionItemContent(typography, colors) }
                    scope.item(key = "levels") { FaqLevelsItemContent() }
                } else {
                    scope.item(key = "content") { FaqItemContent(article, typography, colors) }
                }
                Unit
            }
            // A feedback detail page: the content, then screenshots if there are any, then
            // metadata, then the reply card.
            10 -> {
                val scope = p1 as LazyListScope
                val fb = f1 as FeedbackItem
                val typography = f2 as TmTypography
                val colors = f3 as TmColors
                scope.item(key = "content") { HelpFeedbackItemContent(fb, typography, colors) }
                // f4 is cast only when there are screenshots, so callers with no screenshots never
                // reach the preview-state cast.
                if (fb.screenshotUrls.isNotEmpty()) {
                    val previewImage = f4 as MutableState<Any?>
                    scope.item(key = "screenshots") {
                        ScreenshotsItemContent(fb, previewImage)
                    }
                }
                scope.item(key = "meta") { FeedbackInfoSection(fb) }
                scope.item(key = "reply") { FeedbackReplyItemContent(fb, typography, colors) }
                Unit
            }
            11 -> {
                val permissions = p1 as Map<String, Boolean>
                val hasPermission = f3 as MutableState<Boolean>
                // One granted permission is enough, for example coarse location granted while fine
                // location is denied. An empty result map counts as denied.
                hasPermission.value = permissions.values.any { it }
                if (hasPermission.value) {
                    (f1 as MatchMapViewModel).locateUser()
                } else {
                    // The denial message runs in a coroutine on the captured scope, so this
                    // callback returns at once.
                    val scope = f2 as CoroutineScope
                    val snackbar = f4 as PageLoader
                    scope.launch {
                        showLocationDeniedMessage(snackbar)
                    }
                }
                Unit
            }
            12, 13 -> Unit // Compose animation's own lambdas (Animatable and Transition frames) that R8 merged here: left to the library
            14 -> {
                val scope = p1 as LazyListScope
                val state = f1 as ChatPageState
                val items = state.items
                val likedIds = f2 as Set<*>
                val selection = f3 as LongState
                val actions = f4 as ChatActions
                // Items are keyed by their own key. The content type separates dividers from
                // messages, so composition is reused only within each kind.
                scope.items(
                    count = items.size,
                    key = { items[it].key },
                    contentType = { if (items[it] is app.chat.ui2.TimeDivider) "divider" else "message" },
                ) { index ->
                    MatchItemItemContent(items[index], state, likedIds, selection, actions)
                }
                Unit
            }
            15 -> {
                val msg = p1 as UiMessage
                val map = f1 as Map<String, Int>
                // The local id is tried first, then the server id. Example: a message whose local
                // id is not in the map but whose server id maps to 12 gives 12.
                val idx = map[msg.localId] ?: msg.serverId?.let { map[it] }
                // On a hit, the only effect is storing the index. On a miss, showMessage shows the
                // "try later" text instead.
                if (idx != null) {
                    (f2 as MutableState<Int?>).value = idx
                } else {
                    showMessage(f3 as CoroutineScope, f4 as PageLoader, "暂时打不开，请稍后再试")
                }
                Unit
            }
            16 -> {
                val perms = p1 as Map<String, Boolean>
                val pendingAfterGrant = f1 as MutableState<(() -> Any?)?>
                val pendingPermission = f4 as MutableState<Any?>
                // Every permission must be granted. all is true for an empty map, so an empty
                // result also runs the pending action.
                if (perms.values.all { it }) {
                    // The pending action runs before it is cleared. Both outcomes clear it and
                    // reset pendingPermission, so the next request starts fresh.
                    pendingAfterGrant.value?.invoke()
                    pendingAfterGrant.value = null
                    pendingPermission.value = emptyList<Any?>()
                } else {
                    showMessage(f2 as CoroutineScope, f3 as PageLoader, "请在系统设置中开启相册权限")
                    pendingAfterGrant.value = null
                    pendingPermission.value = emptyList<Any?>()
                }
                Unit
            }
            17 -> {
                val scope = p1 as LazyListScope
                val actions = f2 as ConversationListActions
                scope.item(key = "large_title", contentType = "large_title") {
                    LargeTitleItemContent()
                }
                val state = f1 as ConversationListState
                val items = state.items
                // Checks run in order. Loading shows only the skeleton, even when items exist. An
                // error shows only when there are no items, so a failed reload keeps the old rows.
                // An empty list with no error gets the empty state.
                when {
                    state.isLoading -> scope.item(key = "skeleton", contentType = "skeleton") {
                        SkeletonItemContent()
                    }
                    state.error != null && items.isEmpty() -> scope.item(key = "error") {
                        MeErrorCard(actions)
                    }
                    items.isEmpty() -> {
                        val onEmptyAction = f3 as () -> Unit
                        scope.item(key = "empty") {
                            EmptyStateItemContent(onEmptyAction)
                        }
                    }
                    else -> {
                        val rowContext = f4 as RowContext
                        // Conversations are keyed by chatId, so chat ids in the list must be
                        // distinct.
                        scope.items(
                            count = items.size,
                            key = { items[it].chatId },
                            contentType = { "conversation" },
                        ) { index ->
                            ConversationItemContent(items[index], rowContext, actions, state)
                        }
                    }
                }
                Unit
            }
            18 -> {
                val scope = p1 as DisposableEffectScope
                val viewModel = f2 as ChatListViewModel
                val messageBadge = f3 as MutableState<Any?>
                val badgeViewModel = f4 as MessageBadgeViewModel
                // Each time the owner resumes, the chat list refreshes if stale and the unread badges are fetched again.
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        viewModel.refreshIfStale()
                        // The badge state is passed on only when it holds a String. Any other
                        // value is passed as null.
                        badgeViewModel.refreshUnread(messageBadge.value as? String)
                    }
                }
                val lifecycleOwner = f1 as LifecycleOwner
                // A lifecycle that is already resumed sends ON_RESUME to a newly added observer,
                // so the refresh also runs when the effect starts on a visible screen.
                lifecycleOwner.lifecycle.addObserver(observer)
                // The branch's value is the DisposableEffectResult from onDispose, which is what
                // DisposableEffect expects back. The observer is removed when the effect leaves
                // composition or restarts.
                scope.onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
            19 -> {
                val chatId = p1 as String
                val chats = f1 as State<ChatListUiState>
                // The id is matched against the current list snapshot. An id that is not present
                // does nothing.
                val chat = chats.value.chats.firstOrNull { it.chatId == chatId }
                if (chat != null) {
                    val badgeViewModel = f2 as MessageBadgeViewModel
                    val routeBuilder = f3 as ChatRouteBuilder
                    val currentUserId = f4 as State<String>
                    // The unread count is cleared locally before navigating, so the badge drops
                    // without waiting for the server.
                    badgeViewModel.clearUnreadLocally(chat.chatId)
                    // Route arguments come from toChatItem, which also receives the current user
                    // id.
                    val args = toChatItem(chat, currentUserId.value)
                    routeBuilder.openChat(
                        args.chatId,
                        args.name,
                        args.peerUserId,
                        args.matchId,
                        args.matchDocId,
                        args.circleId,
                    )
                }
                Unit
            }
            20 -> {
                val scope = p1 as LazyListScope
                val actions = f2 as NotificationsActions
                val state = f1 as NotificationsPageState
                val rows = state.rows
                // Unlike the conversation list, an error here replaces the rows even when rows are
                // already loaded.
                when {
                    // Loading shows six placeholder rows without keys.
                    state.loading -> scope.items(6) { NotificationPlaceholderRow() }
                    state.error != null -> scope.item(key = "error") {
                        ErrorState(actions)
                    }
                    rows.isEmpty() -> scope.item(key = "empty") {
                        EmptyNotificationsItemContent(state)
                    }
                    else -> {
                        val rowContext = f3 as RowContext
                        val rowState = f4 as MutableState<Any?>
                        scope.items(
                            count = rows.size,
                            key = { rows[it].id },
                            contentType = { "notification" },
                        ) { index ->
                            NotificationRowContent(rows[index], rowContext, state, actions, rowState)
                        }
                        // The footer follows the rows only when rows exist. It chooses between a
                        // spinner, an end line and a load-more button.
                        scope.item(key = "footer") {
                            NotificationsFooter(state, actions)
                        }
                    }
                }
                Unit
            }
            else -> {
                val scope = p1 as LazyListScope
                val colors = f3 as TmColors
                val state = f1 as PartnerPageState
                val actions = f2 as PartnerPageActions
                // The hero and the filter row come first whatever the loading or error state.
                scope.item(key = "hero", contentType = "hero") { PartnerHeroItemContent(state, actions) }
                scope.item(key = "filters", contentType = "filters") { PartnerOverviewItemContent(state, actions) }
                val safety = state.safety
                val cards = state.cards
                // The safety row appears only when the user's safety state is PublicState.
                if (safety is PublicState) {
                    scope.item(key = "safety", contentType = "safety") { PartnerSafetyItemContent(state, actions) }
                }
                when {
                    // Checks run in order. Example: loading with cards already present still shows
                    // only the header and skeleton. The "section" key is used here and in the list
                    // case, but the two cases never occur together.
                    state.isLoading -> {
                        scope.item(key = "section", contentType = "section") { MatchesSection() }
                        scope.item(key = "skeleton", contentType = "skeleton") { PartnerSkeletonItemContent() }
                    }
                    // An error shows only when there are no cards. Otherwise the cards stay
                    // visible.
                    state.error != null && cards.isEmpty() -> scope.item(key = "error", contentType = "state") {
                        PartnerErrorState(actions)
                    }
                    // If any filter is set (a day other than AnyDay, or a type other than "any"),
                    // an empty result offers to clear the filters. This is checked before the
                    // privacy cases.
                    cards.isEmpty() && (state.day != AnyDay || state.type != "any") ->
                        scope.item(key = "empty_day", contentType = "state") {
                            PartnerEmptyDayState(actions)
                        }
                    // No filter, no cards, and the user's own time is not public: shows a line
                    // inviting them to publish first.
                    cards.isEmpty() && safety !is PublicState ->
                        scope.item(key = "empty_first", contentType = "empty_line") {
                            PartnerFirstPostLine(state, colors)
                        }
                    // No filter, the user's own time is public, and still no cards: suggests
                    // browsing matches instead.
                    cards.isEmpty() -> scope.item(key = "empty_public", contentType = "state") {
                        PartnerEmptyPublicState(actions)
                    }
                    else -> {
                        scope.item(key = "section", contentType = "section") { PartnerListSection() }
                        val rowContext = f4 as RowContext
                        // Cards are keyed by userId, so each user may appear only once in cards.
                        scope.items(
                            count = cards.size,
                            key = { cards[it].model.userId },
                            contentType = { "card" },
                        ) { index ->
                            PartnerCardItemContent(cards[index], rowContext, actions)
                        }
                        // The load-more spinner appears only while hasMore is true. The footer
                        // always closes the list.
                        if (state.hasMore) {
                            scope.item(key = "load_more", contentType = "load_more") { PartnerLoadMoreIndicator() }
                        }
                        scope.item(key = "footer", contentType = "footer") { PartnerFooter(colors) }
                    }
                }
                Unit
            }
        }
    }

    /**
     * 209,715,200 = 200 × 1024 × 1024. A video is dropped only when it is strictly larger than
     * this.
     */
    private companion object {
        // 200 MB
        const val MAX_VIDEO_BYTES = 209_715_200L
    }
}

// The list items that LambdaDispatcher's lazy-list bodies emit, one composable per item.

private val rowPadding = Modifier.padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.itemGap)

@Composable
private fun Body(text: String, modifier: Modifier = Modifier) =
    Text(text, modifier, color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.body)

/**
 * Ellipsis takes effect only when maxLines is lowered. The default leaves text unlimited.
 */
@Composable
private fun Secondary(text: String, modifier: Modifier = Modifier, maxLines: Int = Int.MAX_VALUE) =
    Text(text, modifier, color = LocalAppColors.current.textSecondary, style = LocalAppTypography.current.callout,
        maxLines = maxLines, overflow = TextOverflow.Ellipsis)

/** Reports the row to [rowContext] once it is shown. */
@Composable
private fun Shown(rowContext: RowContext, id: String) {
    // Keyed on id, so this runs when the row enters composition and again if the id changes. A
    // lazy row scrolled away and back is composed anew, so shown can fire more than once for one
    // id.
    LaunchedEffect(id) { rowContext.shown(id) }
}

// Account settings (body 1).

@Composable
fun AccountFormItemContent(version: String, accountName: String, onLogout: () -> Unit) {
    // Header with the account name, the app version, then a tonal logout button.
    Column(rowPadding, verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
        SectionHeader("账号", subtitle = accountName)
        Secondary("当前版本 $version")
        PrimaryButton("退出登录", onLogout, Modifier.fillMaxWidth(), variant = ButtonVariant.Tonal)
    }
}

@Composable
fun CancelSheetItemContent(onDeleteAccount: () -> Unit) {
    // The danger variant marks account deletion. The tap goes straight to onDeleteAccount.
    PrimaryButton("注销账号", onDeleteAccount, rowPadding.fillMaxWidth(), variant = ButtonVariant.Danger)
}

// Training plan (body 3).

@Composable
fun PlanSummaryItemContent(plan: TrainingPlan, parsed: ParsedPlan) {
    TmCard(rowPadding.fillMaxWidth()) {
        // The parsed title is preferred, with the stored plan title as the fallback.
        Text(parsed.title ?: plan.title, color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.title)
        parsed.summary?.let { Secondary(it) }
        // Focus areas appear on one line joined with " · ", and only when there are any.
        if (parsed.focusAreas.isNotEmpty()) Secondary(parsed.focusAreas.joinToString(" · ") { it.name })
        parsed.safety?.let { Secondary(it) }
    }
}

@Composable
fun WeekItemContent(week: ParsedWeekPlan) {
    // The header shows the week number, with the week's theme as subtitle.
    SectionHeader("第 ${week.week} 周", rowPadding, subtitle = week.theme)
}

/** One day of the plan; days in [displayedDays] show their content, and [today] is marked. */
@Composable
fun PlanContentItemContent(globalDay: Int, day: ParsedDayPlan, displayedDays: Set<*>, today: Int?) {
    TmCard(rowPadding.fillMaxWidth()) {
        // When today equals this day, the label gains the "today" mark. Example: day 10 with today
        // 10 reads "第 10 天 · 今天".
        val label = if (today == globalDay) "第 $globalDay 天 · 今天" else "第 $globalDay 天"
        Text("$label · ${day.durationMinutes} 分钟", color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.bodyStrong)
        // Days not in displayedDays show only the header line with their duration.
        if (globalDay in displayedDays) {
            // Each section appears only when it has content. List sections are joined with "；".
            if (day.warmup.isNotEmpty()) Secondary("热身：" + day.warmup.joinToString("；"))
            if (day.drills.isNotEmpty()) Secondary("训练：" + day.drills.joinToString("；"))
            day.conditioning?.let { Secondary("体能：$it") }
            if (day.cooldown.isNotEmpty()) Secondary("放松：" + day.cooldown.joinToString("；"))
            day.notes?.let { Secondary(it) }
        }
    }
}

// Follow lists (body 4).

@Composable
fun FollowUserItemContent(user: FollowUser, rowContext: RowContext, selectionController: SelectionController, listType: FollowListType) {
    // Reports the row before drawing it, keyed by userId.
    Shown(rowContext, user.userId)
    // A missing nickname falls back to a generic label, also used for the avatar.
    val name = user.nickname ?: "球友"
    Row(rowPadding.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap)) {
        Avatar(user.avatarUrl, name)
        Column(Modifier.weight(1f)) {
            Body(name)
            // Only known counts are shown. Example: followersCount 5 with followingCount null
            // shows just "粉丝 5".
            val counts = listOfNotNull(user.followersCount?.let { "粉丝 $it" }, user.followingCount?.let { "关注 $it" })
            if (counts.isNotEmpty()) Secondary(counts.joinToString(" · "))
        }
        // The mutual-follow label needs both isFollowing and isFollowedBy.
        if (user.isFollowing && user.isFollowedBy) Secondary("互相关注")
    }
}

@Composable
fun LoadingMoreIndicator() {
    Box(Modifier.fillMaxWidth().padding(AppSpacing.contentGap), contentAlignment = Alignment.Center) { LoadingSpinner() }
}

/** Loading the next page failed: a tap tells the page's controller to load again. */
@Composable
fun LoadMoreErrorButton(selectionController: SelectionController, listType: FollowListType) {
    Box(Modifier.fillMaxWidth().padding(AppSpacing.contentGap), contentAlignment = Alignment.Center) {
        // The tap calls onChange on the selection controller, which is expected to reload the
        // failed page.
        PrimaryButton("加载失败，点击重试", { selectionController.onChange() }, variant = ButtonVariant.Text, size = ButtonSize.S)
    }
}

// FAQ article (body 9).

@Composable
fun FaqSubtitleItemContent(article: FaqItem, typography: TmTypography, colors: TmColors) {
    // The subtitle uses the passed-in theme values rather than the composition locals.
    Text(article.subtitle, rowPadding, color = colors.textSecondary, style = typography.callout)
}

/** The level reference's intro: SectionItemContent's NTRP level hint (kind 3). */
@Composable
fun FaqSectionItemContent(typography: TmTypography, colors: TmColors) {
    // Calls the composable that SectionItemContent returns directly, passing the current composer
    // and no changed flags.
    Box(rowPadding) { SectionItemContent(typography, colors, 3).invoke(null, currentComposer, 0) }
}

@Composable
fun FaqLevelsItemContent() {
    Column(rowPadding, verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
        // One row per level from FaqContent.levels: the level value on the left, its title and
        // description beside it.
        FaqContent.levels.forEach { level ->
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap)) {
                Text(level.value, color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.bodyStrong)
                Column(Modifier.weight(1f)) {
                    Body(level.title)
                    Secondary(level.description)
                }
            }
        }
    }
}

@Composable
fun FaqItemContent(article: FaqItem, typography: TmTypography, colors: TmColors) {
    // A missing article body renders as empty text.
    Text(article.content.orEmpty(), rowPadding, color = colors.textPrimary, style = typography.body)
}

// My feedback (body 10).

private fun formatMillis(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(ms))

@Composable
fun HelpFeedbackItemContent(fb: FeedbackItem, typography: TmTypography, colors: TmColors) {
    Column(rowPadding) {
        // The type label sits above the feedback text, in secondary color.
        Text(fb.typeLabel(), color = colors.textSecondary, style = typography.callout)
        Text(fb.content, color = colors.textPrimary, style = typography.body)
    }
}

/** The screenshots in a row; a tap puts the picture into [previewImage]. */
@Composable
fun ScreenshotsItemContent(fb: FeedbackItem, previewImage: MutableState<Any?>) {
    // A horizontal LazyRow nested in the vertical list item, so many screenshots scroll sideways.
    LazyRow(rowPadding, horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
        items(fb.screenshotUrls.size) { i ->
            val url = fb.screenshotUrls[i]
            // Each thumbnail is 88 dp. A tap stores that URL in previewImage, which the page reads
            // to show the preview.
            NetworkImage(url, "反馈截图", Modifier.size(88.dp).clip(app.theme.AppShapes.image).clickable { previewImage.value = url })
        }
    }
}

@Composable
fun FeedbackInfoSection(fb: FeedbackItem) {
    Column(rowPadding) {
        // formatMillis creates a new SimpleDateFormat on each call and formats in the device's
        // default time zone.
        Secondary("提交时间：" + formatMillis(fb.createdAtMs))
        Secondary("版本：${fb.appVersion} · ${fb.deviceModel} · ${fb.osVersion}")
        // Contact info appears only when it is not blank.
        if (fb.contactInfo.isNotBlank()) Secondary("联系方式：" + fb.contactInfo)
    }
}

@Composable
fun FeedbackReplyItemContent(fb: FeedbackItem, typography: TmTypography, colors: TmColors) {
    TmCard(rowPadding.fillMaxWidth()) {
        Text("官方回复", color = colors.textSecondary, style = typography.callout)
        // Without an admin reply, a placeholder promising a reply is shown. The reply time appears
        // only when repliedAtMs is set.
        Text(fb.adminReply ?: "我们已收到你的反馈，处理后会在这里回复你", color = colors.textPrimary, style = typography.body)
        fb.repliedAtMs?.let { Text(formatMillis(it), color = colors.textTertiary, style = typography.caption) }
    }
}

// Chat thread (body 14).

/**
 * One thread row: a time divider, or a message (ChatMessageItem). [animatedKeys] and [openedAt]
 * are the thread's entrance bookkeeping.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MatchItemItemContent(item: ListItem, state: ChatPageState, animatedKeys: Set<*>, openedAt: LongState, actions: ChatActions) {
    val colors = LocalAppColors.current
    when (item) {
        is TimeDivider -> Box(Modifier.fillMaxWidth().padding(AppSpacing.itemGap), contentAlignment = Alignment.Center) {
            // Dividers are centered, in tertiary color and caption style.
            Text(item.text, color = colors.textTertiary, style = LocalAppTypography.current.caption)
        }
        // A message as ChatMessages lays it out: system cards, recalls, its sender's avatar, bubble and status.
        is MessageRow -> app.chat.ui2.ChatMessageItem(item.message, false, state, actions)
    }
}

// Conversation list (body 17).

@Composable
fun LargeTitleItemContent() {
    // A large page title that scrolls with the list.
    Text("消息", rowPadding, color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.title1)
}

@Composable
fun SkeletonItemContent() {
    Column(rowPadding, verticalArrangement = Arrangement.spacedBy(AppSpacing.contentGap)) {
        // Six placeholder rows, each a round 44 dp block and two lines at half and four-fifths
        // width.
        repeat(6) {
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap), verticalAlignment = Alignment.CenterVertically) {
                Skeleton.Block(Modifier.size(44.dp), CircleShape)
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                    Skeleton.Line(0.5f)
                    Skeleton.Line(0.8f)
                }
            }
        }
    }
}

@Composable
fun MeErrorCard(actions: ConversationListActions) {
    // The retry goes to actions.onRetry.
    EmptyState("会话没有加载出来", message = "请检查网络后重试", actionLabel = "重试", onAction = actions.onRetry)
}

@Composable
fun EmptyStateItemContent(onEmptyAction: () -> Unit) {
    // The action button runs the onEmptyAction passed into body 17.
    EmptyState("还没有会话", message = "约球、加入球圈或关注球友后，消息会出现在这里", actionLabel = "去找球友", onAction = onEmptyAction)
}

/** One conversation: avatar, title, preview, time and unread count; a long press deletes where allowed. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConversationItemContent(item: ChatItem, rowContext: RowContext, actions: ConversationListActions, state: ConversationListState) {
    // Reports the row before drawing it, keyed by chatId.
    Shown(rowContext, item.chatId)
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    // The title falls back from the peer nickname to the chat title to a generic label.
    val title = item.peerNickname ?: item.title ?: "会话"
    // The click modifiers come before the padding, so the padded area also responds to taps and
    // long presses.
    Row(
        Modifier.fillMaxWidth()
            .combinedClickable(
                onClick = { actions.onOpenChat(item.chatId) },
                onLongClick = { if (item.allowManualDelete) actions.onDeleteChat(item.chatId) },
            )
            .then(rowPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
    ) {
        // A group chat without a peer avatar falls back to the circle avatar.
        Avatar(item.peerAvatar ?: item.circleAvatarFileId, title)
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, Modifier.weight(1f), color = colors.textPrimary, style = typography.bodyStrong, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The time comes from the last message, else from updatedAt. When formatting
                // yields null, no time is shown.
                CircleFormatter.formatTimestampRelative(item.lastMessageTime ?: item.updatedAt)?.let {
                    Text(it, color = colors.textTertiary, style = typography.caption)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Secondary(item.previewText, Modifier.weight(1f), maxLines = 1)
                // Muted chats never show a count, whatever unreadCount is.
                if (item.unreadCount > 0 && !item.isMuted) {
                    // Counts above 99 are capped. Example: 150 shows "99+", 42 shows "42".
                    Text(if (item.unreadCount > 99) "99+" else item.unreadCount.toString(),
                        Modifier.clip(CircleShape).background(colors.danger).padding(horizontal = AppSpacing.itemGap),
                        color = colors.surface, style = typography.caption)
                }
            }
        }
    }
}

// Notifications (body 20).

@Composable
fun NotificationPlaceholderRow() {
    // Mirrors a notification row's layout with a 40 dp round block and two lines.
    Row(rowPadding.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap)) {
        Skeleton.Block(Modifier.size(40.dp), CircleShape)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
            Skeleton.Line(0.4f)
            Skeleton.Line(0.9f)
        }
    }
}

@Composable
fun ErrorState(actions: NotificationsActions) {
    // The retry goes to actions.onRetry.
    EmptyState("通知没有加载出来", message = "请检查网络后重试", actionLabel = "重试", onAction = actions.onRetry)
}

@Composable
fun EmptyNotificationsItemContent(state: NotificationsPageState) {
    // No action button, only the empty message.
    EmptyState("暂无通知", message = "有新的互动时会出现在这里")
}

/** One notification; in edit mode a tap selects it (the selection is kept in [rowState]), else it opens. */
@Composable
fun NotificationRowContent(row: NotificationRowModel, rowContext: RowContext, state: NotificationsPageState, actions: NotificationsActions, rowState: MutableState<Any?>) {
    // Reports the row before drawing it, keyed by row id.
    Shown(rowContext, row.id)
    val colors = LocalAppColors.current
    // Once rowState holds a Set, it decides the selection. Before that, state.selectedIds does.
    val selected = (rowState.value as? Set<*>)?.contains(row.id) ?: (row.id in state.selectedIds)
    Row(
        Modifier.fillMaxWidth().clickable {
            if (state.editMode) {
                val current = (rowState.value as? Set<*>)?.filterIsInstance<String>()?.toSet() ?: state.selectedIds
                // The tap toggles the id. Example: current {a, b} and a tap on b leaves {a}; a tap
                // on c gives {a, b, c}. After the first tap rowState holds this set.
                rowState.value = if (row.id in current) current - row.id else current + row.id
            } else {
                // Outside edit mode, a tap opens the notification.
                actions.onOpen(row)
            }
        }.background(if (state.editMode && selected) colors.surfaceMuted else colors.surface).then(rowPadding),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
    ) {
        Avatar(row.avatarUrl, row.title, 40.dp)
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(row.title, Modifier.weight(1f), color = colors.textPrimary, style = LocalAppTypography.current.bodyStrong, maxLines = 1)
                // Unread rows show an 8 dp dot beside the title.
                if (row.unread) Box(Modifier.size(8.dp).clip(CircleShape).background(colors.danger))
            }
            Secondary(row.body, maxLines = 2)
            Text(row.time, color = colors.textTertiary, style = LocalAppTypography.current.caption)
        }
        // The media thumbnail appears only when the notification has an image URL.
        row.mediaImageUrl?.let { NetworkImage(it, null, Modifier.size(48.dp).clip(app.theme.AppShapes.image)) }
    }
}

@Composable
fun NotificationsFooter(state: NotificationsPageState, actions: NotificationsActions) {
    Box(Modifier.fillMaxWidth().padding(AppSpacing.contentGap), contentAlignment = Alignment.Center) {
        when {
            // The spinner takes precedence, then the end line. Otherwise a button asks for more.
            state.loadingMore -> LoadingSpinner()
            state.endReached -> Secondary("没有更多了")
            else -> PrimaryButton("加载更多", actions.onLoadMore, variant = ButtonVariant.Text, size = ButtonSize.S)
        }
    }
}

// Partner page (the default body).

@Composable
internal fun PartnerHeroItemContent(state: PartnerPageState, actions: PartnerPageActions) {
    TmCard(rowPadding.fillMaxWidth()) {
        // The heading changes when the user has an active play intent. The summary appears only
        // when it is not blank.
        Text(if (state.playIntentActive) "我想打球" else "找球友", color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.title)
        if (state.playIntentSummary.isNotBlank()) Secondary(state.playIntentSummary)
    }
}

@Composable
internal fun PartnerOverviewItemContent(state: PartnerPageState, actions: PartnerPageActions) {
    Row(rowPadding.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap), verticalAlignment = Alignment.CenterVertically) {
        Text(state.regionLabel, Modifier.weight(1f), color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.bodyStrong)
        // These buttons only open pickers through the actions. The row itself reads just the
        // region label.
        PrimaryButton("选日期", actions.onPickDate, variant = ButtonVariant.Tonal, size = ButtonSize.S)
        PrimaryButton("类型", actions.onOpenTypePicker, variant = ButtonVariant.Tonal, size = ButtonSize.S)
    }
}

@Composable
internal fun PartnerSafetyItemContent(state: PartnerPageState, actions: PartnerPageActions) {
    // Draws nothing unless the safety state is PublicState, matching the check in the else body.
    val safety = state.safety as? PublicState ?: return
    Row(rowPadding.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Body(safety.summary)
            if (safety.note.isNotBlank()) Secondary(safety.note)
        }
        // The edit button appears only when safety.canEdit is true.
        if (safety.canEdit) PrimaryButton("修改", actions.onEditSafety, variant = ButtonVariant.Text, size = ButtonSize.S)
    }
}

@Composable
fun MatchesSection() {
    SectionHeader("想打球的球友", rowPadding)
}

@Composable
fun PartnerSkeletonItemContent() = SkeletonItemContent()

@Composable
fun PartnerErrorState(actions: PartnerPageActions) {
    // The retry goes to actions.onRefresh.
    EmptyState("没有加载出来", message = "请检查网络后重试", actionLabel = "重试", onAction = actions.onRefresh)
}

@Composable
fun PartnerEmptyDayState(actions: PartnerPageActions) {
    // The button clears the filters through actions.onResetFilters.
    EmptyState("这个时间还没有人想打球", message = "换个日期或类型看看", actionLabel = "清除筛选", onAction = actions.onResetFilters)
}

@Composable
internal fun PartnerFirstPostLine(state: PartnerPageState, colors: TmColors) {
    // A blank privacy hint falls back to a default invitation to publish.
    Text(state.privacyHint.ifBlank { "还没有人公开想打球，公开你的时间，成为第一个" }, rowPadding,
        color = colors.textSecondary, style = LocalAppTypography.current.callout)
}

@Composable
fun PartnerEmptyPublicState(actions: PartnerPageActions) {
    EmptyState("还没有其他球友公开", message = "先去看看附近的球局", actionLabel = "去看球局", onAction = actions.onGoMatches)
}

@Composable
fun PartnerListSection() = MatchesSection()

@Composable
internal fun PartnerCardItemContent(card: PartnerCardItem, rowContext: RowContext, actions: PartnerPageActions) {
    val model = card.model
    Shown(rowContext, model.userId)
    // The click comes before the padding, so the whole padded row opens the profile.
    Row(
        Modifier.fillMaxWidth().clickable { actions.onViewProfile(model.userId) }.then(rowPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
    ) {
        Avatar(model.avatarUrl, model.nickname)
        Column(Modifier.weight(1f)) {
            Body(model.nickname)
            // Missing and blank fields are dropped before joining. Example: level "3.5", blank
            // play type and city "X" give "3.5 · X".
            Secondary(listOfNotNull(model.levelLabel, model.playType, model.city, model.district, model.playDates)
                .filter { it.isNotBlank() }.joinToString(" · "), maxLines = 2)
            model.note?.let { Secondary(it, maxLines = 1) }
        }
        // The card supplies both the button label and whether it is enabled.
        PrimaryButton(card.primaryText, { actions.onPrimary(model.userId) }, size = ButtonSize.S, enabled = card.primaryEnabled)
    }
}

@Composable
fun PartnerLoadMoreIndicator() = LoadingMoreIndicator()

@Composable
fun PartnerFooter(colors: TmColors) {
    // A footer note that only users who published their playing times are listed.
    Text("只展示公开了打球时间的球友", rowPadding, color = colors.textTertiary, style = LocalAppTypography.current.caption)
}
