package app.feed2

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import app.format.Dimens
import app.format.toTextStyle
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.AppTheme
import app.ui.components.AppBadge
import app.ui.components.AppDivider
import app.ui.components.AppIconButton
import app.ui.components.AppSearchField
import app.ui.components.AppTabRow
import app.ui.components.Avatar
import app.ui.components.BadgeTone
import app.ui.components.ClearQueryButton
import app.ui.components.EmptyState
import app.ui.components.SectionHeader
import app.ui.components.Skeletons
import app.ui.components.TennisBall
import app.ui.icons.SearchIcons
import feedback.PressFeedback
import app.ui.modifier.appClickable
import app.ui.screen.ScreenHelpers
import app.ui.support.MiscHelpers
import app.ui.util.ComposeUtils
import com.cyrovia.app.data.repository.UserSummary
import com.cyrovia.app.feature.feed.FeedSearchViewModel

val filterOptions: List<Pair<FeedFilter, String>> =
    listOf(
        FeedFilter.ALL to "全部",
        FeedFilter.USERS to "球友",
        FeedFilter.POSTS to "动态",
    )

@Composable
fun FeedSearchContent(state: FeedSearchUiState, actions: FeedSearchActions) {
    val query = state.query
    val searchIcon = SearchIcons.getSearchIcon()

    Column(modifier = Modifier.fillMaxSize().background(AppTheme.colors.bg)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.statusBars)
                .heightIn(min = AppSizes.topBar)
                .padding(end = AppSpacing.gutter),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppIconButton(
                icon = ComposeUtils.arrowBack(),
                contentDescription = "返回",
                onClick = actions.onBack
            )
            Box(modifier = Modifier.weight(1f)) {
                AppSearchField(
                    value = query,
                    onValueChange = actions.onQueryChanged,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = "搜索球友昵称、动态内容",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { actions.onSearch() }),
                    leadingIcon = searchIcon,
                    trailingContent = if (query.isNotEmpty()) {
                        { ClearQueryButton(onClick = { actions.onQueryChanged("") }) }
                    } else {
                        null
                    }
                )
                // Declared after the field, so it draws on top of the field's leading edge while a
                // search runs.
                if (state.isSearching) {
                    SearchingBallIndicator(modifier = Modifier.align(Alignment.CenterStart).padding(start = AppSpacing.medium))
                }
            }
        }
        // Filter tabs appear only once a search has been made.
        if (state.hasSearched) {
            val labels = filterOptions.map { it.second }
            // indexOfFirst gives -1 when the filter has no tab, so it is clamped to 0 to keep
            // AppTabRow's index valid.
            val selIdx = filterOptions.indexOfFirst { it.first == state.selectedFilter }.let { if (it < 0) 0 else it }
            AppTabRow(
                tabs = labels,
                selectedIndex = selIdx,
                onTabSelected = { index -> actions.onFilterSelected(filterOptions[index].first) },
                modifier = Modifier.padding(horizontal = AppSpacing.gutter)
            )
            AppDivider()
        }
        SearchResultsBody(state, actions)
    }
}

@Composable
fun FeedSearchScreen(
    model: FeedSearchViewModel = hiltViewModel(),
    navigateBack: () -> Unit,
    onNavigateToSpaceDetail: (String) -> Unit,
    onNavigateToUserHome: (String) -> Unit
) {
    // Arguments are positional, so their order must match FeedSearchActions' parameters.
    val actions = FeedSearchActions(
        navigateBack,
        model::onQueryChanged,
        model::search,
        model::selectFilter,
        onNavigateToSpaceDetail,
        onNavigateToUserHome,
        model::toggleLike
    )
    FeedSearchContent(state = model.uiState, actions = actions)
}

@Composable
fun SearchResultsBody(state: FeedSearchUiState, actions: FeedSearchActions) {
    // ALL shows both sections. Each section is also hidden when its own list is empty.
    val showUsers = state.selectedFilter != FeedFilter.POSTS && state.users.isNotEmpty()
    val showPosts = state.selectedFilter != FeedFilter.USERS && state.posts.isNotEmpty()

    // Branch order matters. Skeletons win while a search runs, even over an earlier error or
    // earlier results. The error check comes before the empty check so a failure is never shown as
    // "no results".
    when {
        state.isSearching -> Column(
            modifier = Modifier.padding(horizontal = AppSpacing.gutter, vertical = AppSpacing.small),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)
        ) {
            // Shows a fixed five placeholder rows regardless of how many results arrive.
            repeat(5) {
                Skeletons.ListItem()
            }
        }
        !state.hasSearched -> EmptyState(
            title = "搜搜看",
            message = "输入关键词，查找球友昵称和动态内容",
            icon = SearchIcons.getSearchIcon()
        )
        state.errorMessage != null -> EmptyState(
            title = "搜索失败",
            message = state.errorMessage,
            icon = ScreenHelpers.getCloudOffIcon(),
            actionLabel = "重试",
            onAction = actions.onSearch
        )
        // Only reached after a search has finished without error, with nothing to show under the
        // selected filter.
        !showUsers && !showPosts -> EmptyState(
                title = "没有找到相关结果",
                message = "换个关键词试试",
                icon = MiscHelpers.getSearchOffIcon()
            )
        else -> LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = AppSpacing.gutter,
                top = AppSpacing.small,
                end = AppSpacing.gutter,
                bottom = AppSpacing.large
            ),
            verticalItemSpacing = AppSpacing.small,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)
        ) {
            if (showUsers) {
                // Headers and user rows span both columns. Posts take one column each and stagger.
                item(span = StaggeredGridItemSpan.FullLine) {
                    SectionHeader("球友")
                }
                // Lazy grid keys must be unique across the whole grid, including post keys, so a
                // userId must never equal a spaceId.
                items(state.users, key = { it.userId }, span = { StaggeredGridItemSpan.FullLine }) { user ->
                    UserResultItem(
                        user = user,
                        onClick = { actions.onOpenUser(user.userId) })
                }
            }
            if (showPosts) {
                item(span = StaggeredGridItemSpan.FullLine) {
                    SectionHeader("动态")
                }
                items(state.posts, key = { it.spaceId }) { space ->
                    FeedSpaceCard(
                        space = space,
                        onClick = { actions.onOpenSpace(space.spaceId) },
                        onLike = { actions.onToggleLike(space.spaceId) },
                        onFollow = {}
                    )
                }
            }
        }
    }
}

@Composable
fun SearchingBallIndicator(modifier: Modifier) {
    val reduceMotion = AppTheme.reduceMotion
    // With reduced motion no transition is created and the ball stays at 0 degrees.
    val rotation = if (reduceMotion) null else {
        val transition = rememberInfiniteTransition(label = "searchingBall")
        // Goes from 0 to 360 degrees in 1000 ms with linear easing, which gives one steady turn
        // per second. Restarting at 0 is seamless because 360 and 0 are the same angle.
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "searchingBallAngle"
        )
    }
    Box(
        modifier = modifier
            .size(Dimens.large)
            .background(AppTheme.colors.surfaceMuted)
            .semantics { contentDescription = "搜索中" },
        contentAlignment = Alignment.Center
    ) {
        TennisBall(
            modifier = Modifier
                .size(Dimens.medium)
                .graphicsLayer { rotationZ = rotation?.value ?: 0f }
        )
    }
}

@Composable
fun UserResultItem(user: UserSummary, onClick: () -> Unit) {
    val colors = AppTheme.colors
    val type = AppTheme.typography
    // When the nickname is blank, the fallback uses the last 4 characters of userId. For example,
    // "u12345678" gives "球友 5678". Ids shorter than 4 characters are used whole.
    val displayName = user.nickname?.takeIf { it.isNotBlank() } ?: "球友 ${user.userId.takeLast(4)}"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = AppSizes.listItem)
            .appClickable(onClick = onClick, feedback = PressFeedback.None, onClickLabel = "看主页")
            .padding(vertical = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Links on the app's media hosts get the avatar-sized variant appended.
        val avatarUrl = user.avatarUrl?.takeIf { it.isNotBlank() }?.let { raw ->
            val url = raw.trim().trimEnd('/')
            // The trailing slash is trimmed first so the suffix joins with exactly one slash, and
            // links already containing "/avatar200" are left alone so it is never appended twice.
            // For example, ".../u/42/" on one of these hosts becomes ".../u/42/avatar200".
            if ((url.contains("://media.sportsapp.example") || url.contains("://share.sportsapp.example")) &&
                !url.contains("/avatar200")
            ) {
                url + "/avatar200"
            } else {
                url
            }
        }
        Avatar(avatarUrl, displayName, AppSizes.avatar)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.small)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = displayName,
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = type.nickname
                )
                if (user.official) {
                    AppBadge("官方", tone = BadgeTone.Green)
                }
            }
            Text(
                text = user.introduction?.takeIf { it.isNotBlank() } ?: "粉丝 ${user.followersCount}",
                color = colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = toTextStyle(type.bodyStrong)
            )
        }
    }
}
