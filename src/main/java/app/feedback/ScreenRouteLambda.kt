/*
 * Packs the arguments for one of many screen composables into five untyped slots plus an index, so
 * that a single Function2<Composer, Int, Unit> class can serve as the content for many routes.
 * Each typed secondary constructor fixes the index and decides which argument goes into which
 * slot, sometimes in a different order from its parameter list. invoke then switches on the index,
 * casts the slots back and calls the matching composable with the composer. A constructor and its
 * branch must agree on slot order, or a cast fails during composition. Branches 2 and 4 handle
 * their own skipping and remembered callbacks; the other branches forward straight to a screen.
 */
package app.feedback

import actions.ExitAction
import actions.ListAction
import actions.ScreenAction
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import checkins.CheckinRoute
import coachcode.CoachCodeScreen
import com.cyrovia.app.data.repository.AnalyticsSettings
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.feature.coach.CoachCodeViewModel
import com.cyrovia.app.feature.coach.CoachSeriesListViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel
import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.model.CheckinRole
import composables.ComposableContent
import composables.composableContent
import app.feature.match.CreateMatchScreen
import dialogs.DialogDestination
import dialogs.DialogStack
import feeddetail.FeedDetailScreen
import feedbacklist.FeedbackList
import gallery.GalleryLauncher
import gallery.ImagePager
import images.ImageSource
import lambdas.DisposeEntryLambda
import lambdas.EntryContentLambda
import locals.ProvideLocals
import matches.MyMatchesPage
import matchlist.MatchFilter
import matchlist.MatchListCallbacks
import matchlist.MatchListState
import messages.MessageHost
import navigation.BackStackEntry
import navigation.NavigationState
import pager.PageState
import profile.MyProfileScreen
import profilecards.AlbumPhotosSection
import profilecards.AlbumState
import profilecards.ProfileCards
import routing.RouteCallback
import saveable.StateHolder
import scopes.ScopeHandle
import selection.SelectionChangeHandler
import selection.SelectionLists
import selection.selectionDefaults
import snapshots.EntryList
import java.io.Serializable

/**
 * Composable content for several screens; [index] selects which one is rendered
 * and how the five stored values are passed on.
 */
class ScreenRouteLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val index: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Stores the text in slot two and moves the callbacks to slots three and four. For example,
     * role R, onBack B, onResult F and text "T" become first=R, second="T", third=B, fourth=F, and
     * branch 3 reads them back in CheckinRoute's order: R, B, F, "T", model.
     */
    constructor(
        role: CheckinRole,
        onBack: Function0<*>,
        onResult: Function1<*, *>,
        text: String,
        model: CheckinViewModel,
        marker: Int,
    ) : this(role, text, onBack, onResult, model, 3)

    /**
     * Keeps the parameter order as given, so branch 11 can read first through fifth straight into
     * CreateMatchScreen.
     */
    constructor(
        route: RouteCallback,
        navigation: NavigationState,
        secondRoute: RouteCallback,
        onBack: Function0<*>,
        model: CreateMatchViewModel,
        marker: Int,
    ) : this(first = route, second = navigation, third = secondRoute, fourth = onBack, fifth = model, index = 11)

    /**
     * Like the create-match constructor, this keeps the argument order unchanged, but selects
     * branch 8 for FeedDetailScreen.
     */
    constructor(
        route: RouteCallback,
        navigation: NavigationState,
        onFirst: Function1<*, *>,
        onSecond: Function1<*, *>,
        model: FeedDetailViewModel,
        marker: Int,
    ) : this(first = route, second = navigation, third = onFirst, fourth = onSecond, fifth = model, index = 8)

    /**
     * Swaps onAction and onFirst, putting onAction in slot four and onFirst in slot three. The
     * fallback branch reads them back as Function0 and Function1 in AlbumPhotosSection's order.
     * Index 14 has no numbered branch, so it reaches the else case.
     */
    constructor(
        number: Int?,
        album: AlbumState,
        onAction: Function0<*>,
        onFirst: Function1<*, *>,
        onSecond: Function1<*, *>,
        marker: Int,
    ) : this(number, album, onFirst, onAction, onSecond, 14)

    /**
     * Passes the index through unchanged. Branches with no typed constructor of their own, such as
     * 0, 2, 4, 6, 7 and 9, can be built with this constructor or with the primary one.
     */
    constructor(
        first: Any?,
        second: Serializable,
        third: Serializable,
        fourth: Function<*>,
        fifth: Any?,
        marker: Int,
        index: Int,
    ) : this(first, second, third, fourth, fifth, index)

    /**
     * Moves the list into slot one and the label into slot five. Branch 13 then restores
     * ProfileCards' order: title, subtitle, items, label, onClick.
     */
    constructor(
        title: String,
        subtitle: String,
        items: List<*>,
        label: String,
        onClick: Function0<*>,
        marker: Int,
    ) : this(items, title, subtitle, onClick, label, 13)

    /**
     * Puts the ScreenAction first, ahead of the two strings. Branch 5 reorders them back to code,
     * name, action for CoachCodeScreen.
     */
    constructor(
        code: String,
        name: String,
        action: ScreenAction,
        onBack: Function0<*>,
        model: CoachCodeViewModel,
        marker: Int,
    ) : this(action, code, name, onBack, model, 5)

    /**
     * Puts the first modifier in slot one, ahead of the images, and stores the content in slot
     * five. Branch 10 passes images, page state, modifier, second modifier and content to
     * ImagePager.
     */
    constructor(
        images: ArrayList<*>,
        pageState: PageState,
        modifier: Modifier,
        secondModifier: Modifier,
        decoration: Function3<*, *, *, *>,
        content: ComposableContent,
        marker: Int,
    ) : this(modifier, images, pageState, secondModifier, content, 10)

    /**
     * Puts the modifier in slot one. Branch 12 passes it last to MyMatchesPage, after the state,
     * filter, page state and callbacks.
     */
    constructor(
        state: MatchListState,
        filter: MatchFilter,
        pageState: PageState,
        callbacks: MatchListCallbacks,
        modifier: Modifier,
        marker: Int,
    ) : this(modifier, state, filter, pageState, callbacks, 12)

    /**
     * Swaps onClick and value into slots four and five. Branch 1 passes value before onClick to
     * MyProfileScreen.
     */
    constructor(
        image: ImageSource,
        title: String,
        subtitle: String,
        value: String,
        onClick: Function0<*>,
        marker: Int,
    ) : this(image, title, subtitle, onClick, value, 1)

    /**
     * changed is the caller's bitmask, and only branches 2 and 4 read it. The other branches
     * forward a constant run through updateChangedFlags instead.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Any index other than 0 to 13 falls to the else branch. Each branch casts its slots, so
        // slot contents that don't match its types throw ClassCastException when the content is
        // composed.
        when (index) {
            0 -> {
                // Branch 0 expects a Modifier, two strings and two Function0 values, in stored
                // slot order.
                com.google.android.gms.internal.cast.n_2.b(
                    first as Modifier,
                    second as String,
                    third as String,
                    fourth as Function0<*>,
                    fifth as Function0<*>,
                    composer,
                    updateChangedFlags(1)
                )
            }
            1 -> {
                // The profile screen takes the value string from slot five before the click
                // callback from slot four.
                MyProfileScreen(
                    first as ImageSource,
                    second as String,
                    third as String,
                    fifth as String,
                    fourth as Function0<*>,
                    composer,
                    updateChangedFlags(1)
                )
            }
            2 -> {
                val dialogStack = second as DialogStack
                val entry = first as BackStackEntry
                // The low two bits of changed are tested. For example, changed=2 gives 2 and 3 =
                // 2, so recomposition can be skipped if the composer is skipping; changed=3 gives
                // 3, so the body runs.
                if (changed and 3 == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                // Both change checks are evaluated with a non-short-circuit or, so each one reads
                // its composer slot on every pass and the slot order stays stable.
                val invalid = composer.changedInstance(entry) or composer.changed(dialogStack)
                val entryList = fourth as EntryList
                var effect = composer.rememberedValue()
                // The dispose callback is rebuilt only when the entry instance or the dialog stack
                // changed, or on first composition when the slot is still empty; otherwise the
                // remembered lambda is reused.
                if (invalid || effect == Composer.Empty) {
                    effect = DisposeEntryLambda(entryList, entry, dialogStack, 14)
                    composer.updateRememberedValue(effect)
                }
                // The effect is keyed on the entry, so moving to another back-stack entry disposes
                // the old effect and starts a new one with the current callback.
                DisposableEffect(entry, effect as Function1<*, *>, composer)
                // The entry content is wrapped with a fixed group key and given the dialog
                // destination from slot five, and it is composed inside the locals that
                // ProvideLocals sets up for the entry and the state holder from slot three.
                ProvideLocals(
                    entry,
                    third as StateHolder,
                    composableContent(-497631156, EntryContentLambda(16, fifth as DialogDestination, entry), composer),
                    composer,
                    384
                )
            }
            3 -> {
                CheckinRoute(
                    first as CheckinRole,
                    third as Function0<*>,
                    fourth as Function1<*, *>,
                    second as String,
                    fifth as CheckinViewModel,
                    composer,
                    updateChangedFlags(7)
                )
            }
            4 -> {
                val secondState = second as MutableState<*>
                val firstState = first as MutableState<*>
                // This branch masks changed with 0xb rather than 3. For example, changed=10 gives
                // 10 and 11 = 10, not 2, so the body runs; changed=2 may be skipped.
                if (changed and 0xb == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                val defaults = selectionDefaults
                val firstValue = firstState.value as List<*>
                val secondValue = secondState.value as List<*>
                // The replaceable group brackets the two remembered callbacks so that their slot
                // reads stay grouped in a fixed order.
                composer.startReplaceableGroup(-1244082568)
                val firstChanged = composer.changed(firstState)
                var onFirstChange = composer.rememberedValue()
                // The callback for the first state is recreated only when that state object
                // changed, or on first composition.
                if (firstChanged || onFirstChange == Composer.Empty) {
                    onFirstChange = StateSetterLambda(firstState, 23)
                    composer.updateRememberedValue(onFirstChange)
                }
                // The Boolean result of this call decides, together with an empty slot, whether
                // the callback for the second state is rebuilt.
                val secondChanged = io.ktor.client.request.a_2.w(composer, false, -1244078648, secondState)
                var onSecondChange = composer.rememberedValue()
                if (secondChanged || onSecondChange == Composer.Empty) {
                    onSecondChange = StateSetterLambda(secondState, 24)
                    composer.updateRememberedValue(onSecondChange)
                }
                composer.endReplaceableGroup()
                // The current list values are passed along with their remembered setters. The
                // SelectionChangeHandler is created anew on each pass from the scope, message
                // host, both states and the gallery launcher.
                SelectionLists(
                    firstValue,
                    secondValue,
                    onFirstChange as Function1<*, *>,
                    onSecondChange as Function1<*, *>,
                    SelectionChangeHandler(
                        third as ScopeHandle,
                        fourth as MessageHost,
                        firstState,
                        secondState,
                        fifth as GalleryLauncher
                    ),
                    composer,
                    72
                )
            }
            // Reads the two strings from slots two and three before the action in slot one,
            // undoing the order the coach-code constructor stored.
            5 -> {
                CoachCodeScreen(
                    second as String,
                    third as String,
                    first as ScreenAction,
                    fourth as Function0<*>,
                    fifth as CoachCodeViewModel,
                    composer,
                    updateChangedFlags(1)
                )
            }
            // Branch 6 expects three ListAction values, an ExitAction and a
            // CoachSeriesListViewModel, in slot order.
            6 -> {
                com.google.android.gms.internal.cast.n_2.e(
                    first as ListAction,
                    second as ListAction,
                    third as ListAction,
                    fourth as ExitAction,
                    fifth as CoachSeriesListViewModel,
                    composer,
                    updateChangedFlags(1)
                )
            }
            // Branch 7 reads the slots in stored order: two ScreenActions around an ExitAction,
            // then a callback and the students view model.
            7 -> {
                AnalyticsSettings.TodayPage(
                    first as ScreenAction,
                    second as ExitAction,
                    third as ScreenAction,
                    fourth as Function0<*>,
                    fifth as CoachStudentsViewModel,
                    composer,
                    updateChangedFlags(1)
                )
            }
            8 -> {
                FeedDetailScreen(
                    first as RouteCallback,
                    second as NavigationState,
                    third as Function1<*, *>,
                    fourth as Function1<*, *>,
                    fifth as FeedDetailViewModel,
                    composer,
                    updateChangedFlags(1)
                )
            }
            // The feedback list takes three ScreenActions, then an ExitAction and the help view
            // model, with no reordering.
            9 -> {
                FeedbackList(
                    first as ScreenAction,
                    second as ScreenAction,
                    third as ScreenAction,
                    fourth as ExitAction,
                    fifth as HelpFeedbackHomeViewModel,
                    composer,
                    updateChangedFlags(1)
                )
            }
            // Slot two holds the image list and slot one holds the modifier, which matches the
            // image-pager constructor's storage order.
            10 -> {
                ImagePager(
                    second as ArrayList<*>,
                    third as PageState,
                    first as Modifier,
                    fourth as Modifier,
                    fifth as ComposableContent,
                    composer,
                    updateChangedFlags(199689)
                )
            }
            11 -> {
                CreateMatchScreen(
                    first as RouteCallback,
                    second as NavigationState,
                    third as RouteCallback,
                    fourth as Function0<*>,
                    fifth as CreateMatchViewModel,
                    composer,
                    updateChangedFlags(1)
                )
            }
            // The match state comes from slot two and the modifier from slot one, which matches
            // the order the match-list constructor stored.
            12 -> {
                MyMatchesPage(
                    second as MatchListState,
                    third as MatchFilter,
                    fourth as PageState,
                    fifth as MatchListCallbacks,
                    first as Modifier,
                    composer,
                    updateChangedFlags(1)
                )
            }
            // The items list comes from slot one, between the two strings, and the label from slot
            // five comes before the click callback.
            13 -> {
                ProfileCards(
                    second as String,
                    third as String,
                    first as List<*>,
                    fifth as String,
                    fourth as Function0<*>,
                    composer,
                    updateChangedFlags(513)
                )
            }
            else -> {
                // Reached by index 14 and by any other index outside 0 to 13. The slots are read
                // as a nullable Int, an AlbumState, the action, then the two Function1 callbacks.
                AlbumPhotosSection(
                    first as Int?,
                    second as AlbumState,
                    fourth as Function0<*>,
                    third as Function1<*, *>,
                    fifth as Function1<*, *>,
                    composer,
                    updateChangedFlags(24961)
                )
            }
        }
    }
}
