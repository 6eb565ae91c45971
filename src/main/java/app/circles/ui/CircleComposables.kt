/*
 * Renders the circles plaza. CirclesScreen turns the view model's CirclesUiState into a
 * CirclesPlazaState and an EmptyStateActions bundle, and CircleListScreen draws a pull-to-refresh
 * column with a search box above a LazyColumn. The list shows either search results alone, or an
 * error or empty card followed by coach circles and then user circles. Each row is a CircleItem
 * whose tap passes the circle id to the nav handler. CircleItem and CircleBanner get their avatars
 * from circleAvatarUrl, and a lifecycle flag refetches when the user returns to the screen.
 */
package app.circles.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import app.ui.components.EmptyState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.di.factory.NavigationAction
import app.feed.FeedUiHelpers
import app.format.StatusBarTheme
import app.navigation.NavActionHandler
import app.theme.AppSizes
import app.theme.AppSpacing
import app.ui.components.ClickableCard
import components.PullRefreshBox
import app.ui.components.SearchBox
import app.ui.components.NetworkImage
import circleui.CirclesUiState
import com.cyrovia.app.feature.circles.CirclesViewModel
import com.cyrovia.app.model.Circle
import media2.MediaUrls

/**
 * Used by both CircleItem and CircleBanner, so list rows and banner cards show avatars at the same
 * size: twice the theme's icon container.
 */
val CircleAvatarSize = AppSizes.iconContainer * 2

/**
 * Card row with the avatar, a medium gap and the circle name. avatarUrl defaults to
 * circleAvatarUrl(circle), so callers pass it only to override the image.
 */
@Composable
fun CircleItem(
    circle: Circle,
    onClick: () -> Unit,
    modifier: Modifier,
    avatarUrl: String = circleAvatarUrl(circle)
) {
    val colors = StatusBarTheme.localLightColors.current
    val typography = StatusBarTheme.localDarkColors.current

    ClickableCard(
        modifier = modifier.fillMaxWidth(),
        onClick = onClick,
        content = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NetworkImage(
                    modifier = Modifier.size(CircleAvatarSize),
                    url = avatarUrl,
                    contentDescription = "Circle Avatar",
                )
                Spacer(modifier = Modifier.width(AppSpacing.md))
                Text(
                    text = circle.name,
                    style = typography.title,
                    color = colors.textPrimary
                )
            }
        }
    )
}

@Composable
fun CircleListScreen(
    state: CirclesPlazaState,
    actions: EmptyStateActions,
    listState: LazyListState,
    modifier: Modifier = Modifier,
) {
    val colors = StatusBarTheme.localLightColors.current
    val keyboardState = FeedUiHelpers.rememberDraftState()

    PullRefreshBox(
        refreshing = state.isRefreshing,
        onRefresh = actions.refresh,
        modifier = modifier
    ) {
        // The pointerInput block is keyed on keyboard visibility, so it restarts whenever the
        // keyboard shows or hides. While the keyboard is hidden the block installs no tap detector
        // and taps reach the children; while it is shown, any tap on the column dismisses it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(keyboardState.isKeyboardVisible) {
                    // 键盘显示时点击空白处收起键盘
                    if (keyboardState.isKeyboardVisible) {
                        detectTapGestures {
                            keyboardState.dismissKeyboard()
                        }
                    }
                }
        ) {
            // Clearing sends an empty string through the same callback as typing, so both reach
            // the view model the same way.
            SearchBox(
                value = state.query,
                onValueChange = actions.searchQueryChange,
                onClear = { actions.searchQueryChange("") },
                modifier = Modifier.fillMaxWidth()
            )

            // 搜索中展示搜索结果，否则分两块展示
            val searchResults = state.searchResults
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                // A non-null searchResults list replaces both sections, even when it is empty, and
                // then no empty-state card is shown. Null means no search is active, and the
                // sectioned view below is drawn.
                if (searchResults != null) {
                    items(
                        items = searchResults,
                        key = { circle -> circle.id }
                    ) { circle ->
                        CircleItem(
                            circle = circle,
                            onClick = { actions.runAction(circle.id) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                } else {
                    // CircleEmptyOrErrorState: with no circle to list, the load error offers 重试, the empty state 创建球圈.
                    if (state.status == CirclesPlazaStatus.Error) item {
                        // CirclesScreen pairs Error with empty lists, so this card is the only
                        // row. Its retry button reuses the refresh action.
                        EmptyState("加载失败", message = "网络不太稳定，请稍后重试", icon = Icons.Rounded.CloudOff, actionLabel = "重试", onAction = actions.refresh)
                    } else if (state.status == CirclesPlazaStatus.Content && state.coachCircles.isEmpty() && state.userCircles.isEmpty()) item {
                        // This branch is reached for Content with both lists empty, which
                        // CirclesScreen also produces for Idle. Loading matches neither branch, so
                        // the list stays blank until data or an error arrives.
                        EmptyState("还没有球圈", message = "建一个球圈，把常一起打球的人聚在一起", icon = Icons.Rounded.Group, actionLabel = "创建球圈", onAction = { actions.navigation() })
                    }
                    // Keys carry a coach_ or member_ prefix so a circle that is in both lists
                    // still gets two distinct keys, since LazyColumn fails on duplicate keys. The
                    // search branch is a single list and keys by the bare id.
                    items(
                        items = state.coachCircles,
                        key = { circle -> "coach_${circle.id}" }
                    ) { circle ->
                        CircleItem(
                            circle = circle,
                            onClick = { actions.runAction(circle.id) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    items(
                        items = state.userCircles,
                        key = { circle -> "member_${circle.id}" }
                    ) { circle ->
                        CircleItem(
                            circle = circle,
                            onClick = { actions.runAction(circle.id) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun CirclesScreen(
    navigation: NavigationAction,
    navHandler: NavActionHandler,
    model: CirclesViewModel = hiltViewModel()
) {
    val screenState by model.uiState.collectAsState()
    // Coming back to the page (from a circle, one disbanded among them) fetches the circles again; the first showing is
    // the view model's own load, and paging back to it from the other feed tabs keeps what it shows.
    var left by rememberSaveable { mutableStateOf(false) }
    // The effect runs on each resume. onPauseOrDispose sets left only when the lifecycle has
    // really dropped below RESUMED. A pause followed by a resume therefore refetches once and
    // resets the flag. Leaving composition while the lifecycle is still resumed keeps left false
    // and skips the refresh.
    LifecycleResumeEffect(model) {
        if (left) model.refresh()
        left = false
        onPauseOrDispose { left = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }
    }
    // Every non-loaded state maps to empty lists, an empty query and null search results, so the
    // list renders empty. The view model shows a refresh as Loading, so no indicator is kept.
    val plazaState = CirclesPlazaState(
        status = when (screenState) {
            is CirclesUiState.Loading -> CirclesPlazaStatus.Loading
            is CirclesUiState.Error -> CirclesPlazaStatus.Error
            is CirclesUiState.Loaded, is CirclesUiState.Idle -> CirclesPlazaStatus.Content
        },
        coachCircles = (screenState as? CirclesUiState.Loaded)?.coachCircles ?: emptyList(),
        userCircles = (screenState as? CirclesUiState.Loaded)?.userCircles ?: emptyList(),
        query = (screenState as? CirclesUiState.Loaded)?.searchQuery.orEmpty(),
        searchResults = (screenState as? CirclesUiState.Loaded)
            ?.takeIf { it.isSearching }
            ?.searchResults,
        isRefreshing = false,
    )
    // runAction passes a tapped circle's id to the nav handler. navigation is invoked by the empty
    // state's create-circle button.
    val actions = EmptyStateActions(
        refresh = model::refresh,
        runAction = { navHandler(it) },
        searchQueryChange = model::onSearchQueryChanged,
        navigation = navigation,
        navHandler = navHandler
    )

    // The scroll state is held here, outside CircleListScreen, so it lives as long as this screen
    // does. rememberLazyListState also saves the position across recreation.
    val listState = rememberLazyListState()

    CircleListScreen(
        state = plazaState,
        actions = actions,
        listState = listState
    )
}

/**
 * 圈子头像卡片，点击时触发 [onClick]
 *
 * @param circle 圈子信息
 * @param onClick 点击回调
 */
@Composable
fun CircleBanner(circle: Circle, onClick: () -> Unit) {
    // The card itself takes the avatar size and the image fills it, so the whole banner is the tap
    // target.
    ClickableCard(
        modifier = Modifier.size(CircleAvatarSize),
        onClick = onClick,
        content = {
            NetworkImage(
                modifier = Modifier.fillMaxSize(),
                url = circleAvatarUrl(circle),
                contentDescription = "Circle Avatar",
            )
        }
    )
}

/**
 * Used when normalize returns null for the avatar file id; a fixed default avatar URL is
 * shown instead.
 */
fun circleAvatarUrl(circle: Circle): String {
    return MediaUrls.normalize(circle.avatarFileId)
        ?: "https://share.circles.example/default/default_avatar.png/avatar200"
}
