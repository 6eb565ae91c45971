/*
 * Renders a search screen where the user types a query, runs a search, filters results between
 * users and posts, and opens a result. FeedSearchScreen bundles the navigation handlers and
 * view-model references into a FeedSearchActions and passes it, with the model's uiState, to
 * FeedSearchContent. FeedSearchContent draws the query bar, shows filter tabs once a search has
 * run, and then SearchResultsBody. SearchResultsBody chooses one state in priority order:
 * searching skeletons, the not-yet-searched prompt, an error with retry, no results, or a
 * two-column staggered grid. The UI only reads state; every change goes back through the actions
 * callbacks.
 */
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
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalReduceMotion
import app.format.LocalTmTypography
import app.ui.components.TmBadge
import app.ui.components.AppDivider
import app.ui.components.TmIconButton
import app.ui.components.FormField
import app.ui.components.AppTabRow
import app.ui.components.Avatar
import app.ui.components.BadgeTone
import app.ui.components.EmptyState
import app.ui.components.SectionHeader
import app.ui.components.Skeletons
import app.ui.components.TennisBall
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import feedback.PressFeedback
import app.ui.modifier.appClickable
import app.di.factory.NavigationAction
import app.coach.ui2.CoachActionReference2
import app.navigation.NavActionHandler
import com.cyrovia.app.data.repository.FeedSearchUser
import com.cyrovia.app.feature.feed.FeedSearchViewModel

/**
 * The list order is the tab order, and FeedSearchContent maps a tab index back to its filter
 * through this list, so each label must stay paired with its filter.
 */
val filterOptions: List<Pair<FeedFilter, String>> =
    listOf(
        FeedFilter.ALL to "全部",
        FeedFilter.USERS to "球友",
        FeedFilter.POSTS to "动态",
    )

@Composable
fun FeedSearchContent(state: FeedSearchUiState, actions: FeedSearchActions) {
    val query = state.query
    val searchIcon = Icons.Filled.Search

    Column(modifier = Modifier.fillMaxSize().background(LocalAppColors.current.bg)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.statusBars)
                .heightIn(min = AppSizes.topBar)
                .padding(end = AppSpacing.gutter),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TmIconButton(
                icon = Icons.Filled.ArrowBack,
                contentDescription = "返回",
                onClick = { actions.onBack() }
            )
            // Weight 1f gives the field all width left after the back button, and the Box lets the
            // searching indicator sit on top of the field.
            Box(modifier = Modifier.weight(1f)) {
                // The clear button appears only while the query is non-empty; it sends an empty
                // query through onQueryChange and does not call onSearch.
                FormField(
                    value = query,
                    onValueChange = { actions.onQueryChange(it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = "搜索球友昵称、动态内容",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { actions.onSearch() }),
                    leadingIcon = searchIcon,
                    trailingIcon = if (query.isNotEmpty()) {
                        { TmIconButton(Icons.Filled.Close, "清除", { actions.onQueryChange("") }) }
                    } else {
                        null
                    }
                )
                // While a search runs, the indicator is drawn over the start of the field, where
                // the leading search icon sits.
                if (state.isSearching) {
                    SearchingBallIndicator(modifier = Modifier.align(Alignment.CenterStart).padding(start = AppSpacing.medium))
                }
            }
        }
        // Filter tabs stay hidden until the first search has completed, matching the prompt that
        // SearchResultsBody shows before then.
        if (state.hasSearched) {
            val labels = filterOptions.map { it.second }
            // If selectedFilter is not in filterOptions, indexOfFirst returns -1 and the first tab
            // is highlighted instead of passing an invalid index.
            val selIdx = filterOptions.indexOfFirst { it.first == state.selectedFilter }.let { if (it < 0) 0 else it }
            // A selected index is mapped back to its filter, so tapping index 2 sends
            // FeedFilter.POSTS to onFilter.
            AppTabRow(
                tabs = labels,
                selectedIndex = selIdx,
                onSelect = { index -> actions.onFilter(filterOptions[index].first) },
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
    navigateBack: NavigationAction,
    onNavigateToSpaceDetail: NavActionHandler,
    onNavigateToUserHome: NavActionHandler
) {
    // The arguments are positional, so their order must match the FeedSearchActions constructor;
    // every model reference wraps the same view model.
    val actions = FeedSearchActions(
        navigateBack,
        ViewModelActionRef(7, model),
        CoachActionReference2(28, model),
        ViewModelActionRef(8, model),
        onNavigateToSpaceDetail,
        onNavigateToUserHome,
        ViewModelActionRef(9, model)
    )
    // uiState is read directly here, so recomposition depends on how the view model exposes it.
    FeedSearchContent(state = model.uiState, actions = actions)
}

@Composable
fun SearchResultsBody(state: FeedSearchUiState, actions: FeedSearchActions) {
    // A section is shown only if the filter allows it and it has items. With USERS selected, no
    // users and some posts, both flags are false and the no-results state appears.
    val showUsers = state.selectedFilter != FeedFilter.POSTS && state.users.isNotEmpty()
    val showPosts = state.selectedFilter != FeedFilter.USERS && state.posts.isNotEmpty()

    // Branch order matters. isSearching comes first, so results from an earlier search are
    // replaced by skeletons during a new one. The error is checked before emptiness, so a failure
    // never reads as "no results".
    when {
        state.isSearching -> Column(
            modifier = Modifier.padding(horizontal = AppSpacing.gutter, vertical = AppSpacing.small),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)
        ) {
            // Five identical placeholder cards stand in for results while searching.
            repeat(5) {
                Skeletons.CardPlaceholder()
            }
        }
        !state.hasSearched -> EmptyState(
            title = "搜搜看",
            message = "输入关键词，查找球友昵称和动态内容",
            icon = Icons.Filled.Search
        )
        // Retry reuses the same onSearch callback as the keyboard search action.
        state.errorMessage != null -> EmptyState(
            title = "搜索失败",
            message = state.errorMessage,
            icon = Icons.Filled.Warning,
            actionLabel = "重试",
            onAction = actions.onSearch
        )
        !showUsers && !showPosts -> EmptyState(
                title = "没有找到相关结果",
                message = "换个关键词试试",
                icon = Icons.Filled.Search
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
                // Section headers span both columns, so each section starts on its own row.
                item(span = StaggeredGridItemSpan.FullLine) {
                    SectionHeader("球友")
                }
                // User rows also span the full width, giving a single-column list inside the
                // two-column grid. Compose lazy layouts require unique keys, so each userId in
                // users must be distinct.
                items(state.users, key = { it.userId }, span = { StaggeredGridItemSpan.FullLine }) { user ->
                    UserResultItem(
                        user = user,
                        onClick = { actions.onAuthorClick(user.userId) })
                }
            }
            if (showPosts) {
                item(span = StaggeredGridItemSpan.FullLine) {
                    SectionHeader("动态")
                }
                // Post cards have no span, so each fills one column and the posts flow into two
                // staggered columns; keys come from the post id.
                items(state.posts, key = { it.id }) { space ->
                    PostCard(
                        model = FeedPostHelper.toCardModel(space),
                        onClick = { actions.onPostClick(space) },
                        onLike = { actions.onLike(space.id) },
                        onAuthor = {}
                    )
                }
            }
        }
    }
}

@Composable
fun SearchingBallIndicator(modifier: Modifier) {
    // With reduce motion on, no transition is created and rotation stays null, so the ball is
    // drawn at 0 degrees.
    val reduceMotion = LocalReduceMotion.current
    val rotation = if (reduceMotion) null else {
        val transition = rememberInfiniteTransition(label = "searchingBall")
        // A linear 1000 ms tween from 0 to 360 that restarts each cycle turns the ball one full
        // turn per second at constant speed.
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
            .background(LocalAppColors.current.surfaceMuted)
            .semantics { contentDescription = "搜索中" },
        contentAlignment = Alignment.Center
    ) {
        // The rotation value is read inside the graphicsLayer block, so each animation frame
        // updates only the layer and does not recompose.
        TennisBall(
            modifier = Modifier
                .size(Dimens.medium)
                .graphicsLayer { rotationZ = rotation?.value ?: 0f }
        )
    }
}

@Composable
fun UserResultItem(user: FeedSearchUser, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    val type = LocalTmTypography.current
    // A null or blank nickname falls back to a label built from the last four characters of
    // userId; for userId "u123456789" that is "6789". takeLast returns the whole id when it is
    // shorter than four characters.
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
            // The URL is trimmed and trailing slashes are removed first, so "…/pic/" becomes
            // "…/pic/avatar200" rather than "…//avatar200". The contains check stops the suffix
            // from being added twice.
            if ((url.contains("://media.sportsapp.example") || url.contains("://share.sportsapp.example")) &&
                !url.contains("/avatar200")
            ) {
                url + "/avatar200"
            } else {
                url
            }
        }
        // A null or blank avatarUrl reaches Avatar as null, along with the display name.
        Avatar(avatarUrl, displayName, AppSizes.avatar)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.small)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f lets a long name ellipsize on one line while the official badge keeps
                // its space.
                Text(
                    text = displayName,
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = type.bodyStrong
                )
                if (user.isOfficial) {
                    TmBadge("官方", tone = BadgeTone.Green)
                }
            }
            // The subtitle shows the introduction, or the follower count when the introduction is
            // null or blank.
            Text(
                text = user.introduction?.takeIf { it.isNotBlank() } ?: "粉丝 ${user.followersCount}",
                color = colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = type.body
            )
        }
    }
}
