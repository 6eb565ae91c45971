/*
 * Routes a restart callback to one of many composable functions. The constructor fixes a kind code
 * plus a receiver and an argument. invoke(composer, changed) casts those two values to the types
 * that kind expects and calls the matching function with the composer. LazyItemProvider stores a
 * kind-0 instance as its restart scope's block, so recomposition re-enters Item with the same
 * index and key. For kinds 0 and 1, which call an Item method, changedBits carries the item index
 * rather than a change mask. A receiver or argument of the wrong type for the chosen kind only
 * shows up as a cast failure inside invoke.
 */
package app.callbacks

import app.circles.ui.CircleComposables
import app.circles.ui.CirclePanels
import app.feed.action.ItemProvider
import app.feed.comments.CommentComposables
import app.feed.media.MediaComposables
import app.feed2.DiscoverFeedPageKt
import app.feed2.DiscoverFeedPageState
import app.feed2.FavoriteItem
import app.feed2.FavoritesActions
import app.feed2.FeedImageSource
import app.feed2.FeedSearchActions
import app.feed2.FeedSearchScreenKt
import app.feed2.FeedSearchUiState
import app.feed2.FeedTabAction
import app.feed2.FeedTabState
import app.feed2.FeedUiKt
import app.feed2.MyFavoritesComposables
import app.feed2.PostDetailActions
import app.feed2.PostDetailState
import app.match.ui.MatchDetailActions
import app.match.ui.MatchDetailComponents
import app.media.MediaLoader
import app.navigation.NavController
import app.navigation.screens.NavigationScreens
import app.runtime.ComposeUtils
import app.runtime.Composer
import app.runtime.ComposerImpl
import app.services.AppwriteServices
import app.cyrovia.ui.ParsedPlan
import app.ui.cards.CardComposables
import app.ui.common.UiHelpers
import app.ui.geometry.ImageBounds
import app.ui.graphics.GraphicSource
import app.ui.grid.GridItemProvider
import app.ui.lambdas.StyleSpec
import app.ui.layout.LayoutSpec
import app.ui.models.SummaryModel
import app.ui.modifier.Modifier2
import app.ui.panels.DetailActions
import app.ui.panels.DetailState
import app.ui.panels.ListSection
import app.ui.panels.ListSectionActions
import app.ui.panels.PanelComposables
import app.ui.panels.PanelState
import app.ui.panels.SummaryActions
import app.ui.screens2.ScreenHelpers
import app.ui.sections.SectionComposables
import app.ui.staggered.StaggeredItemProvider
import app.ui.text.TextStyleSpec
import checkin.CheckinActions
import checkin.CheckinHero
import checkin.CheckinScreenKt
import checkin.CheckinUiState
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.FeedSearchUser
import com.cyrovia.app.model.Circle
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.TrainingPlan

/**
 * Shared restart lambda: [kind] selects which composable is re-invoked with the
 * captured [receiver] and [argument] when its scope recomposes.
 */
class DispatchLambda(
    val changedBits: Int,
    val kind: Int,
    val receiver: Any?,
    val argument: Any?,
) : (Any?, Any?) -> Any? {

    /**
     * Kind-1 form: the receiver is an ItemProvider, and invoke passes changedBits to its Item as
     * the index, with a changed value of 0.
     */
    constructor(changedBits: Int, provider: ItemProvider, argument: Any?) :
        this(changedBits, 1, provider, argument)

    // The third parameter is accepted but not kept.
    constructor(receiver: Any?, changedBits: Int, changed: Int, kind: Int, argument: Any?) :
        this(changedBits, kind, receiver, argument)

    /**
     * Kind-12 form for CirclePanel: the lambda goes into the receiver slot but is passed to
     * CirclePanel as its second argument, after argument.
     */
    constructor(argument: Any?, receiver: () -> Any?, changedBits: Int) :
        this(changedBits, 12, receiver, argument)

    /**
     * Needed for the casts to function types in kinds 12, 13, 17 and 27, whose parameter and
     * return types cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Fails with a cast error if the caller passes anything other than a Composer, or anything
        // other than a Number for the changed mask.
        val x = p1 as Composer
        val changed = (p2 as Number).toInt()
        when (kind) {
            // LazyItemProvider.Item builds this kind with changedBits = index and argument = key,
            // so it re-runs that same item. The caller's original changed mask is not kept; only
            // updateChangedFlags(1) is passed on.
            0 -> (receiver as LazyItemProvider).Item(changedBits, argument, x, ComposeUtils.updateChangedFlags(1))
            // Skips only when the incoming mask's low two bits are exactly 2 and the composer is
            // skipping. For example, changed = 6 gives 6 and 3 = 2 and may skip, while changed = 3
            // always re-calls Item.
            1 -> if ((changed and 3) == 2 && (x as ComposerImpl).skipping) {
                x.skipToGroupEnd()
            } else {
                (receiver as ItemProvider).Item(changedBits, argument, x, 0)
            }
            2 -> (receiver as GridItemProvider).Item(changedBits, argument, x, ComposeUtils.updateChangedFlags(1))
            // This kind and most of those below set bit 0 of changedBits before calling
            // updateChangedFlags; for example, changedBits = 6 becomes 7.
            3 -> ScreenHelpers.TrainingPlanPanel(receiver as TrainingPlan, argument as ParsedPlan, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            4 -> (receiver as StaggeredItemProvider).Item(changedBits, argument, x, ComposeUtils.updateChangedFlags(1))
            5 -> MatchDetailComponents.locationSection(receiver as MatchDetail, argument as MatchDetailActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            // Here changedBits is a plain argument of participantCountLine, not a mask, and the
            // flags value passed is a fixed constant.
            6 -> MatchDetailComponents.participantCountLine(receiver as MatchDetail, changedBits, argument as Modifier2, x, ComposeUtils.updateChangedFlags(393))
            // Unlike the other kinds, bit 0 is ORed after updateChangedFlags, so it is set in the
            // final value whatever that function returns.
            7 -> (receiver as StyleSpec).invoke(argument, x, ComposeUtils.updateChangedFlags(changedBits) or 1)
            8 -> UiHelpers.MyClassesContent(receiver as GraphicSource, argument as StyleSpec, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            9 -> AppwriteServices.ServiceContent(receiver as LayoutSpec, argument as StyleSpec, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            10 -> CheckinScreenKt.CheckinScreen(receiver as CheckinUiState, argument as CheckinActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            11 -> CheckinScreenKt.CheckinHeroSection(receiver as CheckinHero, argument, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            // The argument order is swapped: argument comes first and the receiver lambda second,
            // matching the kind-12 constructor.
            12 -> CirclePanels.CirclePanel(argument, receiver as () -> Any?, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            13 -> CircleComposables.CircleCard(receiver as Circle, argument as () -> Any?, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            14 -> SectionComposables.TitleSection(receiver as String, argument as TextStyleSpec, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            15 -> SectionComposables.ListSectionView(receiver as ListSection, argument as ListSectionActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            16 -> PanelComposables.PanelContent(receiver as PanelState, argument as String, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            17 -> AppLogger.LogView(receiver as String, argument as (Any?) -> Unit, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            18 -> CardComposables.DetailCard(receiver as DetailState, argument as DetailActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            19 -> CardComposables.SummaryCard(receiver as SummaryModel, argument as SummaryActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            20 -> NavigationScreens.NavigationScreen(receiver as NavController, argument as StyleSpec, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            21 -> FeedUiKt.FeedTabs(receiver as FeedTabState, argument as FeedTabAction, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            22 -> FeedUiKt.FeedImage(receiver as ImageBounds, argument as Float, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            23 -> CommentComposables.CommentRow(receiver as CommentUiItem, argument as PostDetailActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            24 -> CommentComposables.CommentList(receiver as PostDetailState, argument as PostDetailActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            25 -> MediaComposables.MediaImage(receiver as FeedImageSource, argument as MediaLoader, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            26 -> MyFavoritesComposables.FavoriteRow(receiver as FavoriteItem, argument as FavoritesActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            27 -> FeedSearchScreenKt.SearchUserRow(receiver as FeedSearchUser, argument as () -> Any?, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            28 -> FeedSearchScreenKt.FeedSearchContent(receiver as FeedSearchUiState, argument as FeedSearchActions, x, ComposeUtils.updateChangedFlags(changedBits or 1))
            else -> DiscoverFeedPageKt.DiscoverFeedPage(receiver as DiscoverFeedPageState, argument as Modifier2, x, ComposeUtils.updateChangedFlags(changedBits or 1))
        }
        // Every kind ends here, including any code outside 0 to 28, which falls to
        // DiscoverFeedPage. The callee's result is discarded and Unit is returned.
        return Unit
    }
}
