/*
 * Shows a user's following and followers lists under a tab row, driven by the view model's state.
 * The screen builds one set of callbacks that route tab changes, paging, retries and follow
 * toggles to the view model. It hands only the selected tab's slice of state to FollowUserList.
 * That list picks one of four views in a fixed order and, in the list view, asks for the next page
 * from its footer. Each row turns its user's two follow flags into the button's label.
 */
package app.ui.screens2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import app.follow.FollowCallbacks
import app.follow.FollowListUiState
import app.follow2.FollowListType
import app.follow2.FollowUser
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import app.ui.components.EmptyState
import app.ui.components.TmDivider
import com.cyrovia.app.ui.follow.FollowListViewModel
import components.AppTopBar

/**
 * The follow_list route: a user's following and followers as two tabs, each paged as it scrolls;
 * a row opens the user's profile ([onOpenProfile] with the user id), its button follows or
 * unfollows.
 */
@Composable
fun FollowListScreen(
    onBack: () -> Unit,
    onOpenProfile: (String) -> Unit,
    viewModel: FollowListViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val tabs = FollowListType.entries
    Column(Modifier.fillMaxSize()) {
        AppTopBar(if (state.selectedTab == FollowListType.FOLLOWING) "关注" else "粉丝", onBack = onBack)
        // Tab positions follow the declaration order of FollowListType.entries, so indexOf maps
        // the selected type to its index.
        TabRow(selectedTabIndex = tabs.indexOf(state.selectedTab)) {
            tabs.forEach { type ->
                Tab(
                    selected = type == state.selectedTab,
                    onClick = { viewModel.onTabSelected(type) },
                    text = { Text(if (type == FollowListType.FOLLOWING) "关注" else "粉丝") },
                )
            }
        }
        // Both loaders call loadData with the tab type: paging from the footer passes false, and
        // the retry in the failed state passes true.
        val callbacks = FollowCallbacks(
            onSelectTab = viewModel::onTabSelected,
            onLoadMore = { viewModel.loadData(it, false) },
            onLoadData = { viewModel.loadData(it, true) },
            onOpenProfile = onOpenProfile,
            onToggleFollow = viewModel::toggleFollow,
        )
        FollowUserList(state.selectedTab, state.forTab(state.selectedTab), callbacks)
    }
}

/** One tab's list: its users, a loading footer while more pages remain, or its empty or failed state. */
@Composable
fun FollowUserList(listType: FollowListType, state: FollowListUiState, callbacks: FollowCallbacks) {
    when {
        // The order of the cases matters: an empty tab that is loading shows the spinner even if
        // an error is also set, so a retry in progress replaces the error view.
        state.items.isEmpty() && state.isLoading ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        state.items.isEmpty() && state.error != null ->
            EmptyState("列表没有加载出来", message = state.error, actionLabel = "重试", onAction = { callbacks.onLoadData(listType) })
        state.items.isEmpty() ->
            EmptyState(if (listType == FollowListType.FOLLOWING) "还没有关注任何人" else "还没有粉丝")
        else -> LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by user id, so ids must be unique within a tab, since Compose rejects
            // duplicate keys in one lazy list.
            items(state.items, key = { it.userId }) { user ->
                FollowUserRow(user, { callbacks.onOpenProfile(user.userId) }, { callbacks.onToggleFollow(user, listType) })
                TmDivider()
            }
            // The footer exists only while more pages remain. Its effect is keyed by the item
            // count, so once a page arrives (say the list grows from 20 to 40 users), a footer
            // that is still composed asks for the next page once more.
            if (!state.isEndReached) {
                item(key = "more") {
                    // Composing the footer means the end of the list is on screen: the next page loads.
                    LaunchedEffect(state.items.size) { callbacks.onLoadMore(listType) }
                    Box(Modifier.fillMaxWidth().padding(AppSpacing.md), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }
}

@Composable
internal fun FollowUserRow(user: FollowUser, onClick: () -> Unit, onToggleFollow: () -> Unit) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // A user with no nickname is shown as 球友, and the same text goes to the avatar.
    val name = user.nickname ?: "球友"
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        Avatar(user.avatarUrl, name)
        Column(Modifier.weight(1f)) {
            Text(name, style = typography.bodyStrong, color = colors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The follower count line appears only when the count is known.
            user.followersCount?.let { Text("粉丝 $it", style = typography.caption, color = colors.textTertiary) }
        }
        OutlinedButton(onClick = onToggleFollow) {
            Text(
                when {
                    user.isFollowing && user.isFollowedBy -> "互相关注"
                    user.isFollowing -> "已关注"
                    user.isFollowedBy -> "回关"
                    else -> "关注"
                },
                style = typography.callout,
            )
        }
    }
}
