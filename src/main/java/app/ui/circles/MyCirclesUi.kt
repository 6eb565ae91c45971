package app.ui.circles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.circles.components.CircleCard
import app.circles.ui.createdCirclesHeader
import app.circles.ui.joinedCirclesHeader
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.EmptyState
import com.cyrovia.app.feature.circles.MyCirclesViewModel
import components.AppTopBar

/** The profile's 我的球圈 (route my_circles, ScreenRouteLambda kind 12): the circles the user created and those they joined. */
object MyCirclesUi {
    /**
     * As ComposeContentLambda kind 1 shows the state: loading, then a failure with retry, an empty list that offers to
     * create a circle, else the created and the joined circles under their headers; a creator's rows count pending requests.
     */
    @Composable
    fun MyCirclesScreen(
        onBack: () -> Unit,
        onCircleClick: (String) -> Unit,
        onCreateCircle: () -> Unit,
        viewModel: MyCirclesViewModel = hiltViewModel(),
    ) {
        val state by viewModel.uiState.collectAsState()
        val empty = state.createdCircles.isEmpty() && state.joinedCircles.isEmpty()
        Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
            AppTopBar("我的球圈", onBack = onBack)
            when {
                state.isLoading && empty -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                state.errorMessage != null && empty ->
                    EmptyState("加载失败", message = "网络不太稳定，请稍后重试", actionLabel = "重试", onAction = viewModel::loadMyCircles)
                empty -> EmptyState("还没加入球圈", message = "在发现页的「球圈」里找同城球友，或者自己建一个", actionLabel = "创建球圈", onAction = onCreateCircle)
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    if (state.createdCircles.isNotEmpty()) {
                        item(key = "created", content = createdCirclesHeader(state))
                        items(state.createdCircles, key = { "created:" + it.id }) { circle ->
                            CircleCard(circle, { onCircleClick(circle.id) }, isCreator = true, pendingRequestCount = state.pendingRequestCounts[circle.id] ?: 0)
                        }
                    }
                    if (state.joinedCircles.isNotEmpty()) {
                        item(key = "joined", content = joinedCirclesHeader(state))
                        items(state.joinedCircles, key = { "joined:" + it.id }) { circle ->
                            CircleCard(circle, { onCircleClick(circle.id) })
                        }
                    }
                }
            }
        }
    }
}
