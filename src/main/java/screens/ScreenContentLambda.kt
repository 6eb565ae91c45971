/*
 * Builds the contents of several screens' lazy lists and handles several of their callbacks
 * through one function object: the constructor call picks a case number, and invoke runs that
 * case's body on five captured values and the single argument the caller passes. The list cases
 * receive a LazyListScope and add keyed items that draw with the private composables further down.
 * Those composables reach the report, classes, coach-session, post-detail, notifications and
 * profile view models or action holders only through callbacks. The other cases take a permission
 * result, a JSON request body, a home quick filter or a notification id. Each capture must be
 * given in the slot its case reads, since a mismatch fails only when invoke casts it.
 */
package screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.coach.ui2.CoachDateUtils
import app.profile.ui.statsRow
import app.ui.components.ButtonVariant
import app.ui.components.ClassFormatter
import app.ui.components.ClassSessionCard
import app.ui.components.ClassSessionCardModel
import app.ui.components.ClassSessionCardVariant
import app.ui.components.TmChip
import app.coach.CoachBrief
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import app.action.ReportActions
import app.action.ReportUiState
import app.action.SectionItemContent
import app.coach.ClassRosterStudent
import app.coach.ClassSessionBrief
import app.coach.CoachFeedback
import app.coach.MyClassItem
import app.coach.MyLessonAccount
import app.format.TmTypography
import app.theme.AppSpacing
import app.ui.components.EmptyState
import app.ui.components.ScreenToast
import app.ui.components.SectionHeader
import app.ui.components.Skeleton
import app.ui.components.TmButton
import app.ui.components.TmFormSection
import app.ui.components.TmOptionRow
import androidx.compose.material3.Text
import coil.compose.AsyncImage
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.launchEvidencePicker
import com.cyrovia.app.feature.classes.MyClassesViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import app.coach.ui.CoachUiLambda
import app.home.ui.HomeUiState
import app.home.ui.QuickFilter
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.cyrovia.coroutines.MyClassesState
import notifications.NotificationItem
import app.ui.callbacks.NotificationsUiState
import org.json.JSONObject
import app.feed2.FeedItemContent2
import app.feed2.PostDetailActions
import app.feed2.PostDetailState
import app.profile.ui.MyProfileUiState
import app.profile.ui.ProfileActions
import app.profile.ui.ProfileFlags
import app.profile.ui.ProfileStat
import app.profile.ui.photoGrid
import app.profile.ui.profileHeader
import app.circles.ui.CircleSectionContent
import app.circles.ui.ComposeSlotRenderer
import app.circles.ui.ListItemKeyMapper
import app.theme.TmColors

/**
 * Function shared by several screens; [caseIndex] selects which body runs on the captured values.
 */
class ScreenContentLambda(
    val firstCapture: Any?,
    val secondCapture: Any?,
    val thirdCapture: Any?,
    val fourthCapture: Any?,
    val fifthCapture: Any?,
    val caseIndex: Int,
) : Function1<Any?, Any?> {

    /**
     * Puts the typography first and the colours second, then the post, its detail state and its
     * actions, which is the slot order case 12 reads back.
     */
    internal constructor(
        item: FeedUiItem,
        detailState: PostDetailState,
        detailActions: PostDetailActions,
        blockStateFactory: TmTypography,
        colorScheme: TmColors,
    ) : this(
        blockStateFactory, colorScheme, item, detailState, detailActions, 12
    )

    /**
     * Keeps the arguments in order for case 14: the scope that launches the pick, the busy flag,
     * the callback that receives the media type, then the pending type and the requested type that
     * backs it up.
     */
    constructor(
        coroutineScope: CoroutineScope,
        inProgress: MutableState<Boolean>,
        onMediaSelected: (Any?) -> Any?,
        pendingMediaType: MutableState<*>,
        requestedMediaType: MutableState<*>,
    ) : this(
        coroutineScope, inProgress, onMediaSelected, pendingMediaType, requestedMediaType, 14
    )

    /**
     * Stores the notification list, the view model, the after-mark-read callback, the open
     * callback and the page state in the slots case 16 reads.
     */
    constructor(
        notifications: List<*>,
        viewModel: NotificationsViewModel,
        onMarkedRead: () -> Unit,
        onNotificationClick: (Any?) -> Any?,
        uiState: MutableState<*>,
    ) : this(
        notifications, viewModel, onMarkedRead, onNotificationClick, uiState, 16
    )

    /**
     * Selects the else branch of invoke, which reads the state, flags, actions, user document and
     * viewer index state in this order.
     */
    constructor(
        state: MyProfileUiState,
        flags: ProfileFlags,
        date: LocalDate,
        actions: ProfileActions,
        userDocument: UserDocument,
        albumState: MutableState<*>,
        dialogState: MutableState<*>,
    ) : this(
        state, flags, actions, userDocument, albumState, 17
    )

    /**
     * Returns Unit in every case. The argument's type depends on the case, and a wrong argument or
     * capture fails with a ClassCastException at the first cast that meets it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        // The cases do not fall through. Every number the constructors pass matches a branch, and
        // any number without one runs the profile body in the else branch.
        when (caseIndex) {
            // Report screen list: intro, reason picker, free-text note, then evidence. The fixed
            // keys let each row keep its state when the list is rebuilt.
            0 -> {
                val scope = argument as LazyListScope
                // Kind 0 of SectionItemContent draws the intro block with the captured typography
                // and colours.
                val introContent = SectionItemContent(firstCapture as TmTypography, secondCapture as TmColors, 0)
                scope.item(key = "intro") { introContent(this, currentComposer, 0) }
                val reportState = thirdCapture as ReportUiState
                val reportActions = fourthCapture as ReportActions
                scope.item(key = "reasons") { ReportReasonList(reportState, reportActions) }
                scope.item(key = "description") { ReportDescriptionField(reportState, reportActions) }
                // The fifth capture is the screen's pick-image action (it asks for the photo
                // permission first; case 1 handles the answer).
                scope.item(key = "evidence") { ReportEvidenceRow(reportState.imageUri, fifthCapture as () -> Any?, reportActions) }
                return Unit
            }
            // Result of a multiple-permission request: permission name mapped to a Boolean that
            // says whether it was granted.
            1 -> {
                val result = argument as Map<*, *>
                // Set before the prompt, so only a prompt raised for evidence opens the picker or
                // shows the message.
                val requested = secondCapture as MutableState<Boolean>
                // Every permission must be granted. An empty result also passes, because all() is
                // true on an empty collection.
                if (result.values.all { granted -> granted as Boolean }) {
                    if (requested.value) {
                        launchEvidencePicker(thirdCapture as Context, fourthCapture as ReportViewModel)
                        // Cleared after the launch so that a later unrelated grant does not open
                        // the picker again.
                        requested.value = false
                        return Unit
                    }
                }
                // Reached on a partial or full denial. The message is shown only when the request
                // was ours, and it is shown from a coroutine because show is called inside launch.
                if (requested.value) {
                    val messageHost = fifthCapture as ScreenToast
                    (firstCapture as CoroutineScope).launch { messageHost.show("请在系统设置中开启相册权限") }
                }
                // Cleared on every outcome, so each prompt is handled once.
                requested.value = false
                return Unit
            }
            // Policy screen: five documents, each a title paired with the navigation callback
            // captured in the same slot order. PolicyList keeps this order.
            2 -> {
                val scope = argument as LazyListScope
                val docLinks = listOf(
                    "用户协议" to firstCapture as () -> Unit,
                    "隐私政策" to secondCapture as () -> Unit,
                    "个人信息收集清单" to thirdCapture as () -> Unit,
                    "第三方 SDK 说明" to fourthCapture as () -> Unit,
                    "权限说明" to fifthCapture as () -> Unit,
                )
                // All five links share one keyed item, so they redraw together.
                scope.item(key = "docs") { PolicyList(docLinks) }
                return Unit
            }
            // Fills the request body for one student's record. Only student_id is required. putOpt
            // skips a null value, so a field left as null is left out of the body and not sent as
            // null.
            3 -> {
                val body = argument as JSONObject
                // The name is trimmed, so " Li " becomes "Li". A blank name becomes "" and is
                // still sent, because putOpt only skips null.
                body.put("student_id", firstCapture as String)
                    .putOpt("display_name", (secondCapture as String?)?.trim())
                    .putOpt("billing", thirdCapture as String?)
                    .putOpt("note", fourthCapture as String?)
                    .putOpt("status", fifthCapture as String?)
                return Unit
            }
            // Fills a list query's body. The status, filter, cursor and limit are added only when
            // they are non-null.
            4 -> {
                val body = argument as JSONObject
                body.putOpt("status", firstCapture as String?).putOpt("filter", secondCapture as String?)
                    .putOpt("q", (thirdCapture as String?)?.trim()?.takeIf { it.isNotEmpty() })
                    .putOpt("cursor", fourthCapture as String?).putOpt("limit", fifthCapture as Int?)
                return Unit
            }
            // Kinds 5-9 were library lambdas that R8 merged into this class (the activity-result
            // launcher's registration, NavController's back-stack restore, Popup's layout effect,
            // the text field's cursor drawing and state update); their targets are private to
            // those libraries, which keep their own.
            5, 6, 7, 8, 9 -> return Unit
            // The student's classes screen. The MutableIntState in the third capture is the
            // selected tab: 0 shows classes, 1 lesson accounts, 2 coach feedback. Any other value
            // adds nothing after the error row.
            10 -> {
                val scope = argument as LazyListScope
                val viewModel = secondCapture as MyClassesViewModel
                val state = firstCapture as MutableState<MyClassesState>
                // The fourth capture opens a class's match (its session), the fifth a coach's lesson ledger;
                // leaving acts on the view model directly.
                val onMatchClick = fourthCapture as (String) -> Unit
                // The error row comes before any tab content whenever an error is set.
                if (state.value.error != null) {
                    // The error row has no key, so its position depends only on whether an error
                    // is set.
                    scope.item { ListHint(state.value.error.orEmpty()) }
                }
                // Each branch reads state.value again for every item. The rows therefore show the
                // state as it is when invoke builds the list.
                when ((thirdCapture as MutableIntState).intValue) {
                    0 -> {
                        // The coaches of the student's lessons and classes, to filter by (ActionLambda kind 28).
                        val coaches = (state.value.lessons.mapNotNull { it.coach } + (state.value.upcoming + state.value.past).mapNotNull { it.coach })
                            .distinctBy { it.userId }
                        // distinctBy keeps the first coach met for each userId, in the order
                        // lessons, then upcoming, then past. The row is left out when no class or
                        // lesson names a coach.
                        if (coaches.isNotEmpty()) scope.item { CoachFilterRow(coaches, state.value.coachFilter, viewModel) }
                        // The header gets the empty flag so it can show its own hint line. The row
                        // list that follows is then empty.
                        scope.item { ClassesHeader("即将上的课", state.value.upcoming.isEmpty(), "还没有即将上的课") }
                        val classes = state.value.upcoming
                        // ListItemKeyMapper supplies each row's key (kinds 3 and 5 here) and its
                        // content type (kinds 4 and 6). The key must be non-null, and the not-null
                        // assertion makes sure of that.
                        scope.items(
                            classes.size,
                            { index -> ListItemKeyMapper(classes, 3)(index)!! },
                            { index -> ListItemKeyMapper(classes, 4)(index) },
                        ) { index -> MyClassRow(classes[index], viewModel, onMatchClick) }
                        // Shows a spinner while "upcoming" is in the paging set. Otherwise it
                        // shows a load-more button only while a next-page cursor exists.
                        scope.item { LoadMoreRow(state.value.upcomingCursor, "upcoming" in state.value.paging) { viewModel.more("upcoming") } }
                        scope.item { ClassesHeader("已上过的课", state.value.past.isEmpty(), "还没有上课记录") }
                        val completedClasses = state.value.past
                        scope.items(
                            completedClasses.size,
                            { index -> ListItemKeyMapper(completedClasses, 5)(index)!! },
                            { index -> ListItemKeyMapper(completedClasses, 6)(index) },
                        ) { index -> MyClassRow(completedClasses[index], null, onMatchClick) }
                        // Loads more of the past list, which is paged on its own like the upcoming
                        // list.
                        scope.item { LoadMoreRow(state.value.pastCursor, "past" in state.value.paging) { viewModel.more("past") } }
                    }
                    1 -> {
                        // The empty-state row is added and then the items call runs with a count
                        // of zero, so no lesson rows appear.
                        if (state.value.lessons.isEmpty()) {
                            scope.item { EmptyState("还没有课时记录") }
                        }
                        val lessons = state.value.lessons
                        // The fifth capture is cast inside each row's content when the row is
                        // drawn. A tap hands the coach's id to it.
                        scope.items(lessons.size, { index -> ListItemKeyMapper(lessons, 1)(index)!! }) { index -> LessonAccountRow(lessons[index], fifthCapture as (String) -> Unit) }
                    }
                    2 -> {
                        // The feedback tab adds the same empty-state row as the lessons tab, then
                        // a load-more row for the "feedback" page.
                        if (state.value.feedback.isEmpty()) {
                            scope.item { EmptyState("还没有教练反馈") }
                        }
                        val availableClasses = state.value.feedback
                        // Key and content type come from kinds 7 and 8.
                        scope.items(
                            availableClasses.size,
                            { index -> ListItemKeyMapper(availableClasses, 7)(index)!! },
                            { index -> ListItemKeyMapper(availableClasses, 8)(index) },
                        ) { index -> FeedbackRow(availableClasses[index]) }
                        scope.item { LoadMoreRow(state.value.feedbackCursor, "feedback" in state.value.paging) { viewModel.more("feedback") } }
                    }
                }
                return Unit
            }
            // Coach's view of one session: a header, the roster, and the waitlist when it has
            // anyone.
            11 -> {
                val scope = argument as LazyListScope
                val session = secondCapture as ClassSessionBrief
                // The header's title and time text both come from the lesson brief that
                // CoachDateUtils builds from the session.
                scope.item(key = "header") { SectionHeader(CoachDateUtils.toLessonBrief(session).title, subtitle = CoachDateUtils.toLessonBrief(session).timeText) }
                // The fourth capture is the screen's roster action holder; leave toggles go to the
                // view model directly.
                val roster = thirdCapture as List<ClassRosterStudent>
                val viewModel = fifthCapture as CoachSessionViewModel
                // The roster is passed whole. A tap on a student toggles that student's leave
                // through RosterSection.
                scope.item(key = "roster") { RosterSection(roster, viewModel) }
                val waitlist = firstCapture as List<*>
                if (waitlist.isNotEmpty()) {
                    // Kind 6 of CircleSectionContent draws the waitlist. An empty waitlist adds no
                    // item at all, so no empty section appears.
                    scope.item(key = "waitlist") { CircleSectionContent(waitlist, 6)(this, currentComposer, 0) }
                }
                return Unit
            }
            // Post detail list, in order: media strip, author, body, meta line, comment header,
            // then comments. Each item passes its content type as the second argument so the list
            // can reuse rows of the same kind.
            12 -> {
                val scope = argument as LazyListScope
                val colorScheme = secondCapture as TmColors
                val blockStateFactory = firstCapture as TmTypography
                val detailActions = fifthCapture as PostDetailActions
                val detailState = fourthCapture as PostDetailState
                val item = thirdCapture as FeedUiItem
                // A post with no media has no media item, and the author row comes first.
                if (item.media.isNotEmpty()) {
                    scope.item("media", "media") { PostMediaRow(item, detailActions) }
                }
                scope.item("author", "author") { CoachUiLambda(item, detailState, detailActions, 18)(this, currentComposer, 0) }
                val rawBody: String = item.contentText
                // Trims the text and collapses every run of whitespace to one space, so "  hi \n
                // there " becomes "hi there". A body of only spaces and newlines becomes empty and
                // leaves out the content item.
                val normalizedBody = Regex("\\s+").replace(rawBody.trim(), " ")
                if (normalizedBody.isNotEmpty()) {
                    // Kind 0 of FeedItemContent2 draws the body. Kind 1, on the next item, draws
                    // the meta line, which is always added.
                    scope.item("content", "content") { FeedItemContent2(item, blockStateFactory, colorScheme, 0)(this, currentComposer, 0) }
                }
                scope.item("meta", "meta") { FeedItemContent2(item, blockStateFactory, colorScheme, 1)(this, currentComposer, 0) }
                scope.item("comments_header", "header") { SectionHeader("评论", subtitle = "${detailState.commentCount} 条") }
                val isLoading: Boolean = detailState.commentsLoading
                val commentList = detailState.comments
                // While comments load, three placeholder lines appear without keys. The
                // empty-state item and the comment rows replace them when loading ends.
                if (isLoading) {
                    scope.items(3) { Skeleton.Line(1f) }
                } else if (commentList.isEmpty()) {
                    // Kind 2 of SectionItemContent draws the empty-comments state.
                    scope.item("comments_empty", "empty") { SectionItemContent(blockStateFactory, colorScheme, 2)(this, currentComposer, 0) }
                } else {
                    // Keys and content types come from kinds 22 and 23. Each comment row is drawn
                    // by slot kind 9 with the detail actions.
                    scope.items(
                        commentList.size,
                        { index -> ListItemKeyMapper(commentList, 22)(index)!! },
                        { index -> ListItemKeyMapper(commentList, 23)(index) },
                    ) { index -> ComposeSlotRenderer(9, commentList, detailActions)(this, index, currentComposer, 0) }
                }
                return Unit
            }
            // Home quick-filter tap. The view model toggles the filter first, and the check below
            // then decides whether the Nearby filter also needs a location.
            13 -> {
                val filter = argument as QuickFilter
                val uiState = fourthCapture as MutableState<HomeUiState>
                val viewModel = firstCapture as HomeViewModel
                viewModel.toggleQuickFilter(filter)
                // Acts only when Nearby is not in the state's filter set and no location has been
                // chosen yet.
                if (filter == QuickFilter.Nearby && !uiState.value.quickFilters.contains(filter) &&
                    uiState.value.gpsLocationSelection == null
                ) {
                    val context = secondCapture as Context
                    val permissions = thirdCapture as Array<String>
                    for (permission in permissions) {
                        // Zero is PackageManager.PERMISSION_GRANTED. One granted permission from
                        // the captured array is enough to refresh the location and its place name.
                        if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                            viewModel.refreshGpsAndReverseGeocode()
                            return Unit
                        }
                    }
                    (fifthCapture as MutableState<Boolean>).value = true
                    return Unit
                }
                return Unit
            }
            // Result of the media-permission request. Unlike case 1, a single granted permission
            // is enough here, for example when only one of two media permissions is allowed.
            14 -> {
                val granted = argument as Map<*, *>
                if (granted.values.any { value -> value as Boolean }) {
                    val scope = firstCapture as CoroutineScope
                    val inProgress = secondCapture as MutableState<Boolean>
                    val onMediaSelected = thirdCapture as (Any?) -> Any?
                    val pendingMediaType = fourthCapture as MutableState<*>
                    val requestedMediaType = fifthCapture as MutableState<*>
                    // A pick that is already running makes this result do nothing.
                    if (inProgress.value) {
                        return Unit
                    }
                    // The flag is set inside the coroutine. The finally block clears it even when
                    // the callback throws, so the picker is never left locked.
                    scope.launch {
                        inProgress.value = true
                        try {
                            // The type asked for before the permission prompt is the one picked;
                            // the request is then used up.
                            onMediaSelected(pendingMediaType.value ?: requestedMediaType.value)
                            (pendingMediaType as MutableState<Any?>).value = null
                        } finally {
                            inProgress.value = false
                        }
                    }
                }
                return Unit
            }
            // Notification list: one row per item, keyed by id, all of one content type. A tap
            // passes the row's id to the handler in the second capture.
            15 -> {
                val scope = argument as LazyListScope
                // The notifications page: its state, and the tap handler of case 16 (by id). The
                // other three captures are the page's row helpers, which the plain rows don't need.
                val listState = firstCapture as NotificationsUiState
                val items = listState.items
                // The ids are used as lazy-list keys, and the list needs its keys to be unique.
                val actions = secondCapture as (Any?) -> Any?
                scope.items(items.size, { index -> items[index].id }, { "notification" }) { index ->
                    NotificationRow(items[index], actions)
                }
                // LoadMoreRow checks loading first, so the empty cursor only fills the argument
                // and the row shows the spinner.
                if (listState.isLoadingMore) {
                    scope.item(key = "loading_more") { LoadMoreRow("", true) {} }
                }
                return Unit
            }
            // Notification tap, found by id in the captured list. An id that is not in the list
            // does nothing.
            16 -> {
                val id = argument as String
                val viewModel = secondCapture as NotificationsViewModel
                val notification = (firstCapture as List<NotificationItem>).firstOrNull { it.id == id }
                if (notification != null) {
                    val notificationId = notification.id
                    // In edit mode a tap only selects or deselects the notification. It is not
                    // marked read and not opened.
                    if ((fifthCapture as MutableState<NotificationsUiState>).value.isEditMode) {
                        viewModel.toggleSelection(notificationId)
                    } else {
                        // Only an unread notification is marked read and triggers the after-read
                        // callback. The open callback runs for read and unread ones alike.
                        if (!notification.isRead) {
                            viewModel.markAsRead(notificationId)
                            (thirdCapture as () -> Any?).invoke()
                        }
                        (fourthCapture as (Any?) -> Any?).invoke(notification)
                    }
                }
                return Unit
            }
            else -> {
                // Own profile: header, stats when there are any, album when there are photos, then
                // the menu entries.
                val scope = argument as LazyListScope
                val actions = thirdCapture as ProfileActions
                val state = firstCapture as MyProfileUiState
                val flags = secondCapture as ProfileFlags
                val stats = state.stats
                // The stats row appears when any of the three totals is above zero. All three are
                // then listed, zeros included, so totals of 0, 0 and 3 show three entries. With no
                // stats, or all zeros, there is no row.
                val statItems: List<ProfileStat> = if (stats != null &&
                    (stats.joinedMatchesTotal > 0 || stats.createdMatchesTotal > 0 || stats.postsTotal > 0)
                ) {
                    listOf(
                        ProfileStat("\u53c2\u52a0\u7684\u7403\u5c40", stats.joinedMatchesTotal, "joined"),
                        ProfileStat("\u53d1\u8d77\u7684\u7403\u5c40", stats.createdMatchesTotal, "created"),
                        ProfileStat("\u52a8\u6001", stats.postsTotal, "posts"),
                    )
                } else {
                    emptyList()
                }
                val user = fourthCapture as UserDocument
                scope.item(key = "header") { ProfileHeaderItem(state, user, actions) }
                if (statItems.isNotEmpty()) {
                    // Kind 8 of CircleSectionContent draws the stat entries.
                    scope.item(key = "stats") { CircleSectionContent(statItems, 8)(this, currentComposer, 0) }
                }
                // The album row is added only when there are photos. A tap opens the photo at its
                // index in the screen's viewer state.
                if (state.albumPhotos.isNotEmpty()) {
                    val viewingPhoto = fifthCapture as MutableState<Int?>
                    scope.item(key = "album") {
                        // indexOf compares by equality, so a photo equal to an earlier one opens
                        // at that earlier index.
                        photoGrid(state.albumPhotos, actions.onAddAlbumPhoto) { photo -> viewingPhoto.value = state.albumPhotos.indexOf(photo) }
                    }
                }
                // The menu is always last. Its entries depend on the coach flag in the state.
                scope.item(key = "entries") { ProfileMenu(state, flags, actions) }
                return Unit
            }
        }
    }
}

// Rows of the lists above whose lambda classes the tree lacks, written as plain composables.

@Composable
private fun ReportReasonList(state: ReportUiState, actions: ReportActions) {
    // One row per reason. The row whose code equals the selected code shows the checkmark. A tap
    // sends that reason's code, and the selection follows once the state comes back with it.
    TmFormSection(title = "举报原因") {
        for (reason in state.reasons) {
            TmOptionRow(
                reason.label,
                { actions.onReasonSelected(reason.code) },
                showChevron = false,
                showCheckmark = true,
                selected = reason.code == state.selectedReason,
            )
        }
    }
}

/**
 * Does not hold its own text. It shows state.description and sends every edit to the actions.
 */
@Composable
private fun ReportDescriptionField(state: ReportUiState, actions: ReportActions) {
    // The note is optional and capped at 200 characters.
    OutlinedTextField(
        state.description,
        { text -> actions.onDescriptionChange(text.take(200)) },
        Modifier.fillMaxWidth().padding(horizontal = AppSpacing.md),
        label = { Text("补充说明（选填）") },
        placeholder = { Text("说说具体情况，能更快核实处理") },
        minLines = 3,
    )
}

/**
 * Shows the add-screenshot row until an image is chosen, then a 72 dp preview with a remove
 * button.
 */
@Composable
private fun ReportEvidenceRow(imageUri: Uri?, onPickImage: () -> Any?, actions: ReportActions) {
    if (imageUri == null) {
        // The tap goes to the screen's pick action, which starts the permission check that case 1
        // answers.
        TmOptionRow("添加截图（选填）", { onPickImage() })
    } else {
        Row(Modifier.padding(horizontal = AppSpacing.md), horizontalArrangement = Arrangement.spacedBy(AppSpacing.md), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(imageUri, null, Modifier.size(72.dp))
            TmButton("移除", actions.onClearImage, variant = ButtonVariant.Secondary)
        }
    }
}

/**
 * Draws one option row per pair, in list order, inside a single form section.
 */
@Composable
private fun PolicyList(docLinks: List<Pair<String, () -> Unit>>) {
    TmFormSection {
        for ((title, onClick) in docLinks) {
            TmOptionRow(title, onClick)
        }
    }
}

@Composable
private fun ListHint(text: String) {
    // A full-width, padded text line, used both for the error row and for a section's empty hint.
    Text(text, Modifier.fillMaxWidth().padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm))
}

/**
 * The hint appears right under the title only when the section has no rows.
 */
@Composable
private fun ClassesHeader(title: String, empty: Boolean, emptyText: String) {
    SectionHeader(title)
    if (empty) {
        ListHint(emptyText)
    }
}

/** A class of the student's list; [viewModel] is given where the class can still be left. */
@Composable
private fun MyClassRow(item: MyClassItem, viewModel: MyClassesViewModel?, onClick: (String) -> Unit) {
    // A blank or missing title falls back to a default label. The time is formatted in the
    // device's default zone, and an unformatted time becomes "".
    val model = ClassSessionCardModel(
        ClassFormatter.formatClassTimeInDefaultZone(item.startTime).orEmpty(),
        item.title?.takeIf { it.isNotBlank() } ?: "一节课",
        ClassFormatter.joinNonBlank(item.venueName, item.district),
        item.coach?.nickname,
        ClassFormatter.sessionBadge(item.myStatus, item.waitlistPosition),
    )
    // Leaving is offered only when a view model is given and the class allows it. A null onLeave
    // also disables the button through the last argument.
    val onLeave = if (viewModel != null && item.canQuit) ({ viewModel.leave(item) }) else null
    // A tap anywhere on the card opens the class by its match id.
    ClassSessionCard(model, ClassSessionCardVariant.Action, Modifier.padding(horizontal = AppSpacing.md).clickable { onClick(item.matchId) }, model.status, "退出", onLeave, onLeave != null)
}

/** 全部 and each coach: a tap lists only that coach's classes. */
@Composable
private fun CoachFilterRow(coaches: List<CoachBrief>, selected: String?, viewModel: MyClassesViewModel) {
    // The chips scroll sideways when there are more than fit. A null selection marks the all chip
    // as chosen.
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = AppSpacing.md), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        TmChip("全部", selected == null, { viewModel.filter(null) })
        coaches.forEach { coach -> TmChip(coach.nickname ?: "教练", selected == coach.userId, { viewModel.filter(coach.userId) }) }
    }
}

/** A lesson account of the lessons tab: the coach and the lessons left; a tap opens its ledger with the coach's id. */
@Composable
private fun LessonAccountRow(account: MyLessonAccount, onClick: (String) -> Unit) {
    // An account with no coach, or no coach id, shows the default name, and a tap on it does
    // nothing.
    TmOptionRow(account.coach?.nickname ?: "教练", { account.coach?.userId?.let(onClick) }, value = "剩余 ${account.balance} 节")
}

@Composable
private fun FeedbackRow(feedback: CoachFeedback) {
    // Feedback rows are not tappable. The title falls back to the coach's nickname, and to "" when
    // there is no coach.
    TmOptionRow(
        feedback.title ?: feedback.coach?.nickname.orEmpty(),
        {},
        description = feedback.text,
        value = ClassFormatter.formatClassTimeInDefaultZone(feedback.sessionStart),
        showChevron = false,
    )
}

/** More pages are loaded on tap while [cursor] is set; [loading] shows a spinner instead. */
@Composable
private fun LoadMoreRow(cursor: String?, loading: Boolean, onLoadMore: () -> Unit) {
    // Loading wins over the cursor. With no cursor and no loading, the row draws nothing, which
    // marks the end of the list.
    if (loading) {
        Row(Modifier.fillMaxWidth().padding(AppSpacing.md), horizontalArrangement = Arrangement.Center) {
            CircularProgressIndicator(Modifier.size(24.dp))
        }
    } else if (cursor != null) {
        TmButton("加载更多", onLoadMore, Modifier.fillMaxWidth().padding(AppSpacing.md), variant = ButtonVariant.Secondary)
    }
}

/**
 * A tap on a student toggles that student's leave through the view model. The value column shows
 * the attendance label.
 */
@Composable
private fun RosterSection(roster: List<ClassRosterStudent>, viewModel: CoachSessionViewModel) {
    TmFormSection(title = "学员") {
        for (student in roster) {
            TmOptionRow(
                student.displayName,
                { viewModel.toggleLeave(student) },
                value = ClassFormatter.attendanceLabel(student.attendance),
                showChevron = false,
            )
        }
    }
}

@Composable
private fun PostMediaRow(item: FeedUiItem, actions: PostDetailActions) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        // The index is passed so the viewer can open at the tapped item. Each media item is shown
        // as a 240 dp square, cropped to fill it.
        item.media.forEachIndexed { index, media ->
            AsyncImage(
                // Videos show their cover; images their preview, else the original.
                if (media.type == "video") media.coverUrl ?: media.thumbUrl else media.previewUrl ?: media.originalUrl,
                null,
                Modifier.size(240.dp).clickable { actions.onOpenMedia(item, index) },
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/** A notification; a tap goes to the page's handler by id. Unread ones are shown in bold. */
@Composable
private fun NotificationRow(item: NotificationItem, onClick: (Any?) -> Any?) {
    // Passes only the id, which case 16 uses to look the notification up again.
    Column(Modifier.fillMaxWidth().clickable { onClick(item.id) }.padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm)) {
        Text(item.title, fontWeight = if (item.isRead) FontWeight.Normal else FontWeight.Bold)
        // The body is cut off after two lines.
        Text(item.body, maxLines = 2)
    }
}

@Composable
private fun ProfileHeaderItem(state: MyProfileUiState, user: UserDocument, actions: ProfileActions) {
    Column {
        // The header gets the user's nickname and avatar, with an empty list and null for its
        // other two inputs.
        profileHeader(user.nickname, user.avatar, emptyList(), null, actions.onAvatarClick)
        val stats = state.stats
        // Without stats the follow counts show as 0 rather than the row being left out.
        statsRow(
            stats?.followingCount ?: 0,
            stats?.followersCount ?: 0,
            stats?.likesReceivedTotal ?: 0,
            Modifier.padding(horizontal = AppSpacing.md),
            actions.onFollowing,
            actions.onFollowers,
        )
    }
}

/** The profile's entries; the coach entries show only for coaches. */
@Composable
private fun ProfileMenu(state: MyProfileUiState, flags: ProfileFlags, actions: ProfileActions) {
    // The entries are split into two form sections, with the settings entries in the second.
    TmFormSection {
        TmOptionRow("我的球局", actions.onMyMatches)
        TmOptionRow("我的课程", actions.onMyClasses)
        TmOptionRow("我的动态", actions.onMyPosts)
        TmOptionRow("球局日记", actions.onDiary)
        TmOptionRow("我的圈子", actions.onMyCircles)
        TmOptionRow("我的收藏", actions.onFavorites)
        TmOptionRow("信用分", actions.onCredit)
        TmOptionRow("实名认证", actions.onVerification)
        TmOptionRow("训练计划", actions.onTrainingPlan)
        // A coach gets the workbench entry, and anyone else gets the become-a-coach entry, so
        // exactly one of the two shows.
        if (state.coachAccess.isCoach) {
            TmOptionRow("教练工作台", actions.onCoachWorkbench)
        } else {
            TmOptionRow("成为教练", actions.onCoach)
        }
    }
    TmFormSection {
        TmOptionRow("隐私与安全", actions.onPrivacySafety)
        TmOptionRow("设置", actions.onSettings)
        TmOptionRow("帮助与反馈", actions.onHelp)
    }
}
