package screens

import androidx.compose.runtime.internal.composableLambdaInstance
import android.content.Context
import android.os.Bundle
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.navigation.NavBackStackEntry
import app.action.SectionItemContent
import app.format.TmTypography
import classcards.ClassCardActions
import coachsession.CoachSessionBrief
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listcallbacks.ListCallbacks
import lists.ClassListItemContent
import media.MediaPickTask
import messages.MessageHost
import app.cyrovia.coroutines.MyClassesItemContent
import app.cyrovia.coroutines.MyClassesListContent
import myclasses.MyClassesSingletons
import app.cyrovia.coroutines.MyClassesState
import notifications.NotificationItem
import app.ui.callbacks.NotificationsUiState
import org.json.JSONObject
import paging.PagedItemContent
import pagedlist.PagedListActions
import pagedlist.PagedListEvents
import pagedlist.PagedListFormatter
import pagedlist.PagedListSingletons
import pagedlist.PagedListState
import app.feed2.FeedItemContent2
import postdetail.FeedTextFormatter
import postdetail.ItemIndexMapper
import app.feed2.PostDetailActions
import postdetail.PostDetailSingletons
import app.feed2.PostDetailState
import app.profile.ui.MyProfileUiState
import app.profile.ui.ProfileActions
import app.profile.ui.ProfileFlags
import app.profile.ui.ProfileMenuContent
import app.profile.ui.ProfileStat
import roster.RosterActions
import app.circles.ui.CircleSectionContent
import app.circles.ui.ComposeSlotRenderer
import app.circles.ui.ListItemKeyMapper
import rows.TabHeaderContent
import app.cyrovia.ui.CoachScreenLambda
import app.feedback.PolicyListContent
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
     * Reorders the arguments into the slots case 12 reads: factory first, colour scheme second,
     * item third, state fourth, actions fifth.
     */
    constructor(
        item: FeedUiItem,
        detailState: PostDetailState,
        detailActions: PostDetailActions,
        blockStateFactory: TmTypography,
        colorScheme: TmColors,
    ) : this(
        blockStateFactory, colorScheme, item, detailState, detailActions, 12
    )

    /**
     * Stores the arguments in the order case 14 casts them, so a change here must be mirrored
     * there.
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
     * Stores the arguments in the slot order case 16 casts them.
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
     * Uses index 17, which falls to the else branch. The five stored values must stay in the order
     * that branch casts them: state, flags, actions, user document, album state.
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
     * Every case casts the captures by position. A caseIndex paired with captures from another
     * case fails with a cast exception on the first mismatched slot.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val scope = argument as LazyListScope
                val introContent = SectionItemContent(firstCapture as TmTypography, secondCapture as TmColors, 0)
                scope.item(key = "intro", content = composableLambdaInstance(-132157210, true, introContent))
                val reportState = thirdCapture as ReportUiState
                val reportActions = fourthCapture as FeedbackRow
                scope.item(key = "reasons", content = composableLambdaInstance(-519991665, true, SectionItemContent2(reportState, reportActions, 0)))
                scope.item(key = "description", content = composableLambdaInstance(-269890386, true, SectionItemContent2(reportState, reportActions, 1)))
                scope.item(key = "evidence", content = composableLambdaInstance(-19789107, true, a3.b_2(1, fifthCapture, reportActions)))
                return Unit
            }
            1 -> {
                // Every value in the map is cast to Boolean, so a null value throws.
                val result = argument as Map<*, *>
                val requested = secondCapture as MutableState<Boolean>
                // all() is true on an empty map, so an empty result counts as fully granted.
                if (result.values.all { granted -> granted as Boolean }) {
                    if (requested.value) {
                        launchEvidencePicker(thirdCapture as Context, fourthCapture as ReportViewModel)
                        requested.value = false
                        return Unit
                    }
                }
                // The notice is shown only when a request was pending. A denied result with no
                // pending request just resets the flag.
                if (requested.value) {
                    (firstCapture as CoroutineScope).launch(block = PermissionNoticeTask(fifthCapture as MessageHost, null, 0))
                }
                // Cleared on every path, so one request yields at most one picker launch or one
                // notice.
                requested.value = false
                return Unit
            }
            2 -> {
                val scope = argument as LazyListScope
                val docsContent = PolicyListContent(
                    firstCapture as () -> Unit,
                    secondCapture as () -> Unit,
                    thirdCapture as () -> Unit,
                    fourthCapture as () -> Unit,
                    fifthCapture as () -> Unit,
                    1,
                )
                scope.item(key = "docs", content = composableLambdaInstance(1563732010, true, docsContent))
                return Unit
            }
            3 -> {
                val body = argument as JSONObject
                // student_id must be non-null, because the cast throws on null. putOpt skips the
                // other keys when their value is null.
                body.put("student_id", firstCapture as String)
                    .putOpt("display_name", (secondCapture as String?)?.trim())
                    .putOpt("billing", thirdCapture as String?)
                    .putOpt("note", fourthCapture as String?)
                    .putOpt("status", fifthCapture as String?)
                return Unit
            }
            4 -> {
                val body = argument as JSONObject
                // q is omitted when it is null or only whitespace, and is sent trimmed otherwise:
                // "  ace " is sent as "ace", and "   " is left out.
                body.putOpt("status", firstCapture as String?).putOpt("filter", secondCapture as String?)
                    .putOpt("q", (thirdCapture as String?)?.trim()?.takeIf { it.isNotEmpty() })
                    .putOpt("cursor", fourthCapture as String?).putOpt("limit", fifthCapture as Int?)
                return Unit
            }
            5 -> {
                val launcherHolder = firstCapture as d.a_2
                val registry = secondCapture as ActivityResultRegistry
                val key = thirdCapture as String
                val contract = fourthCapture as ActivityResultContract<Any?, Any?>
                val currentOnResult = fifthCapture as MutableState<*>
                // The launcher is stored on the holder before the return value is built from that
                // holder.
                launcherHolder.a = registry.register(key, contract, com.huawei.location.gwi.a_2(4, currentOnResult))
                // Unlike most cases, this returns a value built around the holder rather than
                // Unit.
                return c0.i0_2(3, launcherHolder)
            }
            6 -> {
                val entry = argument as NavBackStackEntry
                val lastNavigatedIndex = thirdCapture as Ref.IntRef
                (firstCapture as Ref.BooleanRef).element = true
                val entries = secondCapture as ArrayList<NavBackStackEntry>
                val entryIndex = entries.indexOf(entry)
                var restoredEntries: List<NavBackStackEntry> = emptyList()
                // An entry not in the list restores nothing and leaves lastNavigatedIndex
                // unchanged.
                if (entryIndex != -1) {
                    val endIndex = entryIndex + 1
                    // Takes every entry from the last position through this one. With last = 2 and
                    // the entry at 4, subList(2, 5) gives entries 2, 3 and 4, and last becomes 5.
                    // Entries must arrive in increasing index order, or the start exceeds the end
                    // and subList throws. The result is a view over entries, so structural changes
                    // to that list invalidate it.
                    restoredEntries = entries.subList(lastNavigatedIndex.element, endIndex)
                    lastNavigatedIndex.element = endIndex
                }
                (fourthCapture as g8.a0_2).a(entry.destination, fifthCapture as Bundle?, entry, restoredEntries)
                return Unit
            }
            7 -> {
                val popupLayout = firstCapture as h3.v_2
                popupLayout.o.addView(popupLayout, popupLayout.p)
                popupLayout.j(secondCapture as () -> Unit, thirdCapture as h3.z_2, fourthCapture as String?, fifthCapture as d3.k_2)
                return c0.i0_2(8, popupLayout)
            }
            8 -> {
                // Draws the content, then the text cursor as a stroked line.
                val drawScope = argument as i2.g0_2
                drawScope.b()
                val canvasScope = drawScope.b
                val cursorAlpha = (firstCapture as k0.h_2).b.f()
                // At zero alpha the content is drawn but no cursor.
                if (cursorAlpha != 0f) {
                    val offsetMapping = secondCapture as d4.v_2
                    val selection = (thirdCapture as x2.v_2).b
                    // The selection start is held in the upper 32 bits of the packed value. A
                    // value of (5 shl 32) or 9 gives 5.
                    val selectionStart = (selection shr 32).toInt()
                    offsetMapping.b(selectionStart)
                    val layoutResult = (fourthCapture as i0.k0_2).d()
                    val cursorRect = if (layoutResult != null) {
                        layoutResult.a.c(selectionStart)
                    } else {
                        // Without a layout result the rect is all zeros. The line then sits at x =
                        // halfWidth with zero length.
                        p1.d_2(0f, 0f, 0f, 0f)
                    }
                    val cursorWidth = drawScope.Z(i0.r0_2.a)
                    val halfWidth = cursorWidth / 2
                    // The x coordinate is the stroke's centre, so it is offset by half the width
                    // and clamped to [halfWidth, canvasWidth - halfWidth] to keep the whole stroke
                    // on the canvas. With width 2 on a 100-wide canvas, a rect left of 99.5 gives
                    // 100.5, which is clamped to 99.
                    var cursorX = cursorRect.a + halfWidth
                    val maxCursorX = p1.f_2.d(canvasScope.c()) - halfWidth
                    if (cursorX > maxCursorX) {
                        cursorX = maxCursorX
                    }
                    // This lower clamp runs last. If the canvas is narrower than the cursor, the
                    // line sits at halfWidth.
                    if (cursorX < halfWidth) {
                        cursorX = halfWidth
                    }
                    val lineStart = com.google.android.gms.internal.cast.n_2.i(cursorX, cursorRect.b)
                    val lineEnd = com.google.android.gms.internal.cast.n_2.i(cursorX, cursorRect.d)
                    val brush = fifthCapture as q1.v0_2
                    val canvas = canvasScope.b.c
                    var strokePaint: q1.i_2? = canvasScope.e
                    // The paint is created once and cached on the canvas scope. Later draws reuse
                    // it, which is why each property below is reset only when it differs from the
                    // needed value.
                    if (strokePaint == null) {
                        strokePaint = q1.r_2.g()
                        strokePaint.m(1)
                        canvasScope.e = strokePaint
                    }
                    val frameworkPaint = strokePaint.a
                    brush.m(cursorAlpha, canvasScope.c(), strokePaint)
                    if (strokePaint.d != null) {
                        strokePaint.f(null)
                    }
                    if (strokePaint.b != 3) {
                        strokePaint.d(3)
                    }
                    if (frameworkPaint.strokeWidth != cursorWidth) {
                        strokePaint.l(cursorWidth)
                    }
                    if (frameworkPaint.strokeMiter != 4.0f) {
                        frameworkPaint.strokeMiter = 4.0f
                    }
                    if (strokePaint.a() != 0) {
                        strokePaint.j(0)
                    }
                    if (strokePaint.b() != 0) {
                        strokePaint.k(0)
                    }
                    if (strokePaint.e != null) {
                        strokePaint.h(null)
                    }
                    if (!frameworkPaint.isFilterBitmap) {
                        strokePaint.g(1)
                    }
                    canvas.p(lineStart, lineEnd, strokePaint)
                }
                return Unit
            }
            9 -> {
                val target = argument as k0.t_2
                val value = firstCapture as x2.v_2
                val node: k0.p? = (secondCapture as k0.c_2).a
                val offsetMapping = thirdCapture as x2.l_2
                val fieldState = fourthCapture as a0.j1_2
                val onValueChange = fifthCapture as (Any?) -> Any?
                target.h = value
                target.i = offsetMapping
                target.c = fieldState
                target.d = onValueChange
                // With no node, e, f and g are all set to null.
                target.e = node?.p
                target.f = node?.q
                target.g = if (node != null) i2.f_2.i(node, j2.k1_2.q) as j2.w2_2 else null
                return Unit
            }
            10 -> {
                val scope = argument as LazyListScope
                val cardActions = fourthCapture as ClassCardActions
                val viewModel = secondCapture as MyClassesViewModel
                val state = firstCapture as MutableState<MyClassesState>
                // The hint row comes before any tab content whenever a hint is set.
                if (state.value.unbookSuccessHint != null) {
                    scope.item(content = composableLambdaInstance(791121826, true, MyClassesListContent(viewModel, state)))
                }
                // Only tabs 0, 1 and 2 add rows. Any other value shows at most the hint row.
                when ((thirdCapture as MutableIntState).intValue) {
                    0 -> {
                        scope.item(content = composableLambdaInstance(1766656959, true, TabHeaderContent(state, 1)))
                        val classes = state.value.classes
                        // Lazy list keys must be unique across the whole list, so keys from the
                        // classes and completed-classes mappers must not collide.
                        scope.items(
                            classes.size,
                            ListItemKeyMapper(classes, 3),
                            ListItemKeyMapper(classes, 4),
                            composableLambdaInstance(-1091073711, true, MyClassesItemContent(classes, cardActions, state, viewModel, 0)),
                        )
                        scope.item(content = composableLambdaInstance(-579059466, true, MyClassesListContent(state, viewModel, 3)))
                        scope.item(content = composableLambdaInstance(-810322185, true, TabHeaderContent(state, 2)))
                        val completedClasses = state.value.completedClasses
                        scope.items(
                            completedClasses.size,
                            ListItemKeyMapper(completedClasses, 5),
                            ListItemKeyMapper(completedClasses, 6),
                            composableLambdaInstance(-1091073711, true, MyClassesItemContent(completedClasses, cardActions, state, viewModel, 1)),
                        )
                        scope.item(content = composableLambdaInstance(-1041584904, true, MyClassesListContent(state, viewModel, 4)))
                    }
                    1 -> {
                        // The empty-state row is added and then the items call runs with a count
                        // of zero, so no booking rows appear.
                        if (state.value.pendingBookings.isEmpty()) {
                            scope.item(content = MyClassesSingletons.emptyBookingsItem)
                        }
                        val pendingBookings = state.value.pendingBookings
                        // Pending-booking rows use the fifth capture's actions, while tab 0 uses
                        // the fourth capture's.
                        val rowActions = fifthCapture as ClassCardActions
                        scope.items(
                            pendingBookings.size,
                            ListItemKeyMapper(pendingBookings, 1),
                            ListItemKeyMapper(pendingBookings, 2),
                            composableLambdaInstance(-632812321, true, ComposeSlotRenderer(1, pendingBookings, rowActions)),
                        )
                    }
                    2 -> {
                        scope.item(content = composableLambdaInstance(234360775, true, MyClassesListContent(state, viewModel, 0)))
                        if (state.value.availableClasses.isEmpty()) {
                            scope.item(content = MyClassesSingletons.emptyAvailableItem)
                        }
                        val availableClasses = state.value.availableClasses
                        scope.items(
                            availableClasses.size,
                            ListItemKeyMapper(availableClasses, 7),
                            ListItemKeyMapper(availableClasses, 8),
                            composableLambdaInstance(-1091073711, true, ClassListItemContent(availableClasses, state, viewModel, 3)),
                        )
                        scope.item(content = composableLambdaInstance(858706750, true, MyClassesListContent(state, viewModel, 1)))
                    }
                }
                return Unit
            }
            11 -> {
                val scope = argument as LazyListScope
                val session = secondCapture as CoachSessionBrief
                scope.item(key = "header", content = composableLambdaInstance(-1843008619, true, a0.j2_2(19, session)))
                val rosterContent = CoachScreenLambda(
                    session,
                    thirdCapture as List<*>,
                    fourthCapture as RosterActions,
                    fifthCapture as CoachSessionViewModel,
                    9,
                )
                scope.item(key = "roster", content = composableLambdaInstance(-1780921730, true, rosterContent))
                // The waitlist section appears only when the list is non-empty. The header and
                // roster rows are always added.
                val waitlist = firstCapture as List<*>
                if (waitlist.isNotEmpty()) {
                    scope.item(key = "waitlist", content = composableLambdaInstance(333338586, true, CircleSectionContent(waitlist, 6)))
                }
                return Unit
            }
            12 -> {
                val scope = argument as LazyListScope
                val colorScheme = secondCapture as TmColors
                val blockStateFactory = firstCapture as TmTypography
                val detailActions = fifthCapture as PostDetailActions
                val detailState = fourthCapture as PostDetailState
                val item = thirdCapture as FeedUiItem
                // The media row is added only when the item has media.
                if (item.media.isNotEmpty()) {
                    scope.item("media", "media", composableLambdaInstance(383835711, true, a3.b_2(item, detailState, detailActions)))
                }
                scope.item("author", "author", composableLambdaInstance(911005348, true, CoachUiLambda(item, detailState, detailActions, 18)))
                val rawBody: String = item.contentText
                // A body of only whitespace trims to empty and gets no content row. The meta row
                // is still added.
                val normalizedBody = FeedTextFormatter.collapseRegex.replace(rawBody.trim(), " ")
                if (normalizedBody.isNotEmpty()) {
                    scope.item("content", "content", composableLambdaInstance(302055812, true, FeedItemContent2(item, blockStateFactory, colorScheme, 0)))
                }
                scope.item("meta", "meta", composableLambdaInstance(744255771, true, FeedItemContent2(item, blockStateFactory, colorScheme, 1)))
                scope.item("comments_header", "header", composableLambdaInstance(-2040689700, true, a0.j2_2(23, detailState)))
                val isLoading: Boolean = detailState.isLoadingComments
                val commentList = detailState.comments
                // While loading, three placeholder rows replace the comments even if some are
                // already loaded.
                if (isLoading) {
                    scope.items(3, itemContent = PostDetailSingletons.commentsLoading)
                } else if (commentList.isEmpty()) {
                    scope.item("comments_empty", "empty", composableLambdaInstance(-1742184708, true, SectionItemContent(blockStateFactory, colorScheme, 2)))
                } else {
                    scope.items(
                        commentList.size,
                        ListItemKeyMapper(commentList, 22),
                        ListItemKeyMapper(commentList, 23),
                        composableLambdaInstance(-632812321, true, ComposeSlotRenderer(9, commentList, detailActions)),
                    )
                }
                return Unit
            }
            13 -> {
                val filter = argument as QuickFilter
                val uiState = fourthCapture as MutableState<HomeUiState>
                val viewModel = firstCapture as HomeViewModel
                viewModel.toggleQuickFilter(filter)
                // Runs only for Nearby, when the state does not list it among the quick filters
                // and no location is known yet. The toggle has already been applied by then.
                if (filter == QuickFilter.Nearby && !uiState.value.quickFilters.contains(filter) &&
                    uiState.value.currentLocation == null
                ) {
                    val context = secondCapture as Context
                    val permissions = thirdCapture as Array<String>
                    // Any one granted permission is enough to refresh the location (0 is
                    // PackageManager.PERMISSION_GRANTED). The flag is set only if none is granted,
                    // or if the array is empty.
                    for (permission in permissions) {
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
            14 -> {
                val granted = argument as Map<*, *>
                // Unlike case 1, one granted entry is enough here. An empty map grants nothing.
                if (granted.values.any { value -> value as Boolean }) {
                    val scope = firstCapture as CoroutineScope
                    val inProgress = secondCapture as MutableState<Boolean>
                    val onMediaSelected = thirdCapture as (Any?) -> Any?
                    val pendingMediaType = fourthCapture as MutableState<*>
                    val requestedMediaType = fifthCapture as MutableState<*>
                    // A pick already in progress makes repeat grants do nothing, so at most one
                    // task runs per pick.
                    if (inProgress.value) {
                        return Unit
                    }
                    scope.launch(block = MediaPickTask(null, onMediaSelected, inProgress, pendingMediaType, requestedMediaType))
                }
                return Unit
            }
            15 -> {
                val scope = argument as LazyListScope
                val listState = firstCapture as PagedListState
                val items = listState.items
                val actions = secondCapture as PagedListActions
                val formatter = thirdCapture as PagedListFormatter
                val events = fourthCapture as PagedListEvents
                val callbacks = fifthCapture as ListCallbacks
                scope.items(
                    items.size,
                    ItemIndexMapper(items, 22),
                    ItemIndexMapper(items, 23),
                    composableLambdaInstance(-1091073711, true, PagedItemContent(items, actions, formatter, events, callbacks, 1)),
                )
                // The loading row follows the items only while more pages are loading.
                if (listState.isLoadingMore) {
                    scope.item(key = "loading_more", content = PagedListSingletons.loadingMore)
                }
                return Unit
            }
            16 -> {
                val id = argument as String
                val viewModel = secondCapture as NotificationsViewModel
                // If several notifications share an id, only the first match is used. An unknown
                // id is ignored.
                val notification = (firstCapture as List<NotificationItem>).firstOrNull { it.id == id }
                if (notification != null) {
                    val notificationId = notification.id
                    // In selection mode a tap only toggles selection, with no read marking and no
                    // click callback.
                    if ((fifthCapture as MutableState<NotificationsUiState>).value.isSelectionMode) {
                        viewModel.toggleSelection(notificationId)
                    } else {
                        // Only unread notifications are marked read, and the marked-read callback
                        // runs before the click callback.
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
                // Reached for index 17 and for any index outside 0–16.
                val scope = argument as LazyListScope
                val actions = thirdCapture as ProfileActions
                val state = firstCapture as MyProfileUiState
                val flags = secondCapture as ProfileFlags
                val stats = state.stats
                // Stats are shown only when at least one total is positive. Null stats or all-zero
                // totals give an empty list, so the header gets no stats and the stats row is
                // skipped.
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
                val headerContent = CoachScreenLambda(state, fourthCapture as UserDocument, actions, statItems, 27)
                scope.item(key = "header", content = composableLambdaInstance(192415643, true, headerContent))
                if (statItems.isNotEmpty()) {
                    scope.item(key = "stats", content = composableLambdaInstance(-1587571658, true, CircleSectionContent(statItems, 8)))
                }
                // The album row is added only when there are photos.
                if (state.photos.isNotEmpty()) {
                    val albumContent = CoachScreenLambda(flags, state, actions, fifthCapture as MutableState<*>, 28)
                    scope.item(key = "album", content = composableLambdaInstance(-354050835, true, albumContent))
                }
                scope.item(key = "entries", content = composableLambdaInstance(816761618, true, ProfileMenuContent(state, flags, actions)))
                return Unit
            }
        }
    }
}
