/*
 * Shows an empty state whose icon is a vector speech bubble drawn as three subpaths: an outline, a
 * bar and a pencil. The vector is built once and then served from cachedRateReviewIcon.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Uses the fixed title string as it stands, with the icon drawn below.
 */
val NoAttendedStudentsContent: @Composable () -> Unit = {
    EmptyState(title = "\u6ca1\u6709\u5230\u8bfe\u7684\u5b66\u5458", icon = RateReviewIcon())
}

/**
 * The builder runs only while the cache is null, and its result is stored by also. Composition
 * does not remember it, so the shared cache is the only reuse.
 */
@Composable
private fun RateReviewIcon(): ImageVector =
    cachedRateReviewIcon ?: ImageVector.Builder(
        name = "Outlined.RateReview",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
    ).apply {
        // The outer bubble has its tail running from (2,22) to (6,18). The inner outline starting
        // at (20,16) is wound the opposite way, so under the default nonzero fill its interior
        // stays unfilled.
        path(fill = SolidColor(Color.Black)) {
            moveTo(20.0f, 2.0f)
            lineTo(4.0f, 2.0f)
            curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
            lineTo(2.0f, 22.0f)
            lineToRelative(4.0f, -4.0f)
            horizontalLineToRelative(14.0f)
            curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            lineTo(22.0f, 4.0f)
            curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            moveTo(20.0f, 16.0f)
            lineTo(5.17f, 16.0f)
            lineToRelative(-0.59f, 0.59f)
            lineToRelative(-0.58f, 0.58f)
            lineTo(4.0f, 4.0f)
            horizontalLineToRelative(16.0f)
            verticalLineToRelative(12.0f)
            close()
            // The short bar runs from x 10.5 to 18, two units tall.
            moveTo(10.5f, 14.0f)
            lineTo(18.0f, 14.0f)
            verticalLineToRelative(-2.0f)
            horizontalLineToRelative(-5.5f)
            close()
            // The pencil's tip is at (6,14) and its end is rounded at (14.36,8.13).
            moveTo(14.36f, 8.13f)
            curveToRelative(0.2f, -0.2f, 0.2f, -0.51f, 0.0f, -0.71f)
            lineToRelative(-1.77f, -1.77f)
            curveToRelative(-0.2f, -0.2f, -0.51f, -0.2f, -0.71f, 0.0f)
            lineTo(6.0f, 11.53f)
            lineTo(6.0f, 14.0f)
            horizontalLineToRelative(2.47f)
            lineToRelative(5.89f, -5.87f)
            close()
        }
    }.build().also { cachedRateReviewIcon = it }
