package app.feed.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import app.chat.ui2.ChatActions
import app.chat.ui2.ChatListUiState
import app.chat.ui2.ChatMapper
import app.chat.ui2.ChatPageState
import app.chat.ConversationListActions
import app.chat.ConversationListState
import app.chat.ui2.UiMessage
import app.chat.showMessage
import app.coach.CoachMonthExport
import app.export.CsvExportHost
import app.follow.FollowListUiState
import app.follow.RowKeys
import app.ui.callbacks.SelectionController
import app.format.TmTypography
import app.feedback2.FaqCategory
import app.feedback2.FaqItem
import media.SelectedMedia
import app.navigation3.ChatRouteBuilder
import app.notice.NoticeCallback
import app.notifications.NotificationsActions
import app.ui.callbacks.NotificationsPageState
import app.observers.ChatListLifecycleObserver
import app.partner.AnyDay
import app.partner.PartnerPageActions
import app.partner.PartnerPageState
import app.partner.PublicState
import app.picker.MediaSizeLambda
import app.plan.FollowItemKeys
import app.cyrovia.ui.ParsedPlan
import app.post.ItemKeys
import app.feed2.MediaResult
import app.post.PostMediaStore
import app.theme.TmColors
import app.ui.RowContext
import app.ui.components.PageLoader
import app.ui.classsession.ClassSessionHelpers
import app.follow2.FollowListType

import com.cyrovia.app.data.repository.Feedback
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
        host: CsvExportHost,
        context: Context,
        exportMonth: MutableState<String>,
        isExporting: MutableState<Boolean>,
        exportError: MutableState<String?>,
    ) : this(context, exportMonth, isExporting, exportError, 7)

    /**
     * Captures state, actions, the empty-state action and the row context, in that order, for body
     * 17.
     */
    constructor(
        state: ConversationListState,
        actions: ConversationListActions,
        onEmptyAction: () -> Unit,
        rowContext: RowContext,
    ) : this(state, actions, onEmptyAction, rowContext, 17)

    /**
     * Every capture is cast back from Any?, and the generic casts cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Any id not listed below falls through to the partner page body.
        return when (branchId) {
            0 -> Unit // A Compose foundation lambda that R8 merged here: left to the library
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
            2 -> {
                val apply = p1 as JSONObject
                val matchId = f1 as String
                val studentId = f2 as String
                val text = f3 as String?
                val focus = f4 as List<*>?
                apply
                    .put("match_id", matchId)
                    .put("student_id", studentId)
                    .putOpt("text", text?.trim())
                // Only null text is left out by putOpt. Whitespace-only text trims to an empty
                // string and is still written. A null focus list omits the key.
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
                val displayedDays = f2 as Set<*>
                val today = f3 as Int?
                val weeks = parsed.weeklyPlan
                // Week and day keys must stay unique across the whole list, which is why the index
                // is part of each key.
                weeks.forEachIndexed { weekIndex, week ->
                    val weekKey = "week_${week.week}_$weekIndex"
                    scope.item(key = weekKey) {
                        WeekItemContent(week)
                    }
                    week.days.forEachIndexed { dayIndex, day ->
                        // Days are numbered across all weeks, starting at 1.
                        val globalDay = weeks.take(weekIndex).sumOf { it.days.size } + dayIndex + 1
                        // Example: weeks of 5 and 7 days put the second week's third day at 5 + 2
                        // + 1 = 8, giving key "day_8".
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
                scope.items(
                    count = items.size,
                    key = FollowItemKeys(items, 2),
                    contentType = FollowItemKeys(items, 3),
                ) { index ->
                    FollowUserItemContent(items[index], rowContext, selectionController, listType)
                }
                // Loading takes precedence over error, so the two footers never appear together.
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
            7 -> {
                val month = p1 as CoachMonthExport
                val context = f1 as Context
                val exportMonth = f2 as State<String>
                val isExporting = f3 as MutableState<Boolean>
                // A failure in directory creation, the write, the URI lookup or startActivity all
                // end in onFailure with one fixed message.
                runCatching {
                    // The file lives under cacheDir/exports. The FileProvider authority must be
                    // the package name plus ".fileprovider", and its paths must cover this
                    // directory, or getUriForFile throws.
                    val exportDir = File(context.cacheDir, "exports").apply { mkdirs() }
                    // The name depends only on the month, and writeBytes overwrites, so exporting
                    // the same month again replaces the earlier file.
                    val fileName = "网球伴侣-课时-${exportMonth.value}.csv"
                    val file = File(exportDir, fileName)
                    val csv = ClassSessionHelpers.buildExportCsv(month)
                    file.writeBytes(csv.toByteArray(Charsets.UTF_8))
                    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/csv"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // Without this flag the receiving app cannot read the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    context.startActivity(Intent.createChooser(intent, "分享课时记录"))
                    isExporting.value = false
                }.onFailure {
                    val exportError = f4 as MutableState<String?>
                    exportError.value = "导出失败，请重试"
                }
                Unit
            }
            8 -> {
                val selected = p1 as List<SelectedMedia>
                val onNotice = f1 as NoticeCallback
                val context = f2 as Context
                val selectedImages = f3 as MutableState<Any?>
                val selectedVideo = f4 as MutableState<Any?>
                val sizeOf = MediaSizeLambda(context, 1)
                val pickResult = if (selected.isNotEmpty()) {
                    val (videos, images) = selected.partition { (it.mimeType ?: "").contains("video") }

                    val (oversizedVideos, validVideos) =
                        videos.partition { (sizeOf(it) as Number).toLong() > MAX_VIDEO_BYTES }

                    // Notices are collected in priority order, but only the first one is shown.
                    val notices = buildList {
                        if (oversizedVideos.isNotEmpty()) add("${oversizedVideos.size} 个视频超过 200MB，已过滤")
                        if (validVideos.isNotEmpty()) {
                            if (validVideos.size > 1) add("只能选择 1 个视频，已自动选择第一个")
                            if (images.isNotEmpty()) add("视频和图片不能同时发布，已自动清除图片")
                        }
                    }

                    // A valid video wins. Only the first one is kept, and all images are dropped.
                    if (validVideos.isNotEmpty()) {
                        val video = validVideos.first()
                        MediaResult(images = emptyList(), video = video, notice = notices.firstOrNull())
                    } else {
                        // The 9-image notice is appended last, so it shows only when no earlier
                        // notice exists. Example: one oversized video plus 12 images shows the
                        // oversize notice, and the images are cut to 9 silently.
                        val notice = if (images.size > 9) {
                            (notices + "最多选择 9 张图片，已选取前 9 张").firstOrNull()
                        } else {
                            notices.firstOrNull()
                        }
                        MediaResult(images = images.take(9), video = null, notice = notice)
                    }
                } else {
                    // An empty pick yields no media and no notice.
                    MediaResult(images = emptyList(), video = null, notice = null)
                }

                pickResult.notice?.let { onNotice(it) }

                // If nothing usable remains, for example only oversized videos, both selections
                // keep their previous values.
                val video = pickResult.video as SelectedMedia?
                if (video != null) {
                    PostMediaStore.scope
                    selectedImages.value = emptyList<Any?>()
                    selectedVideo.value = video.uri
                } else if (pickResult.images.isNotEmpty()) {
                    val uris = pickResult.images.map { (it as SelectedMedia).uri }
                    PostMediaStore.scope
                    selectedImages.value = uris
                    selectedVideo.value = null
                }
                Unit
            }
            9 -> {
                val scope = p1 as LazyListScope
                val article = f2 as FaqItem
                val typography = f3 as TmTypography
                val colors = f4 as TmColors
                scope.item(key = "subtitle") { FaqSubtitleItemContent(article, typography, colors) }
                // The level reference category shows an intro and a level table in place of the
                // plain article content.
                if (f1 as FaqCategory == FaqCategory.LEVEL_REFERENCE) {
                    scope.item(key = "intro") { FaqSectionItemContent(typography, colors) }
                    scope.item(key = "levels") { FaqLevelsItemContent() }
                } else {
                    scope.item(key = "content") { FaqItemContent(article, typography, colors) }
                }
                Unit
            }
            10 -> {
                val scope = p1 as LazyListScope
                val fb = f1 as Feedback
                val typography = f2 as TmTypography
                val colors = f3 as TmColors
                scope.item(key = "content") { HelpFeedbackItemContent(fb, typography, colors) }
                // The screenshots item exists only when there is at least one screenshot.
                if (fb.screenshots.isNotEmpty()) {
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
                // Location counts as granted if any single requested permission was granted.
                hasPermission.value = permissions.values.any { it }
                if (hasPermission.value) {
                    (f1 as MatchMapViewModel).locateUser()
                } else {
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
                val selection = f3 as x0.z0_2
                val actions = f4 as ChatActions
                scope.items(
                    count = items.size,
                    key = ItemKeys(items, 16),
                    contentType = ItemKeys(items, 17),
                ) { index ->
                    MatchItemItemContent(items[index], state, likedIds, selection, actions)
                }
                Unit
            }
            15 -> {
                val msg = p1 as UiMessage
                val map = f1 as Map<String, Int>
                // The local id is tried first, and the server id only when the local id has no
                // entry.
                val idx = map[msg.localId] ?: msg.serverId?.let { map[it] }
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
                // Here every permission must be granted. An empty result map passes all() and runs
                // the pending action. Both paths clear the pending action and the pending
                // permission list.
                if (perms.values.all { it }) {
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
                // Loading wins over everything. The error card replaces the list only when there
                // are no items, so existing rows stay visible alongside an error.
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
                        scope.items(
                            count = items.size,
                            key = ItemKeys(items, 20),
                            contentType = ItemKeys(items, 21),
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
                val observer = ChatListLifecycleObserver(viewModel, messageBadge, badgeViewModel, 1)
                val lifecycleOwner = f1 as LifecycleOwner
                lifecycleOwner.lifecycle.addObserver(observer)
                // Removing the observer on dispose keeps it from outliving the composition on the
                // owner's lifecycle.
                scope.onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
            19 -> {
                val chatId = p1 as String
                val chats = f1 as State<ChatListUiState>
                // An id that is not in the current list does nothing.
                val chat = chats.value.chats.firstOrNull { it.id == chatId }
                if (chat != null) {
                    val badgeViewModel = f2 as MessageBadgeViewModel
                    val routeBuilder = f3 as ChatRouteBuilder
                    val currentUserId = f4 as State<String>
                    // Unread state is cleared locally before the chat route is opened.
                    badgeViewModel.clearUnreadLocally(chat.id)
                    ChatMapper.presets
                    val args = ChatMapper.toOpenArgs(chat, currentUserId.value)
                    routeBuilder.openChat(
                        args.chatId,
                        args.name,
                        args.peerId,
                        args.matchId,
                        args.matchDocId,
                        args.circleId,
                        args.avatarUrl,
                    )
                }
                Unit
            }
            20 -> {
                val scope = p1 as LazyListScope
                val actions = f2 as NotificationsActions
                val state = f1 as NotificationsPageState
                val rows = state.rows
                when {
                    // Six placeholder rows are emitted without keys. Unlike the conversation list,
                    // an error here hides rows that are already loaded.
                    state.isLoading -> scope.items(6) { NotificationPlaceholderRow() }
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
                            key = RowKeys(rows, 20),
                            contentType = RowKeys(rows, 21),
                        ) { index ->
                            NotificationRowContent(rows[index], rowContext, state, actions, rowState)
                        }
                        // The footer appears only after real rows, never with the loading, error
                        // or empty states.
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
                scope.item(key = "hero", contentType = "hero") { PartnerHeroItemContent(state, actions) }
                scope.item(key = "filters", contentType = "filters") { PartnerOverviewItemContent(state, actions) }
                val safety = state.safety
                val cards = state.cards
                // The safety item is added only for PublicState, before any list-state item.
                if (safety is PublicState) {
                    scope.item(key = "safety", contentType = "safety") { PartnerSafetyItemContent(state, actions) }
                }
                when {
                    state.isLoading -> {
                        scope.item(key = "section", contentType = "section") { MatchesSection() }
                        scope.item(key = "skeleton", contentType = "skeleton") { PartnerSkeletonItemContent() }
                    }
                    state.error != null && cards.isEmpty() -> scope.item(key = "error", contentType = "state") {
                        PartnerErrorState(actions)
                    }
                    cards.isEmpty() && (state.day != AnyDay || state.type != "any") ->
                        scope.item(key = "empty_day", contentType = "state") {
                            PartnerEmptyDayState(actions)
                        }
                    // With no cards and non-public safety, the first-post line is shown. With
                    // public safety, the public empty state is shown instead.
                    cards.isEmpty() && safety !is PublicState ->
                        scope.item(key = "empty_first", contentType = "empty_line") {
                            PartnerFirstPostLine(state, colors)
                        }
                    cards.isEmpty() -> scope.item(key = "empty_public", contentType = "state") {
                        PartnerEmptyPublicState(actions)
                    }
                    else -> {
                        scope.item(key = "section", contentType = "section") { PartnerListSection() }
                        val rowContext = f4 as RowContext
                        scope.items(
                            count = cards.size,
                            key = RowKeys(cards, 22),
                            contentType = RowKeys(cards, 23),
                        ) { index ->
                            PartnerCardItemContent(cards[index], rowContext, actions)
                        }
                        // The load-more indicator sits between the cards and the footer, and only
                        // while more pages exist.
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

    private companion object {
        // 200 MB
        const val MAX_VIDEO_BYTES = 209_715_200L
    }
}
