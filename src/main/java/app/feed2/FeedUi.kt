/*
 * Builds the feed screen: a tab row over a horizontal pager of feed pages, where each page can
 * show a pull-to-refresh, two-column staggered grid of post cards and ad slots. FeedScreen owns
 * the pager state and one grid state per page, and wires them to FeedViewModel and
 * FeedAdViewModel. When the current page changes, the screen reports that page's tab to the view
 * model. Each ON_RESUME calls onScreenResumed, and when the pager settles on a page, that page's
 * grid scrolls back to the top. Posts with media render through CoverCard and posts without media
 * through FeedCard; both end in ProfileHeader, which shows the author and the like count.
 */
package app.feed2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.feature.ads.FeedAdViewModel
import com.cyrovia.app.feature.feed.FeedViewModel
import app.ui.components.Avatar
import app.ui.components.EmptyState as EmptyView
import components.LoadingIndicator
import components.PullRefreshBox
import app.ui.modifiers.tmShadow
import feedback.ClickFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import kotlinx.coroutines.launch
import app.theme.AppPalette
import app.theme.AppShapes
import app.format.DisplayFormat
import app.format.Dimens
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.theme.LocalReduceMotion
import tokens.Elevations
import app.theme.Sizes
import app.theme.Spacing
import app.ui.modifier.appClickable as feedbackClickable
import app.navigation.NavActionHandler
import app.di.factory.NavigationAction
import app.ui.icons.AppIcons
import app.transitions.sharedCoverElement

internal val aspectRatios = listOf(
    0.8f,
    4f / 3f,
    0.75f,
    1f,
    4f / 3f,
    0.8f,
)

/** Author avatar and name (opens the author's page) followed by the like button. */
@Composable
internal fun ProfileHeader(
    model: DiscoverCardModel,
    onLike: () -> Unit,
    onAuthor: () -> Unit,
) {
    // The author row takes weight 1f, so it fills whatever width the like button leaves, which
    // pins the button to the end. Its minimum height keeps the tap area at touch-target size even
    // when the avatar and caption are smaller.
    val colors = LocalAppColors.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Row(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = Sizes.touchTarget)
                .feedbackClickable(
                    onClick = onAuthor,
                    feedback = ClickFeedback.None,
                    contentDescription = "看主页",
                ),
            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar gets the author name as well as the image, and the name is clamped to one
            // line with an ellipsis so long names cannot push the like button off the row.
            Avatar(model.authorAvatar, model.authorName, Sizes.avatarSmall)
            Text(
                model.authorName,
                color = colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = LocalAppTypography.current.caption,
            )
        }
        CountButton(model.liked, model.likeCount, onLike)
    }
}

/**
 * Each grid item is keyed by item.key, so after a refresh or a load-more, item state and scroll
 * position follow the same post or ad rather than the same index.
 */
@Composable
internal fun RefreshableGrid(
    state: DiscoverFeedPageState,
    actions: DiscoverFeedActions,
    gridState: LazyStaggeredGridState,
    modifier: Modifier = Modifier,
) {
    val feedback = LocalHapticFeedback.current
    PullRefreshBox(
        refreshing = state.isRefreshing,
        onRefresh = actions.onRefresh,
        modifier = modifier,
    ) {
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            state = gridState,
        ) {
            items(state.items, key = { it.key }) { item ->
                val model = (item as? PostItem)?.card
                // Any item that is not a PostItem with a card is cast to FeedAdEntry, so the list
                // must hold only those two kinds; any other item makes the cast throw.
                if (model == null) {
                    // An ad slot between the posts: the feed ad card, which reports its impression and click.
                    val ad = (item as FeedAdEntry).ad
                    app.ui.common2.UiUtils.FeedAdScreen(ad, Modifier, androidx.compose.runtime.currentComposer, 0)
                    // Returning from the item lambda here ends this slot after the ad, so no
                    // PostCard is built for it.
                    return@items
                }
                // The like handler plays a long-press haptic before forwarding the post id, so the
                // feedback comes at the moment of the tap.
                PostCard(
                    model = model,
                    onClick = { actions.onOpenPost(model.id) },
                    onLike = {
                        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        actions.onLike(model.id)
                    },
                    onAuthor = { actions.onAuthor(model.authorId) },
                )
            }
            // The footer spans both columns: a spinner, or the trigger for the next page.
            item(span = StaggeredGridItemSpan.FullLine) { TabContent(state, actions.onLoadMore) }
        }
    }
}

/** Tab row above the pager; drawn above the pages so it can collapse over them. */
@Composable
internal fun PostList(
    titles: List<String>,
    pagerState: PagerState,
    onTabClick: (Int) -> Unit,
    onAction: () -> Unit,
    collapse: () -> Float,
) {
    // selectedIndex follows pagerState.currentPage, which updates while the user is still swiping,
    // so the highlighted tab moves with the drag before the page settles.
    FeedTabRow(
        titles = titles,
        selectedIndex = pagerState.currentPage,
        onTabClick = onTabClick,
        modifier = Modifier.zIndex(1f),
        collapse = collapse,
    ) {
        IconButton(onClick = onAction) {
            Icon(newPostIcon(), contentDescription = null)
        }
    }
}

/**
 * Only inProfile produces a view count; with the default false, neither card shows the eye badge.
 */
@Composable
fun PostCard(
    model: DiscoverCardModel,
    onClick: () -> Unit,
    onLike: () -> Unit,
    onAuthor: () -> Unit,
    modifier: Modifier = Modifier,
    isDraft: Boolean = true,
    inProfile: Boolean = false,
) {
    val viewsText = if (inProfile) DisplayFormat.formatCompactCount(model.viewCount) else null
    if (model.hasMedia) {
        var coverModifier: Modifier = Modifier
        // The shared cover element is keyed by post id only when isDraft is true, e.g. id 42 gives
        // post_cover_42. With isDraft false, the cover gets no shared-element modifier.
        if (isDraft) {
            coverModifier = coverModifier.sharedCoverElement("post_cover_" + model.id)
        }
        // The title is passed as is and again with a fixed fallback for when it is null, so the
        // second of these two arguments is never null.
        CoverCard(
            model.cover,
            modifier,
            model.aspectRatio,
            model.title,
            model.title ?: "动态封面",
            onClick,
            coverModifier,
            overlay = {
                if (viewsText != null) {
                    // The visible label is the compact count, and the subtitle is the same count
                    // with a suffix appended. LocaleLabel uses that subtitle as the merged content
                    // description.
                    LocaleLabel(
                        viewsText,
                        DisplayFormat.formatCompactCount(model.viewCount)?.plus(" 次浏览"),
                        Color.White,
                        Modifier,
                    )
                }
            },
            footer = { ProfileHeader(model, onLike, onAuthor) },
        )
    } else {
        // viewsText becomes FeedCard's badge, so a text-only post shows the view count only in the
        // profile case, the same as the cover card.
        FeedCard(model, onClick, onLike, onAuthor, modifier, viewsText)
    }
}

/** Card for a post without a cover image: the post text fills a square area above the author row. */
@Composable
internal fun FeedCard(
    model: DiscoverCardModel,
    onClick: () -> Unit,
    onLike: () -> Unit,
    onAuthor: () -> Unit,
    modifier: Modifier,
    badge: String?,
) {
    val colors = LocalAppColors.current
    // Modifier order matters here: the shadow is drawn with the card shape before clip, so it
    // stays outside the clipped area, while background paints only inside the rounded shape.
    Column(
        modifier = modifier
            .feedbackClickable(onClick = onClick, feedback = ClickFeedback.Card)
            .tmShadow(Elevations.card, AppShapes.card, colors.surface)
            .clip(AppShapes.card)
            .background(colors.surface),
    ) {
        // The square box gives text-only posts a fixed 1:1 block, so in the staggered grid they
        // take a height that does not depend on how much text they carry.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(colors.surfaceVariant),
        ) {
            // A null textCover shows as empty text, and longer text is cut to six lines with an
            // ellipsis.
            Text(
                model.textCover ?: "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(Spacing.lg),
                color = colors.textPrimary,
                maxLines = 6,
                overflow = TextOverflow.Ellipsis,
                style = LocalAppTypography.current.body,
            )
            // The badge is drawn after the text inside the same Box, so it sits on top at the
            // bottom-start corner.
            if (badge != null) {
                LocaleLabel(
                    badge,
                    DisplayFormat.formatCompactCount(model.viewCount)?.plus(" 次浏览"),
                    colors.textSecondary,
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(Spacing.sm),
                )
            }
        }
        Column(modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.sm)) {
            // The author row is wrapped in a padded Column so it lines up with the padding inside
            // the card rather than the card edge.
            ProfileHeader(model, onLike, onAuthor)
        }
    }
}

/**
 * The feed tab: [onOpenPost] opens a post's page (it gets the FeedUiItem), [circlesNavigation] and
 * [circlesNavHandler] are the Circles page's navigation, [onNewPost] is the tab row's new-post button,
 * [onOpenAuthor] opens an author's profile (it gets the user id), [onCreatePost] is the empty pages'
 * new-post button.
 */
@Composable
fun FeedScreen(
    onOpenPost: NavActionHandler,
    circlesNavigation: NavigationAction,
    onNewPost: NavigationAction,
    onOpenAuthor: NavActionHandler,
    onCreatePost: NavigationAction,
    circlesNavHandler: NavActionHandler,
    vm: FeedViewModel = hiltViewModel(),
    adVm: FeedAdViewModel = hiltViewModel(),
) {
    val state = vm.uiState
    val feedAds = adVm.feedAds.collectAsState()
    val pages = FeedPage2.entries
    val scope = rememberCoroutineScope()
    val reduceMotion = LocalReduceMotion.current
    // first throws if no page carries state.currentTab, so the view model's current tab must
    // always match one FeedPage2 entry.
    val initialPage = pages.first { it.tab == state.currentTab }
    val currentIndex = pages.indexOf(initialPage).coerceAtLeast(0)
    val pagerState = rememberPagerState(initialPage = currentIndex) { pages.size }
    // One grid state is remembered per page, in entry order, so each page keeps its own scroll
    // position while the user swipes between pages.
    val gridStates = pages.map { rememberLazyStaggeredGridState() }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is added when the effect starts and removed in onDispose. It is re-registered
    // only if the lifecycle owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                vm.onScreenResumed()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Keyed on currentPage, this runs on first composition and on every page change, telling the
    // view model which tab is showing.
    LaunchedEffect(pagerState.currentPage) {
        vm.onTabSelected(pages[pagerState.currentPage].tab)
    }
    LaunchedEffect(Unit) {
        // Keyed on Unit, the ad request runs once each time FeedScreen enters composition, not on
        // every recomposition.
        adVm.loadFeedAds(3)
    }
    LaunchedEffect(pagerState) {
        // snapshotFlow emits each new settled page. For example, if the user swipes to page 1
        // while its grid sits at item 12, that grid animates to item 0; with reduce motion on, it
        // is left where it was.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            val grid = gridStates[page]
            if (!reduceMotion && grid.firstVisibleItemIndex > 0) {
                grid.animateScrollToItem(0)
            }
        }
    }

    // The tab scroll runs in the remembered scope because scrollToPage and animateScrollToPage are
    // suspend functions. With reduce motion on, the pager jumps without animating.
    val onTabClick: (Int) -> Unit = { index ->
        scope.launch {
            if (reduceMotion) {
                pagerState.scrollToPage(index)
            } else {
                pagerState.animateScrollToPage(index)
            }
        }
    }
    // This maps a FeedTab to its page index; a tab with no page gives -1 and is ignored.
    val onSelectSegment: (FeedTab) -> Unit = { segment ->
        val index = pages.indexOfFirst { it.tab == segment }
        if (index >= 0) {
            onTabClick(index)
        }
    }
    val currentPage = pages[pagerState.currentPage]

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background),
    ) {
        // Each page gets its own collapse offset from its own grid state, so the tab row's
        // collapse follows whichever page is current.
        val collapseOffsets = gridStates.map { gridState ->
            rememberCollapseOffset(gridState, TabBarHeights.max - TabBarHeights.min, TabBarHeights.min)
        }
        PostList(
            pages.map { it.title },
            pagerState,
            onTabClick,
            { onNewPost() },
            { collapseOffsets[pagerState.currentPage.coerceIn(pages.indices)].value },
        )
        // Pages are keyed by enum name, so a page's content stays tied to its FeedPage2 entry.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            key = { pages[it].name },
        ) { page ->
            FeedPagerContent(
                tabs = pages,
                circlesContent = circlesNavigation,
                circlesState = circlesNavHandler,
                feedState = state,
                pagerState = pagerState,
                viewModel = vm,
                commentHandler = onOpenAuthor,
                postContent = onCreatePost,
                // The Following page's empty state sends the user to the Discover page.
                topicHandler = { onSelectSegment(FeedPage2.Discover.tab) },
                pageStates = gridStates,
                feedAdsState = feedAds,
                postActions = onOpenPost,
            )(page)
        }
    }
}

@Composable
internal fun CountButton(
    liked: Boolean,
    count: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = Dimens.likeIconSize,
) {
    // The formatter is passed as a function reference, so LikeButton receives the same
    // compact-count formatting used for the view badges.
    LikeButton(liked, count, onClick, iconSize, DisplayFormat::formatCompactCount)
}

/** Eye icon with a compact count; [subtitle] becomes the merged content description. */
@Composable
internal fun LocaleLabel(text: String, subtitle: String?, color: Color, modifier: Modifier) {
    // mergeDescendants makes the icon and text one accessibility node. When subtitle is null, no
    // description is set and the merged text of the children is used instead.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) {
            if (subtitle != null) {
                contentDescription = subtitle
            }
        },
        horizontalArrangement = Arrangement.spacedBy(Dimens.badgeGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The eye icon has no description of its own and takes the same tint as the text.
        Icon(
            viewsIcon(),
            contentDescription = null,
            modifier = Modifier.size(Dimens.badgeIconSize),
            tint = color,
        )
        Text(
            text,
            color = color,
            maxLines = 1,
            style = LocalAppTypography.current.caption.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

@Composable
internal fun ActionSheet(
    topics: List<TopicFilter>,
    selected: TopicFilter?,
    onSelect: (TopicFilter) -> Unit,
) {
    // A chip shows as selected when its topic equals selected, so a null selection leaves every
    // chip unselected.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        items(topics) { topic ->
            FilterChip(
                selected = topic == selected,
                onClick = { onSelect(topic) },
                label = { Text(topic.label) },
            )
        }
    }
}

@Composable
internal fun EmptyState(page: FeedPage2, topic: TopicFilter?, actions: DiscoverFeedActions) {
    val onCreatePost: () -> Unit = { actions.onCreatePost() }
    when {
        // The branches are checked in order, so the Following page always shows its own message
        // even when a topic is set. For example, the Local page with a topic chosen gets the topic
        // message, not the Local one.
        page == FeedPage2.Following -> EmptyView(
            title = "关注的人还没发动态",
            message = "去发现页看看大家在打什么球",
            icon = AppIcons.getGroupsIcon(),
            actionLabel = "去发现",
            onAction = actions.onGoDiscover,
        )
        // Any chosen topic on a page other than Following replaces the page-specific message.
        topic != null -> EmptyView(
            title = "这个话题还没有内容",
            message = "发一条，做第一个",
            icon = newPostIcon(),
            actionLabel = "发动态",
            onAction = onCreatePost,
        )
        page == FeedPage2.Local -> EmptyView(
            title = "同城还没有动态",
            message = "发第一条同城动态，附近的球友都能看到",
            icon = newPostIcon(),
            actionLabel = "发动态",
            onAction = onCreatePost,
        )
        else -> EmptyView(
            title = "还没有动态",
            message = "发一条你的网球日常",
            icon = newPostIcon(),
            actionLabel = "发动态",
            onAction = onCreatePost,
        )
    }
}

/** List footer: a spinner while loading, otherwise requests the next page whenever the item count changes. */
@Composable
internal fun TabContent(state: DiscoverFeedPageState, onLoadMore: () -> Unit) {
    // While a page is loading, the spinner replaces the load trigger, so the effect below leaves
    // composition.
    if (state.isLoadingMore) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Spacing.lg),
            contentAlignment = Alignment.Center,
        ) {
            LoadingIndicator()
        }
    } else if (state.canLoadMore) {
        // The footer is a lazy item, so this effect starts only when the user scrolls near the end
        // of the list. It also runs again when the footer comes back from the spinner state. Keyed
        // on item count, it fires once more if the count changes while the footer stays on screen.
        LaunchedEffect(state.items.size) {
            onLoadMore()
        }
        // The same small spacer is used in both non-loading branches, so the footer's height does
        // not change when canLoadMore flips.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Spacing.xs),
        )
    } else {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Spacing.xs),
        )
    }
}
