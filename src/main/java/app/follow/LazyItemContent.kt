/*
 * Defines one top-level item lambda that fills the row width, pads it by AppSpacing.md and centres
 * TennisLoading; the same instance is reused wherever a list adds it.
 */
package app.follow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.TennisLoading

/**
 * 列表底部的加载中指示
 */
internal val LoadingMoreItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.md),
        contentAlignment = Alignment.Center
    ) {
        TennisLoading()
    }
}
