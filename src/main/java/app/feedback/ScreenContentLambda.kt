/*
 * Defines one function object whose invoke picks a behaviour by kind. Kind 0 adds device and
 * logout list items, 1 handles a picker selection, 2 sets two flags and forwards an entry, 3
 * handles a tap on a text field, 4 builds the series detail list, and every other kind builds the
 * profile list. The untyped fields data, extra, callback and viewModel are read through casts
 * chosen per kind. Values whose types do not match the kind throw ClassCastException only when
 * invoke runs, not at construction.
 */
package app.feedback

import android.os.Build
import android.view.View
import chips.TextListContent
import coachmodel.CoachSeries
import coachseries.CoachSeriesDetailActions
import app.coach.ui2.CoachSeriesDetailUiState
import coachseries.SeriesActionsContent
import coachseries.SeriesStateContent
import com.huawei.hms.locationSdk.x1_2
import com.cyrovia.app.data.repository.TagComparator
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import components.IndexedListLambda
import components.ListItemContent
import components.ListSectionContent
import components.ProfileHeaderContent
import format.ProfileFormat
import kotlin.jvm.internal.Ref
import lists.ListIndexLambda
import picker.IndexPickerState
import picker.PickerCallbacks
import profile.ProfileActions
import profile.ProfileDisplayOptions
import profile.ProfileLambdas
import profile.ProfileLoadedState
import profile.ProfilePostsState
import profile.ProfileSectionContents
import app.profile.ui.ProfileUiState
import roster.SeriesDetailSectionContent
import sections.SeriesHeaderContent
import session.LogoutAction
import widgets.ActionsContent
import widgets.ItemsWithActionsContent
import java.io.Serializable

/**
 * The meaning of enabled depends on kind: in kind 1, true skips the value update, and in the
 * profile branch, true leaves only the header item.
 */
class ScreenContentLambda private constructor(
    private val kind: Int,
    private val enabled: Boolean,
    private val data: Any?,
    private val extra: Any?,
    private val callback: Any?,
    private val viewModel: Any?,
) : (Any?) -> Unit {

    /**
     * The first two constructors take kind explicitly and differ in order: here enabled is fourth,
     * while in the next constructor it is third.
     */
    constructor(
        data: Serializable,
        extra: Serializable,
        callback: Any?,
        enabled: Boolean,
        viewModel: Any?,
        kind: Int
    ) : this(kind, enabled, data, extra, callback, viewModel)

    constructor(
        data: Any?,
        extra: Any?,
        enabled: Boolean,
        callback: Any?,
        viewModel: Any?,
        kind: Int
    ) : this(kind, enabled, data, extra, callback, viewModel)

    /**
     * Fixes kind 5, so invoke takes the else branch; posts is stored in callback and actions in
     * viewModel.
     */
    constructor(
        state: ProfileUiState,
        enabled: Boolean,
        options: ProfileDisplayOptions,
        posts: ProfilePostsState,
        actions: ProfileActions
    ) : this(5, enabled, state, options, posts, actions)

    /**
     * Fixes kind 1; pickerState is stored in data, view in extra, callbacks in callback and
     * selected in viewModel.
     */
    constructor(
        enabled: Boolean,
        pickerState: IndexPickerState,
        view: View,
        callbacks: PickerCallbacks,
        selected: x0.u0_2
    ) : this(1, enabled, pickerState, view, callbacks, selected)

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val scope = arg as b0.i_2
                // In kind 0, data, extra and callback must all be Strings, and the items are added
                // in the order device, then logout.
                val deviceContent = TextTripleContent(data as String, extra as String, callback as String, 1)
                b0.i_2.o(scope, "device", f1.b_2(deviceContent, true, -865812255), 2)
                val logoutContent = FlagActionContent(enabled, viewModel as LogoutAction, 0)
                b0.i_2.o(scope, "logout", f1.b_2(logoutContent, true, -1842541878), 2)
            }
            1 -> {
                val index = (arg as Number).toInt()
                // For example, index 3 with disabledIndices containing 3 gives no value update and
                // no haptic, but onSelected still receives 3 because that call sits outside the
                // if.
                if (!enabled && !(data as IndexPickerState).disabledIndices.contains(index)) {
                    (viewModel as x0.u0_2).setValue(index)
                    val view = extra as View
                    // CONFIRM feedback on API 30+, VIRTUAL_KEY before that
                    view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) 16 else 1)
                }
                (callback as PickerCallbacks).onSelected.invoke(index)
            }
            2 -> {
                val entry = arg as g8.k_2
                (data as Ref.BooleanRef).element = true
                (extra as Ref.BooleanRef).element = true
                (callback as g8.a0_2).t(entry, enabled, viewModel as jg.l_2)
            }
            3 -> {
                // Tap on a text field: focus it or show the keyboard, then place the cursor
                val position = (arg as p1.c_2).a
                val state = data as i0.k0_2
                val focusRequester = extra as o1.n_2
                if (!state.b()) {
                    focusRequester.b()
                } else {
                    val keyboardController = state.c
                    if (keyboardController != null) {
                        (keyboardController as j2.l1_2).b()
                    }
                }
                // state.b() is called again here, after the focus step above, so it reads the
                // state as that step left it.
                if (state.b() && enabled) {
                    // When state.a() is Selection, the tap position goes to the callback and no
                    // cursor is placed.
                    if (state.a() != i0.a0_2.Selection) {
                        val layoutResult = state.d()
                        if (layoutResult != null) {
                            val offsetConsumer = viewModel as d4.v_2
                            val processor = state.d
                            val onValueChange = state.t
                            // The layout offset for the tap passes through offsetConsumer.c, and
                            // then a range with equal start and end is built from it; for example,
                            // offset 7 gives the range 7..7.
                            var offset = layoutResult.b(position, true)
                            offset = offsetConsumer.c(offset)
                            onValueChange.invoke(
                                x2.v_2.a(processor.b as x2.v_2, null, r0.a_2.a(offset, offset), 5)
                            )
                            // The Cursor value is set only for non-empty text, so with empty text
                            // that state is left unchanged.
                            if (state.a.a.b.length > 0) {
                                state.k.setValue(i0.a0_2.Cursor)
                            }
                        }
                    } else {
                        (callback as m0.c0_2).e(p1.c_2(position))
                    }
                }
            }
            4 -> {
                val scope = arg as b0.i_2
                val series = extra as CoachSeries
                // Kind 4 adds items in a fixed order: header, next, roster if allowed, the recent
                // section if any, then code.
                b0.i_2.o(scope, "header", f1.b_2(SeriesHeaderContent(17, series), true, 1996313932), 2)
                val uiState = data as CoachSeriesDetailUiState
                val actions = callback as CoachSeriesDetailActions
                b0.i_2.o(
                    scope,
                    "next",
                    f1.b_2(SeriesStateContent(uiState, enabled, actions, 1), true, 1482091267),
                    2
                )
                val status = uiState.detail?.series?.status
                // A null status, for example when detail is null, also differs from "open", so the
                // roster item is shown then.
                if (status != "open") {
                    val model = viewModel as CoachSeriesDetailViewModel
                    val rosterContent = SeriesDetailSectionContent(uiState, series, enabled, model, actions, 2)
                    b0.i_2.o(scope, "roster", f1.b_2(rosterContent, true, -147412185), 2)
                }
                // At most four recent items are shown; with six items, four rows follow the
                // header, and with none, the whole recent section is skipped.
                val recent = uiState.detail?.recentItems.orEmpty().take(4)
                if (recent.isNotEmpty()) {
                    b0.i_2.o(
                        scope,
                        "recent_header",
                        f1.b_2(ListSectionContent(recent, 3), true, -1349372386),
                        2
                    )
                    // The number of rows equals recent.size, and the same list backs both
                    // IndexedListLambda instances.
                    scope.p(
                        recent.size,
                        IndexedListLambda(recent, 11),
                        IndexedListLambda(recent, 12),
                        f1.b_2(ListItemContent(4, recent, actions), true, -632812321)
                    )
                }
                b0.i_2.o(scope, "code", f1.b_2(SeriesActionsContent(actions, series, 1), true, 481035396), 2)
            }
            else -> {
                val scope = arg as d0.e_2
                val actions = viewModel as ProfileActions
                val options = extra as ProfileDisplayOptions
                val state = data as ProfileUiState
                // This cast throws if the state is not ProfileLoadedState, so this branch expects
                // a loaded profile.
                val loaded = state as ProfileLoadedState
                val albumPhotos = loaded.profile.albumPhotos
                // When enabled is true, only the header item is added; the album, info, tags and
                // posts items are skipped.
                if (!enabled) {
                    if (albumPhotos.isNotEmpty()) {
                        val albumContent = ItemsWithActionsContent(24, albumPhotos, actions)
                        d0.e_2.o(scope, "album", f1.b_2(albumContent, true, 733270032))
                    }
                }
                val headerContent = ProfileHeaderContent(state, options, enabled, actions)
                d0.e_2.o(scope, "header", f1.b_2(headerContent, true, -1496546677))
                if (!enabled) {
                    val profile = loaded.profile
                    val infoRows = buildList {
                        var court = profile.frequentCourt
                        // location is used only when frequentCourt is null; a blank frequentCourt
                        // is kept and then skipped, so location is not shown in that case.
                        if (court == null) {
                            court = profile.location
                        }
                        if (court != null && !court.isBlank()) {
                            add("常去球场" to court)
                        }
                        val playTime = profile.usualPlayTime
                        if (playTime != null && !playTime.isBlank()) {
                            add("常打时段" to playTime)
                        }
                        val punctuality = ProfileFormat.punctualityLabel(profile.punctuality)
                        if (punctuality != null) {
                            add("守约" to punctuality)
                        }
                        val stats = profile.matchStats
                        // Both match rows depend on joined alone; with joined 0, neither row
                        // appears, even if recent30Days is above zero.
                        if (stats.joined > 0) {
                            add("球局" to x1_2.f(stats.joined, stats.hosted, "参加 ", " 场 · 发起 ", " 场"))
                            add("近 30 天" to io.ktor.client.request.a_2.i(stats.recent30Days, " 场"))
                        }
                    }
                    if (infoRows.isNotEmpty()) {
                        d0.e_2.o(scope, "info", f1.b_2(ListSectionContent(infoRows, 10), true, -1648219643))
                    }
                    val tagSummary = loaded.tagSummary
                    // A null or hidden summary gives no tags; otherwise zero-count items are
                    // dropped, the rest are sorted with TagComparator(1), and each is formatted so
                    // that count 3 ends in "×3".
                    val tags = if (tagSummary != null && !tagSummary.hidden) {
                        tagSummary.items
                            .filter { it.count > 0 }
                            .sortedWith(TagComparator(1))
                            .map { "${it.label} ×${it.count}" }
                    } else {
                        emptyList()
                    }
                    if (tags.isNotEmpty()) {
                        d0.e_2.o(scope, "tags", f1.b_2(TextListContent(5, tags), true, 1569429550))
                    }
                    val posts = callback as ProfilePostsState
                    val ownProfile = loaded.isOwnProfile
                    d0.e_2.o(scope, "posts_header", ProfileSectionContents.postsHeader)
                    val loading = posts.isLoading
                    val items = posts.posts
                    // Only the first matching case runs: loading with no posts gives four
                    // placeholders, an error with no posts gives an error item, and no posts gives
                    // the empty item. Any posts at all show the list, even while loading or after
                    // an error.
                    if (loading && items.isEmpty()) {
                        d0.e_2.q(scope, 4, ProfileLambdas.placeholderKey, ProfileSectionContents.postPlaceholder, 12)
                    } else if (posts.error != null && items.isEmpty()) {
                        d0.e_2.o(scope, "posts_error", f1.b_2(ActionsContent(12, actions), true, 761008056))
                    } else if (items.isEmpty()) {
                        val emptyContent = FlagActionContent(ownProfile, actions, 4)
                        d0.e_2.o(scope, "posts_empty", f1.b_2(emptyContent, true, 1010286457))
                    } else {
                        scope.p(
                            items.size,
                            ListIndexLambda(items, 28),
                            ListIndexLambda(items, 29),
                            null,
                            f1.b_2(ListItemContent(15, items, actions), true, -886456479)
                        )
                        // The loading-more footer appears only after a non-empty list and only
                        // when hasMore is true.
                        if (posts.hasMore) {
                            scope.n("posts_more", null, ProfileSectionContents.loadingMore)
                        }
                    }
                }
            }
        }
    }
}
