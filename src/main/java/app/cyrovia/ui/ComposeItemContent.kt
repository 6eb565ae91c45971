/*
 * Renders individual rows and pages for several lazy lists and pagers: training plan cards, entry
 * rows, circle cards, calendar day cells, paged student rows, media pages, action buttons, day
 * tabs, inbox entries and pager tabs. One class serves all of them, and the integer index picks
 * the branch that runs on each call. The four untyped constructor fields carry that branch's list,
 * state and handlers. Each call casts them to the types the branch expects. List branches take an
 * item index, look the item up in their list, and build click actions that are recreated only when
 * their captured objects report a change.
 */
package app.cyrovia.ui

import actions.ItemCallback
import androidx.compose.foundation.layout.FillElement
import cards.CircleCards
import circles.CircleClick
import circles.CircleListController
import circles.CircleListUiState
import coach.CalendarSelection
import coach.DayCells
import coach.SeriesEditUiState
import coach.StudentsUiState
import coach.TimeParsing
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.model.Circle
import com.cyrovia.app.model.TrainingPlan
import common.CommonUi
import components.Widgets
import dialogs.CancelAction
import dimens.Sizes
import dimens.Spacing
import effects.ClickFeedback
import effects.ListAnimationState
import effects.SharedElements
import entries.Entry
import entries.EntryHandler
import gestures.Clicks
import handlers.ConfirmAction
import handlers.ItemAction
import inbox.InboxController
import inbox.InboxEntry
import inbox.InboxEntryAction
import inbox.InboxUiState
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import listing.EntryListController
import lists.ItemModifiers
import navigation.AppNavigator
import nodes.ComposeNodes
import paging.LoadMoreTask
import plans.TrainingPlanCards
import rows.EntryRows
import schedule.DayTabs
import schedule.ScheduleController
import schedule.Weekdays
import students.StudentSummary
import tabs.PagerActions
import tabs.PagerCallbacks
import tabs.PagerUiState
import tabs.Pages
import text.Captions
import theme.IconSizes
import theme.Palette
import x0.c2_2

/**
 * A four-argument function object whose index field picks one of ten branches; the meaning and
 * type of items, callback, state and selection differ per branch, so a caller must pass exactly
 * the types that branch casts to, or invoke throws ClassCastException.
 */
class ComposeItemContent(
    @JvmField val items: Any?,
    @JvmField val callback: Any?,
    @JvmField val state: Any?,
    @JvmField val selection: Any?,
    @JvmField val index: Int
) : kotlin.jvm.internal.Lambda<Unit>(4), (Any?, Any?, Any?, Any?) -> Unit {

    /**
     * Takes selection before callback and forwards the arguments reordered to the primary
     * constructor, so with this overload the second argument lands in the selection field and the
     * third in callback.
     */
    constructor(items: List<*>, selection: ListAnimationState, callback: Any?, state: Any?, index: Int) :
        this(items, callback, state, selection, index)

    /**
     * Receives the lazy item scope, an index or flag value, the composer and change flags;
     * branches 5, 6 and the else branch ignore the receiver, and 6 reads value as a Boolean rather
     * than an index.
     */
    override fun invoke(receiver: Any?, value: Any?, composerArg: Any?, flags: Any?) {
        val modifierCompanion: j1.p = j1.m_2.b
        // Compared by identity against the value read back by P() in every action block below;
        // finding this object means no action has been stored yet, so one is built even when
        // nothing reports a change.
        val emptyMarker: x0.o0 = x0.l_2.a
        when (index) {
            0 -> {
                val itemScope = receiver as b0.b_2
                val itemIndex = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                // Skip when neither the item scope nor the index changed.
                var dirty = changed
                // When bits 6 of changed are clear, the result of g on the scope is folded in:
                // true adds 4, false adds 2.
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                // Likewise for the index under bits 0x30: e true adds 32, false adds 16.
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(itemIndex)) 32 else 16)
                }
                // 0x93 tests bits 1, 2, 16 and 128 and 146 needs 2, 16 and 128 set with 1 clear;
                // for example changed = 128 with both checks false gives 128 or 2 or 16 = 146,
                // while g true gives 148, which masks to 144 and never skips.
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                // itemIndex must be within items, otherwise the lookup throws
                // IndexOutOfBoundsException.
                val plan = (items as List<*>)[itemIndex] as TrainingPlan
                val composerImpl = composer as x0.p
                composerImpl.Z(-2012264864)
                // The card is marked selected only when selectedPlanId equals this plan's id, and
                // its animated modifier is keyed by the plan id so each plan keeps its own
                // animation entry.
                TrainingPlanCards.trainingPlanCard(
                    plan,
                    (callback as TrainingPlanListUiState).selectedPlanId == plan.id,
                    state as TrainingPlanListActions,
                    CommonUi.animatedListItem(modifierCompanion, itemIndex, plan.id, selection as ListAnimationState),
                    composerImpl,
                    TrainingPlan.`$stable`
                )
                composerImpl.r(false)
            }
            1 -> {
                val itemScope = receiver as b0.b_2
                val itemIndex = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                val handler = state as EntryHandler
                val controller = callback as EntryListController
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val entry = (items as List<*>)[itemIndex] as Entry
                val composerImpl = composer as x0.p
                composerImpl.Z(1196922194)
                val entryId = entry.id
                val animator = selection as ListAnimationState
                val companion: j1.m_2 = j1.m_2.b
                // The animation key is the entry id, and this modifier becomes the modifier of the
                // column that wraps the divider and the row.
                val itemModifier = CommonUi.animatedListItem(companion, itemIndex, entryId, animator)
                val columnPolicy = a0.y_2.a(a0.j.c, j1.b_2.n, composerImpl, 0)
                val keyHash = composerImpl.P
                val localMap = composerImpl.n()
                val materialized = j1.a_2.c(itemModifier, composerImpl)
                val factory = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                // Policy, then locals, then the hash check, then the modifier: branches 1, 4, 5
                // and 8 all set up their containers in this same order.
                x0.d_2.W(columnPolicy, i2.j.g, composerImpl)
                x0.d_2.W(localMap, i2.j.f, composerImpl)
                val setHash = i2.j.j
                // The hash update runs when O is true or when P() differs from the keyHash read
                // before d0() was called.
                if (composerImpl.O || composerImpl.P() != keyHash) {
                    ComposeNodes.updateCompositeHash(keyHash, composerImpl, keyHash, setHash)
                }
                x0.d_2.W(materialized, i2.j.d, composerImpl)
                composerImpl.Z(-1657852711)
                // The divider is emitted before the row, so it appears above every entry except
                // the first; its offset is the sum Sizes.avatar + Spacing.medium.
                if (itemIndex > 0) {
                    Widgets.divider(
                        androidx.compose.foundation.layout.a_2.n(companion, Sizes.avatar + Spacing.medium, 0.0f, 0.0f, 0.0f, 14),
                        0L, composerImpl, 6, 2
                    )
                }
                composerImpl.r(false)
                composerImpl.Z(-1657846898)
                // All three g results are or-ed without short-circuit, so each capture is checked
                // on every pass; the open action is rebuilt if any of them reports true.
                val openChanged = composerImpl.g(controller) or composerImpl.g(entry) or composerImpl.g(handler)
                var openAction = composerImpl.P()
                if (openChanged || openAction === emptyMarker) {
                    openAction = b0.o_2(controller, entry, handler, 6)
                    composerImpl.j0(openAction)
                }
                val onOpen = openAction as () -> Unit
                composerImpl.r(false)
                composerImpl.Z(-1657844630)
                // The second action captures only entry and controller, so a changed handler does
                // not rebuild it.
                val secondChanged = composerImpl.g(entry) or composerImpl.g(controller)
                var secondAction = composerImpl.P()
                if (secondChanged || secondAction === emptyMarker) {
                    secondAction = ItemCallback(25, entry, controller)
                    composerImpl.j0(secondAction)
                }
                val onSecond = secondAction as () -> Unit
                composerImpl.r(false)
                // The row receives both stored actions; the r(true) and r(false) calls after it
                // close the column and then the item group.
                EntryRows.entryRow(entry, onOpen, onSecond, composerImpl, 0)
                composerImpl.r(true)
                composerImpl.r(false)
            }
            2 -> {
                val itemScope = receiver as b0.b_2
                val itemIndex = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                val controller = state as CircleListController
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val circle = (items as List<*>)[itemIndex] as Circle
                val composerImpl = composer as x0.p
                composerImpl.Z(717665849)
                // Circles without an entry in countsByCircle show a badge count of 0 rather than
                // failing.
                val count: Int? = (callback as CircleListUiState).countsByCircle[circle.id]
                val badgeCount = if (count != null) count else 0
                composerImpl.Z(-1223769345)
                // The click action is rebuilt only when controller or circle reports a change, or
                // nothing is stored yet.
                val clickChanged = composerImpl.g(controller) or composerImpl.g(circle)
                var clickAction = composerImpl.P()
                if (clickChanged || clickAction === emptyMarker) {
                    clickAction = CircleClick(controller, circle, 0)
                    composerImpl.j0(clickAction)
                }
                val onClick = clickAction as () -> Unit
                composerImpl.r(false)
                // The animation key is the circle id prefixed with "created-", so circle 42 uses
                // "created-42", which differs from keys built from the bare id.
                CircleCards.circleCard(
                    circle, true, badgeCount, onClick,
                    CommonUi.animatedListItem(modifierCompanion, itemIndex, "created-" + circle.id, selection as ListAnimationState),
                    composerImpl, 48
                )
                composerImpl.r(false)
            }
            3 -> {
                val itemScope = receiver as b0.b_2
                val itemIndex = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                // This branch requires an ArrayList; any other List implementation fails the cast
                // even when its contents are dates.
                val date = (items as ArrayList<*>)[itemIndex] as LocalDate
                val composerImpl = composer as x0.p
                composerImpl.Z(1651578374)
                // A cell is highlighted only when its date equals the CalendarSelection date;
                // unlike the guarded actions elsewhere, its click object is created anew on every
                // pass.
                DayCells.dayCell(
                    date,
                    (callback as SeriesEditUiState).dayStates,
                    date == (state as CalendarSelection).date,
                    kotlinx.serialization.f_2(8, selection as CoachSeriesEditViewModel, date),
                    composerImpl, 72
                )
                composerImpl.r(false)
            }
            4 -> {
                val itemScope = receiver as b0.b_2
                val itemIndex = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                val navigator = selection as AppNavigator
                // studentsState is read through value twice below, once for the size check and
                // once for the page key.
                val studentsState: c2_2 = callback as x0.u0_2
                var dirty = changed
                if ((changed and 6) == 0) {
                    // The conditions are inverted but still yield 2 or 4 and 16 or 32, matching
                    // the other branches.
                    dirty = changed or (if (!(composer as x0.p).g(itemScope)) 2 else 4)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (!(composer as x0.p).e(itemIndex)) 16 else 32)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val student = (items as List<*>)[itemIndex] as StudentSummary
                val composerImpl = composer as x0.p
                composerImpl.Z(-1754806275)
                composerImpl.Z(81940282)
                // Load the next page once the list is within three items of its end.
                if (itemIndex >= (studentsState.value as StudentsUiState).students.size - 3) {
                    // The call receives the page key together with the item index and a
                    // LoadMoreTask on the students view model.
                    x0.d_2.f(
                        (studentsState.value as StudentsUiState).pageKey, itemIndex,
                        LoadMoreTask(state as CoachStudentsViewModel, null, 10), composerImpl
                    )
                }
                composerImpl.r(false)
                val columnPolicy = a0.y_2.a(a0.j.c, j1.b_2.n, composerImpl, 0)
                val keyHash = composerImpl.P
                val localMap = composerImpl.n()
                val materialized = j1.a_2.c(modifierCompanion, composerImpl)
                val factory = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(columnPolicy, i2.j.g, composerImpl)
                x0.d_2.W(localMap, i2.j.f, composerImpl)
                val setHash = i2.j.j
                if (composerImpl.O || composerImpl.P() != keyHash) {
                    ComposeNodes.updateCompositeHash(keyHash, composerImpl, keyHash, setHash)
                }
                x0.d_2.W(materialized, i2.j.d, composerImpl)
                val name = student.name
                val avatarUrl = student.avatarUrl
                val active = student.isActive
                val lessonCount: Int? = student.lessonCount
                val label = student.label
                composerImpl.Z(298552227)
                // The click action captures navigator and student and is rebuilt when either
                // reports a change.
                val clickChanged = composerImpl.g(navigator) or composerImpl.g(student)
                var clickAction = composerImpl.P()
                if (clickChanged || clickAction === emptyMarker) {
                    clickAction = kotlinx.serialization.f_2(16, navigator, student)
                    composerImpl.j0(clickAction)
                }
                val onClick = clickAction as () -> Unit
                composerImpl.r(false)
                // Name, avatar, lesson count, label and active flag come straight from the
                // summary; the remaining arguments are fixed.
                Widgets.listItem(name, avatarUrl, null, lessonCount, label, false, active, null, null, onClick, false, composerImpl, 0, 3492)
                // The current time and system zone are read on every pass, so the year comparison
                // below follows the device clock and zone.
                val now = Instant.now()
                val zone = ZoneId.systemDefault()
                // When the timestamp is missing or cannot be parsed, lastClassTime stays null and
                // lastClassText becomes empty.
                val lastClass = TimeParsing.parseInstant(student.lastClassAt)
                val lastClassTime: ZonedDateTime?
                if (lastClass != null) {
                    lastClassTime = lastClass.atZone(zone)
                } else {
                    lastClassTime = null
                }
                val noCourses = ""
                val lastClassText: String
                if (lastClassTime == null) {
                    lastClassText = ""
                } else {
                    // The year is only shown for dates outside the current year.
                    lastClassText = lastClassTime.format(
                        DateTimeFormatter.ofPattern(
                            if (lastClassTime.year == now.atZone(zone).year) "M\u6708d\u65e5" else "yyyy\u5e74M\u6708d\u65e5"
                        )
                    )
                }
                // An empty lastClassText selects the first text; otherwise the formatted date is
                // appended to the second.
                val recency = if (lastClassText.length == 0) "\u8fd8\u6ca1\u4e0a\u8fc7\u8bfe" else "\u6700\u8fd1\u4e0a\u8bfe " + lastClassText
                val courses = student.courseNames
                // Only the first two course names are joined; with 5 courses the two names are
                // followed by a suffix containing 5, and with 2 or fewer no suffix is added.
                val courseText = courses.take(2).joinToString("\u3001") +
                    (if (courses.size > 2) " \u7b49 " + courses.size + " \u95e8" else "")
                // The separator and course text are appended only when courseText is non-empty, so
                // a student without courses gets only the recency text.
                Captions.caption(
                    recency + (if (courseText.length != 0) " \u00b7 " + courseText else noCourses),
                    null, false, composerImpl, 0, 6
                )
                composerImpl.r(true)
                composerImpl.r(false)
            }
            5 -> {
                // No skip check runs here; value is the page number and indexes items directly.
                val page = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                val viewerState = state as m1.d_2
                val media = (items as List<*>)[page] as MediaDto
                val imageModifier: j1.p
                // Only the first page joins the shared transition, keyed as "post_cover_" followed
                // by the post id, for example "post_cover_7".
                if (page == 0) {
                    val postId = (callback as FeedUiItem).id
                    imageModifier = SharedElements.sharedTransition(modifierCompanion, "post_cover_" + postId)
                } else {
                    imageModifier = modifierCompanion
                }
                val fill: FillElement = androidx.compose.foundation.layout.d_2.c
                val composerImpl = composer as x0.p
                composerImpl.Z(860267656)
                // Bits 0x70 of changed decide whether e(page) is asked: changed 0 gives 0x30 xor
                // 0x30 = 0, so e decides; 0x20 gives 16, skipping e, but matches the second test;
                // 0x10 gives 32 and fails both.
                val openChanged = composerImpl.g(viewerState) or
                    (((changed and 0x70) xor 0x30) > 32 && composerImpl.e(page) || (changed and 0x30) == 32)
                var openAction = composerImpl.P()
                if (openChanged || openAction === emptyMarker) {
                    // The open action captures viewerState and the page and is stored for reuse on
                    // later passes.
                    openAction = e0.f0_2(viewerState, page, 4)
                    composerImpl.j0(openAction)
                }
                val onOpen = openAction as () -> Unit
                composerImpl.r(false)
                // The click covers the full fill element and uses ClickFeedback.None; the text
                // argument is the accessibility description.
                val boxModifier = Clicks.feedbackClickable(fill, onOpen, false, ClickFeedback.None, null, "\u67e5\u770b\u5927\u56fe", null, 90)
                val center: j1.g_2 = j1.b_2.f
                // placeholderUrl comes from selection and is passed to the image only on page 0.
                val placeholderUrl = selection as String?
                val boxPolicy: g2.o0 = a0.q_2.e(center, false)
                val keyHash = composerImpl.P
                val localMap = composerImpl.n()
                val materialized = j1.a_2.c(boxModifier, composerImpl)
                val factory = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                val setPolicy = i2.j.g
                x0.d_2.W(boxPolicy, setPolicy, composerImpl)
                val setLocals = i2.j.f
                x0.d_2.W(localMap, setLocals, composerImpl)
                val setHash = i2.j.j
                if (composerImpl.O || composerImpl.P() != keyHash) {
                    ComposeNodes.updateCompositeHash(keyHash, composerImpl, keyHash, setHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(materialized, setModifier, composerImpl)
                // Videos use coverUrl and fall back to thumbUrl; images use previewUrl first and
                // derive a URL from originalUrl only when no preview exists.
                var coverUrl: String?
                if (media.type == "video") {
                    coverUrl = media.coverUrl
                    if (coverUrl == null) {
                        coverUrl = media.thumbUrl
                    }
                } else {
                    coverUrl = media.previewUrl
                    if (coverUrl == null) {
                        val originalUrl = media.originalUrl
                        if (originalUrl != null) {
                            // Surrounding whitespace and all trailing slashes are removed, so a
                            // path ending "/a//" becomes one ending "/a" before any suffix is
                            // added.
                            val url = originalUrl.trim().trimEnd('/')
                            // Images on the media and share hosts are requested as their 1080 preview.
                            coverUrl = if ((url.contains("://media.example") || url.contains("://share.example")) &&
                                !url.contains("/preview1080")
                            ) url + "/preview1080" else url
                        } else {
                            coverUrl = null
                        }
                        // thumbUrl and then coverUrl are tried only when originalUrl is null; a
                        // blank originalUrl yields an empty string that skips these fallbacks.
                        if (coverUrl == null) {
                            coverUrl = media.thumbUrl
                            if (coverUrl == null) {
                                coverUrl = media.coverUrl
                            }
                        }
                    }
                }
                // Blank or whitespace-only URLs become null after trimming, so the image receives
                // either a non-empty URL or null.
                var imageUrl: String? = coverUrl?.trim()
                if (imageUrl != null && imageUrl.length <= 0) {
                    imageUrl = null
                }
                // imageModifier carries the shared transition on page 0 and is combined with the
                // fill element.
                CommonUi.networkImage(imageUrl, if (page != 0) null else placeholderUrl, imageModifier.then(fill), composerImpl, 0)
                composerImpl.Z(1541408186)
                // The play badge sits in a second box nested inside the first and is drawn only
                // for video media, above the image.
                if (media.type == "video") {
                    val badgeModifier = androidx.compose.foundation.a_2.b(
                        dh.m_2.H(androidx.compose.foundation.layout.d_2.h(modifierCompanion, Sizes.playButton), h0.e_2.a),
                        Palette.scrim, q1.r_2.a
                    )
                    val badgePolicy: g2.o0 = a0.q_2.e(center, false)
                    val badgeHash = composerImpl.P
                    val badgeLocals = composerImpl.n()
                    val badgeMaterialized = j1.a_2.c(badgeModifier, composerImpl)
                    composerImpl.d0()
                    if (composerImpl.O) {
                        composerImpl.m(factory)
                    } else {
                        composerImpl.m0()
                    }
                    x0.d_2.W(badgePolicy, setPolicy, composerImpl)
                    x0.d_2.W(badgeLocals, setLocals, composerImpl)
                    if (composerImpl.O || composerImpl.P() != badgeHash) {
                        ComposeNodes.updateCompositeHash(badgeHash, composerImpl, badgeHash, setHash)
                    }
                    x0.d_2.W(badgeMaterialized, setModifier, composerImpl)
                    val playIcon: w1.f_2 = r0.f_2.o()
                    val iconTint = Palette.onScrim
                    // The icon gets a fixed size from IconSizes.medium and Palette.onScrim as
                    // tint, over the scrim-colored badge.
                    t0.k_2.b(
                        playIcon, "\u64ad\u653e\u89c6\u9891",
                        androidx.compose.foundation.layout.d_2.h(modifierCompanion, IconSizes.medium),
                        iconTint, composerImpl, 3504
                    )
                    composerImpl.r(true)
                }
                // r(false) closes the video group opened with Z, whether or not the badge was
                // drawn; r(true) then closes the outer box.
                composerImpl.r(false)
                composerImpl.r(true)
            }
            6 -> {
                // Branch 6 picks its inputs by the Boolean: true uses items as the text and state
                // as the action, false uses callback and selection.
                val expanded = value as Boolean
                val composer = composerArg as x0.m_2
                Widgets.actionButton(
                    if (expanded) items as String else callback as String,
                    false,
                    if (expanded) state as ConfirmAction else selection as CancelAction,
                    null, false, null, r0.n_2.l(), composer, 48, 184
                )
            }
            7 -> {
                val itemScope = receiver as b0.b_2
                val itemIndex = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                // callback holds the reference date used to label today and the day after it.
                val today = callback as LocalDate
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                // As in branch 3, the list must be an ArrayList of LocalDate.
                val date = (items as ArrayList<*>)[itemIndex] as LocalDate
                val composerImpl = composer as x0.p
                composerImpl.Z(-316198084)
                // Dates other than today and tomorrow take a label from Weekdays.shortLabels by
                // dayOfWeek.value - 1, so Monday reads index 0 and Sunday index 6; the array needs
                // seven entries in Monday-first order.
                DayTabs.dayTab(
                    if (date == today) "\u4eca\u5929"
                    else if (date == today.plusDays(1L)) "\u660e\u5929"
                    else Weekdays.shortLabels[date.dayOfWeek.value - 1],
                    "${date.monthValue} \u6708 ${date.dayOfMonth} \u65e5",
                    date == (state as LocalDate?),
                    ItemAction(28, selection as ScheduleController, date),
                    composerImpl, 0
                )
                composerImpl.r(false)
            }
            8 -> {
                val itemScope = receiver as b0.b_2
                val itemIndex = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (flags as Number).toInt()
                val controller = callback as InboxController
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(itemIndex)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val entry = (items as List<*>)[itemIndex] as InboxEntry
                val composerImpl = composer as x0.p
                composerImpl.Z(407401)
                // The placement modifier derived from the item scope is applied first, then the
                // animation keyed by the entry id.
                val placement = ItemModifiers.itemPlacement(itemScope, composerImpl)
                val entryId = entry.id
                val animator = selection as ListAnimationState
                val companion: j1.m_2 = j1.m_2.b
                val itemModifier = placement.then(CommonUi.animatedListItem(companion, itemIndex, entryId, animator))
                val columnPolicy = a0.y_2.a(a0.j.c, j1.b_2.n, composerImpl, 0)
                val keyHash = composerImpl.P
                val localMap = composerImpl.n()
                val materialized = j1.a_2.c(itemModifier, composerImpl)
                val factory = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(columnPolicy, i2.j.g, composerImpl)
                x0.d_2.W(localMap, i2.j.f, composerImpl)
                val setHash = i2.j.j
                if (composerImpl.O || composerImpl.P() != keyHash) {
                    ComposeNodes.updateCompositeHash(keyHash, composerImpl, keyHash, setHash)
                }
                x0.d_2.W(materialized, i2.j.d, composerImpl)
                composerImpl.Z(253570893)
                val primaryChanged = composerImpl.g(controller) or composerImpl.g(entry)
                var primaryAction = composerImpl.P()
                if (primaryChanged || primaryAction === emptyMarker) {
                    // Primary and secondary actions use the same class with modes 0 and 1, and
                    // each is rebuilt when controller or entry reports a change.
                    primaryAction = InboxEntryAction(controller, entry, 0)
                    composerImpl.j0(primaryAction)
                }
                val onPrimary = primaryAction as () -> Unit
                composerImpl.r(false)
                composerImpl.Z(253573423)
                val secondaryChanged = composerImpl.g(controller) or composerImpl.g(entry)
                var secondaryAction = composerImpl.P()
                if (secondaryChanged || secondaryAction === emptyMarker) {
                    secondaryAction = InboxEntryAction(controller, entry, 1)
                    composerImpl.j0(secondaryAction)
                }
                val onSecondary = secondaryAction as () -> Unit
                composerImpl.r(false)
                // The entry row gets both actions; the divider below it stays inside the same
                // column.
                r0.f_2.f(entry, onPrimary, onSecondary, null, composerImpl, 0)
                composerImpl.Z(253576704)
                // No divider after the last entry.
                if (itemIndex < (state as InboxUiState).entries.lastIndex) {
                    // The divider is tested against the entries in state, not against items, and
                    // is offset by the sum Spacing.large + Sizes.thumbnail + Spacing.medium.
                    Widgets.divider(
                        androidx.compose.foundation.layout.a_2.n(
                            companion, Spacing.large + Sizes.thumbnail + Spacing.medium, 0.0f, 0.0f, 0.0f, 14
                        ),
                        0L, composerImpl, 0, 2
                    )
                }
                t8.a_2.o(composerImpl, false, true, false)
            }
            else -> {
                // Any index other than 0 through 8 lands here; value is a page number that indexes
                // both Pages.all and the list held in state, so both must cover every page.
                val page = (value as Number).toInt()
                val composer = composerArg as x0.m_2
                val tab = Pages.all[page]
                r0.g_2.m(
                    tab,
                    (items as PagerUiState).stateFor(tab.key),
                    items as PagerUiState,
                    callback as PagerActions,
                    (state as ArrayList<*>)[page] as b0.c0_2,
                    selection as PagerCallbacks,
                    composer, 0
                )
            }
        }
    }
}
