/*
 * Renders the favorites screen: a top bar over a pull-to-refresh, two-column staggered grid of
 * saved posts, with a skeleton grid for an empty first load and a spinner footer while paging.
 * MyFavoritesScreen binds the view model's uiState and methods into a MyFavoritesActions bundle,
 * and MyFavoritesContent reads only that state and bundle. One grid state drives both the top
 * bar's scrolled look and the load-more trigger, which asks for the next page when the grid can no
 * longer scroll forward and a cursor remains.
 */
package app.feed2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.hilt.navigation.compose.hiltViewModel
import app.cards.FeedStyleCard
import app.navigation.NavActionHandler
import app.coach.ui2.CoachActionReference2
import components.PullRefreshBox
import components.AppTopBar
import app.theme.IconSizes
import app.theme.LocalAppColors
import app.ui.theme.OverlayColors
import app.format.Dimens
import app.theme.Sizes
import com.cyrovia.app.feature.feed.MyFavoritesViewModel
import kotlinx.coroutines.launch

// 卡片宽高比列表
val placeholderAspectRatios = listOf(0.8f, 4f / 3f, 0.75f, 1f / 1f)

/**
 * 我的收藏页面内容：顶部标题栏 + 下拉刷新的瀑布流帖子列表
 */
@Composable
fun MyFavoritesContent(
    /** UI状态数据包 */
    state: MyFavoritesUiState,
    /** 操作回调包 */
    actions: MyFavoritesActions,
) {
    val posts = state.posts
    // Shared by the grid, the top bar's scrolled flag and the load-more check; only the real grid
    // is bound to it, not the skeleton.
    val gridState = rememberLazyStaggeredGridState()

    // 列表滚动到底部时触发加载更多
    val shouldLoadMore = remember { derivedStateOf { !gridState.canScrollForward } }
    // Keyed on post count too: if 4 posts fit on screen, canScrollForward stays false after a page
    // arrives, and only the new size re-runs the check for the next page.
    LaunchedEffect(shouldLoadMore.value, posts.size, state.nextCursor) {
        // A null cursor means no further page; the loading flag stops a second request while one
        // is in flight.
        if (shouldLoadMore.value && state.nextCursor != null && !state.isLoadingMore) {
            actions.onLoadMore()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background),
    ) {
        @Suppress("UNCHECKED_CAST")
        val navigator = actions.onBack as () -> Unit
        // Becomes true once content is scrolled past the top, letting the bar change its look.
        val isScrolled by remember(gridState) { derivedStateOf { gridState.canScrollBackward } }
        AppTopBar(
            title = "我的收藏",
            onBack = navigator,
            scrolled = isScrolled,
        )

        // 列表为空时不显示下拉刷新指示器，由骨架屏表示加载中
        PullRefreshBox(
            refreshing = state.isRefreshing && posts.isNotEmpty(),
            onRefresh = actions.onRefresh,
            modifier = Modifier.weight(1f),
        ) {
            // Skeleton only when refreshing with nothing to show; a refresh over existing posts
            // keeps the list and shows the pull indicator instead.
            if (state.isRefreshing && posts.isEmpty()) {
                PlaceholderList()
            } else {
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(start = Dimens.gridSpacing, top = Dimens.contentTopPadding),
                    verticalItemSpacing = Dimens.gridSpacing,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.gridSpacing),
                ) {
                    // Keyed by post id so cards keep their state when items move; Compose lazy
                    // layouts reject duplicate keys, so ids must be unique.
                    items(posts, key = { it.id }) { post ->
                        FeedStyleCard(
                            post = post,
                            onClick = { actions.onPostClick(post) },
                            onAuthorClick = { actions.onAuthorClick(post.authorId) },
                            onLikeClick = { actions.onLike(post.id) },
                            onUnfavoriteClick = { @Suppress("UNCHECKED_CAST") (actions.onUnfavorite as (String) -> Unit)(post.id) },
                        )
                    }
                    if (state.isLoadingMore) {
                        // Spans both columns so the spinner sits under the whole grid, not in one
                        // lane.
                        item(span = StaggeredGridItemSpan.FullLine, content = ItemSpacerLambda)
                    }
                }
            }
        }
    }
}

/**
 * 我的收藏页面：瀑布流展示用户收藏的帖子，支持取消收藏
 */
@Composable
fun MyFavoritesScreen(
    model: MyFavoritesViewModel = hiltViewModel(),
    navigator: () -> Unit,
    onPostClick: NavActionHandler,
    onUserClick: NavActionHandler,
) {
    // Scope tied to this composition; unfavorite coroutines started from it are cancelled when the
    // screen leaves.
    val scope = rememberCoroutineScope()
    // Actions are passed positionally, so their order must match the MyFavoritesActions
    // constructor.
    MyFavoritesContent(
        state = model.uiState,
        actions = MyFavoritesActions(
            navigator,
            CoachActionReference2(29, model),
            ViewModelActionFunction(0, model, MyFavoritesViewModel::class.java, "loadMore", "loadMore()V", 0, 0),
            onPostClick,
            onUserClick,
            ViewModelActionRef(10, model),
            { postId: String ->
                scope.launch { model.toggleFavorite(postId) }
            },
        ),
    )
}

/**
 * 首次加载骨架屏（不可滚动的占位网格）
 */
@Composable
fun PlaceholderList() {
    // Same columns, padding and spacing as the real grid so the layout matches, with scrolling
    // turned off.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = Dimens.gridSpacing, top = Dimens.contentTopPadding),
        verticalItemSpacing = Dimens.gridSpacing,
        horizontalArrangement = Arrangement.spacedBy(Dimens.gridSpacing),
        userScrollEnabled = false,
    ) {
        // One box per ratio, four in all; aspectRatio is width over height, so 4/3 gives a box
        // three quarters as tall as wide and 0.8 one 1.25 times as tall.
        items(placeholderAspectRatios.size) { index ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(placeholderAspectRatios[index])
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            )
        }
    }
}

/**
 * 取消收藏按钮
 *
 * @param onClick 点击回调
 * @param modifier 外部修饰符
 */
@Composable
fun UnfavoriteButton(onClick: () -> Unit, modifier: Modifier) {
    // The outer box gives the full touch target and click label; the smaller circle inside is only
    // the visible badge.
    Box(
        modifier = modifier
            .size(Sizes.touchTarget)
            .clickable(onClickLabel = "取消收藏", onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(Sizes.iconContainer)
                .clip(CircleShape)
                .background(OverlayColors.scrim),
            contentAlignment = Alignment.Center,
        ) {
            // No content description, since the parent's click label already names the action.
            Icon(
                imageVector = Icons.Rounded.Favorite,
                contentDescription = null,
                modifier = Modifier.size(IconSizes.small),
                tint = OverlayColors.content,
            )
        }
    }
}
