/*
 * Replays one of thirty composable calls chosen by an integer type code, passing three stored
 * arguments, the composer and a value derived from param. Every constructor funnels into the
 * primary one, which keeps arg0, arg1, arg2, param and type; two of them fix the type code at 26
 * or 18 and drop their trailing flags argument. invoke then casts the stored arguments to the
 * target's parameter types, so each type code must be paired with arguments of the matching types
 * or the cast throws.
 */
package app.action

import app.ui.components.BuddyCards
import app.common.ScreenHelpers
import app.data.DetailOptions
import app.data.EntryData
import app.dialogs.ScreenHelpers as DialogHelpers
import app.entry.EntryConfig
import app.feed.FeedUiHelpers
import app.feedui.EntryCallbacks
import app.feedui.FeedHeaderState
import app.feedui.FeedItemActions
import app.feedui.FeedItemOptions
import app.feedui.FeedState
import app.feed2.FeedUi
import app.feedui.ListOptions
import app.feedui.PostActions
import app.feedui.PostData
import app.feedui.PostOptions
import app.home.HomeUi
import app.match.ui.MatchAction
import app.match.ui.MatchBarButton
import app.match.ui.MatchDetailComponents
import app.match.ui.MatchDetailUiState
import app.match.ui.MatchDialogs
import app.match.MatchMemberActions
import app.match.ui.MatchMemberRow
import app.ui.support.MiscHelpers
import app.model.CardModel
import app.cyrovia.ui.PlanResult
import app.section.SectionItems
import app.section.SectionState
import app.settings.SettingsData
import app.settings.SettingsHandler
import app.ui.util.AppHelpers
import app.training.TrainingPlanCards
import app.widgets.UiUtils
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.ContentRepository
import com.cyrovia.app.data.repository.RepositoryViews
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.TrainingPlan

// Restart callback for composables: [type] picks the call, [param] carries its flags.
class ComposeCallSite(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val param: Int,
    val type: Int
) : kotlin.jvm.internal.Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {

    // Same slots with the first two arguments given in reverse order
    constructor(arg1: Any?, arg0: Any?, flag: Boolean, arg2: Any?, param: Int, type: Int) :
        this(arg0, arg1, arg2, param, type)

    /**
     * Stores arg0, arg1 and arg2 with the narrower types given; modifier is accepted but not kept,
     * so it never reaches invoke.
     */
    constructor(
        arg0: Any?,
        arg1: kotlin.jvm.internal.Lambda<*>,
        arg2: kotlin.jvm.internal.o_2,
        modifier: j1.p,
        param: Int,
        type: Int
    ) : this(arg0, arg1, arg2, param, type)

    /**
     * Puts title in arg0, options in arg1 and onSelect in arg2 and fixes type 26; flags is
     * dropped, while param is kept and later handed to OptionSelector as its own argument.
     */
    constructor(title: String, options: List<Any?>, param: Int, onSelect: (Any?) -> Unit, flags: Int) :
        this(title, options, onSelect, param, 26)

    /**
     * Fixes type 18 with text, onClick and modifier in the three slots; flags is dropped, and
     * param is later passed unchanged as the last argument of LabelButton.
     */
    constructor(text: String, onClick: () -> Unit, modifier: j1.p, flags: Int, param: Int) :
        this(
            arg0 = text,
            arg1 = onClick as kotlin.jvm.internal.o_2,
            arg2 = modifier,
            param = param,
            type = 18
        )

    /**
     * The changed argument is ignored and the branch depends only on type. Most branches set the
     * low bit of param before passing it through x0.d_2.a0, so param 6 becomes 7 and param 7 stays
     * 7. Any type outside 0 to 28, including a negative one, falls through to BuddyList.
     */
    override fun invoke(composer: x0.m_2, changed: Int) {
        when (type) {
            0 -> RepositoryViews.ItemSection(arg0, arg1 as ItemCallback, arg2 as ActionCallback, composer, x0.d_2.a0(param or 1))
            1 -> RepositoryViews.ListSection(arg0 as List<Any?>, arg1 as String, arg2 as SelectionCallback, composer, x0.d_2.a0(param or 1))
            // For types 2 and 11 the call goes to a method on arg1, with arg0 passed without a
            // cast and arg2 as the second argument.
            2 -> (arg1 as c0.h1_2).d(arg0, arg2 as f1.b_2, composer, x0.d_2.a0(param or 1))
            3 -> DialogHelpers.TitledSection(arg0 as String, arg1 as String, arg2 as f1.b_2, composer, x0.d_2.a0(param or 1))
            4 -> ScreenHelpers.DetailPanel(arg0 as PlanResult, arg1 as DetailOptions, arg2 as ActionCallback, composer, x0.d_2.a0(param or 1))
            5 -> TrainingPlanCards.TrainingPlanCard(arg0 as TrainingPlan, arg1 as () -> Unit, arg2 as a0.v_2, composer, x0.d_2.a0(param or 1))
            6 -> MatchDetailComponents.MemberRow(arg0 as MatchMemberRow, arg1 as MatchMemberActions, arg2 as SelectionCallback, composer, x0.d_2.a0(param or 1))
            7 -> MatchDetailComponents.BottomBar(arg0 as MatchBarButton, arg1 as () -> Unit, arg2 as () -> Unit, composer, x0.d_2.a0(param or 1))
            8 -> MatchDialogs.DetailDialog(arg0 as MatchDetailUiState, arg1 as MatchDetail, arg2 as MatchAction, composer, x0.d_2.a0(param or 1))
            // Here arg1 is the receiver, arg0 and arg2 pass without casts, and the low bit is set
            // on the result of x0.d_2.a0(param) rather than on param before the call.
            9 -> (arg1 as f1.b_2).c(arg0, arg2, composer, x0.d_2.a0(param) or 1)
            10 -> ScreenHelpers.ConfirmCard(arg0 as CardModel, arg1 as () -> Unit, arg2 as () -> Unit, composer, x0.d_2.a0(param or 1))
            11 -> (arg1 as g1.g_2).d(arg0, arg2 as f1.b_2, composer, x0.d_2.a0(param or 1))
            12 -> g2.e1_2.c(arg0 as g2.h1_2, arg1 as j1.p, arg2 as (Any?, Any?) -> Any?, composer, x0.d_2.a0(param or 1))
            13 -> androidx.compose.ui.viewinterop.a_2.a(arg0 as (Any?) -> Any?, arg1 as j1.p, arg2 as (Any?) -> Any?, composer, x0.d_2.a0(param or 1))
            14 -> DialogHelpers.AppDialog(arg0 as () -> Unit, arg1 as h3.q_2, arg2 as f1.b_2, composer, x0.d_2.a0(param or 1))
            15 -> DialogHelpers.ScrollSection(arg0 as SectionState, arg1 as SectionItems, arg2 as b0.c0_2, composer, x0.d_2.a0(param or 1))
            16 -> HomeUi.SettingsGroup(arg0 as a0.b0_2, arg1 as SettingsData, arg2 as SettingsHandler, composer, x0.d_2.a0(param or 1))
            17 -> com.google.android.gms.internal.cast.n_2.t(arg0 as td.f_2, arg1 as () -> Unit, arg2 as j1.p, composer, x0.d_2.a0(param or 1))
            // x0.d_2.a0 receives the constant 1 here, and param goes through untouched as an extra
            // trailing argument.
            18 -> UiUtils.LabelButton(arg0 as String, (arg1 as kotlin.jvm.internal.o_2) as () -> Unit, arg2 as j1.p, composer, x0.d_2.a0(1), param)
            19 -> FeedUiHelpers.AlignedContainer(arg0 as m0.i_2, arg1 as j1.c_2, arg2 as f1.b_2, composer, x0.d_2.a0(param or 1))
            20 -> AppHelpers.InfoRow(arg0 as String, arg1 as String, arg2 as String, composer, x0.d_2.a0(param or 1))
            21 -> HomeUi.BottomNavigation(arg0 as g8.a0_2, arg1 as MessageBadgeViewModel, arg2 as j1.p, composer, x0.d_2.a0(param or 1))
            22 -> FeedUiHelpers.FeedItem(arg0 as FeedUiItem, arg1 as FeedItemActions, arg2 as FeedItemOptions, composer, x0.d_2.a0(param or 1))
            23 -> FeedUi.FeedHeader(arg0 as FeedHeaderState, arg1 as () -> Unit, arg2 as () -> Unit, composer, x0.d_2.a0(param or 1))
            24 -> FeedUi.PostCard(arg0 as PostData, arg1 as PostActions, arg2 as PostOptions, composer, x0.d_2.a0(param or 1))
            25 -> FeedUi.PostList(arg0 as List<Any?>, arg1 as PostActions, arg2 as ListOptions, composer, x0.d_2.a0(param or 1))
            // param is passed as the third argument, and x0.d_2.a0 receives a fixed constant
            // instead of a value derived from param.
            26 -> ScreenHelpers.OptionSelector(arg0 as String, arg1 as List<Any?>, param, arg2 as (Any?) -> Unit, composer, x0.d_2.a0(567))
            27 -> UiUtils.EntryCard(arg0 as EntryConfig, arg1 as EntryData, arg2 as EntryCallbacks, composer, x0.d_2.a0(param or 1))
            28 -> MiscHelpers.RepositorySection(arg0 as ContentRepository, arg1 as FeedState, arg2 as j1.p, composer, x0.d_2.a0(param or 1))
            else -> BuddyCards.BuddyList(arg0 as List<Any?>, arg1 as String, arg2 as () -> Unit, composer, x0.d_2.a0(param or 1))
        }
    }
}
