package app.ui.circles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import app.circles.ui.CloudOff
import app.circles.ui.Group
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.circles.ui.CircleItem
import app.circles.components.CircleCard
import app.circles.ui.createdCirclesHeader
import app.circles.ui.joinedCirclesHeader
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.EmptyState
import components.AppTopBar
import components.LoadingIndicator
import com.cyrovia.app.feature.circles.MyCirclesViewModel

/** "我的球圈": the circles the user created and those they joined (profile tab; ScreenRouteLambda kind 12). */
object MyCirclesUi {
    /** A circle opens its detail ([onOpenCircle] gets its id); with no circle yet, the empty state offers [onCreate]. */
    @Composable
    fun MyCirclesScreen(
        onBack: () -> Unit,
        onOpenCircle: (String) -> Unit,
        onCreate: () -> Unit,
        model: MyCirclesViewModel = hiltViewModel(),
    ) {
        val state by model.uiState.collectAsState()
        // Coming back to the screen (from a circle or from creating one) fetches the lists again; the first showing is
        // the view model's own load.
        var shown by rememberSaveable { mutableStateOf(false) }
        LifecycleResumeEffect(model) {
            if (shown) model.loadMyCircles()
            shown = true
            onPauseOrDispose {}
        }
        // As ComposeContentLambda case 1: loading, the error and the empty state show only while both lists are empty.
        val empty = state.createdCircles.isEmpty() && state.joinedCircles.isEmpty()
        Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
            AppTopBar(title = "我的球圈", onBack = onBack)
            when {
                state.isLoading && empty -> LoadingIndicator()
                state.errorMessage != null && empty -> EmptyState(
                    "加载失败", message = "网络不太稳定，请稍后重试", icon = Icons.Rounded.CloudOff,
                    actionLabel = "重试", onAction = model::loadMyCircles,
                )
                empty -> EmptyState(
                    "还没加入球圈", message = "在发现页的「球圈」里找同城球友，或者自己建一个", icon = Icons.Rounded.Group,
                    actionLabel = "创建球圈", onAction = onCreate,
                )
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(AppSpacing.screenHorizontal, AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    if (state.createdCircles.isNotEmpty()) {
                        item(content = createdCirclesHeader(state))
                        // A creator's card shows the circle's pending join requests (CircleCard, as ComposeContentLambda lists them).
                        items(state.createdCircles, key = { "created_${it.id}" }) { circle ->
                            CircleCard(circle, { onOpenCircle(circle.id) }, Modifier.fillMaxWidth(), true, state.pendingRequestCounts[circle.id] ?: 0)
                        }
                    }
                    if (state.joinedCircles.isNotEmpty()) {
                        item(content = joinedCirclesHeader(state))
                        items(state.joinedCircles, key = { "joined_${it.id}" }) { circle ->
                            CircleItem(circle, { onOpenCircle(circle.id) }, Modifier.fillMaxWidth())
                        }
                    }
                }
            }
        }
    }
}
