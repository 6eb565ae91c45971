/*
 * Builds section-header item content for a circles list. Each header shows a fixed title and the
 * size of its list in MyCirclesUiState as the subtitle; for example, three created circles give "3
 * 个".
 */
package app.circles.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.SectionHeader

fun createdCirclesHeader(state: MyCirclesUiState): @Composable LazyItemScope.() -> Unit = {
    SectionHeader(
        title = "我创建的",
        subtitle = "${state.createdCircles.size} 个"
    )
}

/**
 * Top padding is md when a created-circles section sits above this header, and xxs otherwise.
 */
fun joinedCirclesHeader(state: MyCirclesUiState): @Composable LazyItemScope.() -> Unit = {
    SectionHeader(
        title = "我加入的",
        modifier = Modifier.padding(top = if (state.createdCircles.isNotEmpty()) AppSpacing.md else AppSpacing.xxs),
        subtitle = "${state.joinedCircles.size} 个"
    )
}
