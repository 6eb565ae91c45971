package app.profile.ui

import androidx.compose.ui.unit.dp

class PaddingLayoutMeasure(
    private val paddingDp: Float,
) : (androidx.compose.ui.layout.MeasureScope, androidx.compose.ui.layout.Measurable, androidx.compose.ui.unit.Constraints) -> androidx.compose.ui.layout.MeasureResult {
    override fun invoke(
        scope: androidx.compose.ui.layout.MeasureScope,
        measurable: androidx.compose.ui.layout.Measurable,
        constraints: androidx.compose.ui.unit.Constraints,
    ): androidx.compose.ui.layout.MeasureResult {
        val padPx = with(scope) { paddingDp.dp.roundToPx() }
        val contentPlaceable = measurable.measure(constraints)
        // 总高 = 内容高加上 padding，不小于 0
        val totalH = (contentPlaceable.height + padPx).coerceAtLeast(0)
        return scope.layout(contentPlaceable.width, totalH) {
            // Content moves down by padPx while the reported height grows by the same amount.
            // For example, 100px content with 16px padding gives height 116, placed at y=16.
            contentPlaceable.placeRelative(0, padPx)
        }
    }
}
