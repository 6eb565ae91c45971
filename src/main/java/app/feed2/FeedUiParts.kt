package app.feed2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Create
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppShapes
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.theme.Spacing
import app.ui.components.AppTabRow
import app.ui.components.RemoteImage
import app.ui.modifier.appClickable
import app.ui.modifiers.tmShadow
import feedback.ClickFeedback
import kotlin.math.roundToInt
import tokens.Elevations

/** Height of the feed's tab row, open and collapsed while a page's grid scrolls down. */
object TabBarHeights {
    val max = 56.dp
    val min = 40.dp
}

/** Pencil icon of the feed's new-post actions. */
fun newPostIcon(): ImageVector = Icons.Outlined.Create

/** Placeholder for the view-count eye (a solid dot): Material's core set has no eye icon. */
fun viewsIcon(): ImageVector = ImageVector.Builder("views", 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(androidx.compose.ui.graphics.Color.Black)) {
    moveTo(12f, 6f)
    arcToRelative(6f, 6f, 0f, true, true, 0f, 12f)
    arcToRelative(6f, 6f, 0f, true, true, 0f, -12f)
    close()
}.build()

/**
 * How far, in px, the tab row has collapsed as [state] scrolls: 0 at the top, down to minus
 * [collapseRange] once the grid has scrolled that far, where the row rests at [collapsedHeight].
 */
@Composable
fun rememberCollapseOffset(state: LazyStaggeredGridState, collapseRange: Dp, collapsedHeight: Dp): State<Float> {
    val rangePx = with(LocalDensity.current) { collapseRange.toPx() }
    return remember(state, rangePx, collapsedHeight) {
        derivedStateOf {
            if (state.firstVisibleItemIndex > 0) -rangePx
            else -state.firstVisibleItemScrollOffset.toFloat().coerceAtMost(rangePx)
        }
    }
}

/** The feed's tabs with [action] at the end; the row gives up [collapse] px of its height. */
@Composable
fun FeedTabRow(
    titles: List<String>,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    collapse: () -> Float,
    action: @Composable () -> Unit,
) {
    Row(
        modifier = modifier
            .clipToBounds()
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                val height = (placeable.height + collapse()).roundToInt().coerceIn(0, placeable.height)
                layout(placeable.width, height) { placeable.place(0, height - placeable.height) }
            }
            .background(LocalAppColors.current.background)
            .fillMaxWidth()
            .height(TabBarHeights.max),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppTabRow(titles, selectedIndex, onTabClick, Modifier.weight(1f))
        action()
    }
}

/** Heart and count; [format] turns the count into its label (null hides it). */
@Composable
fun LikeButton(liked: Boolean, count: Int, onClick: () -> Unit, iconSize: Dp, format: (Int) -> String?) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier.clickable(onClick = onClick).padding(Spacing.xs),
        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (liked) Icons.Outlined.Favorite else Icons.Outlined.FavoriteBorder,
            contentDescription = if (liked) "取消点赞" else "点赞",
            modifier = Modifier.size(iconSize),
            tint = if (liked) colors.danger else colors.textSecondary,
        )
        format(count)?.let { Text(it, color = colors.textSecondary, style = LocalAppTypography.current.caption) }
    }
}

/** A post card led by its cover image: [overlay] is drawn over the cover, [footer] below the title. */
@Composable
fun CoverCard(
    cover: Any?,
    modifier: Modifier,
    aspectRatio: Float,
    title: String?,
    contentDescription: String,
    onClick: () -> Unit,
    coverModifier: Modifier,
    overlay: @Composable BoxScope.() -> Unit,
    footer: @Composable () -> Unit,
) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier
            .appClickable(onClick = onClick, feedback = ClickFeedback.Card)
            .tmShadow(Elevations.card, AppShapes.card, colors.surface)
            .clip(AppShapes.card)
            .background(colors.surface),
    ) {
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio)) {
            RemoteImage(cover?.toString(), contentDescription, coverModifier.fillMaxSize())
            overlay()
        }
        Column(modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.sm)) {
            if (title != null) {
                Text(title, color = colors.textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis, style = LocalAppTypography.current.body)
            }
            footer()
        }
    }
}
