package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import app.format.StatusBarTheme
import app.theme.LocalAppColors
import app.ui.components.TmListItem

/** Previews: the app theme in light colours around a plain surface. */
object AppPreview {
    @Composable
    fun Surface(content: @Composable () -> Unit) {
        StatusBarTheme.tmTheme(isDark = false) {
            Surface(color = LocalAppColors.current.background) { content() }
        }
    }
}

/**
 * A top bar over a scrolling page: its background fades in with [backgroundAlpha] and its title
 * with [titleAlpha], both read at draw time so scrolling does not recompose the bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollapsingTopBar(
    title: String,
    modifier: Modifier = Modifier,
    titleAlpha: () -> Float,
    centerTitle: Boolean,
    backgroundAlpha: () -> Float,
    actions: @Composable RowScope.() -> Unit,
) {
    val colors = LocalAppColors.current
    Box(modifier.fillMaxWidth()) {
        Box(Modifier.matchParentSize().graphicsLayer { alpha = backgroundAlpha() }.background(colors.surface))
        val barColors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
        val titleContent = @Composable {
            Text(title, Modifier.graphicsLayer { alpha = titleAlpha() }, color = colors.textPrimary, maxLines = 1)
        }
        if (centerTitle) {
            CenterAlignedTopAppBar(title = titleContent, actions = actions, colors = barColors)
        } else {
            TopAppBar(title = titleContent, actions = actions, colors = barColors)
        }
    }
}

/** A list row with an icon, an optional value and an unread count shown after the title. */
@Composable
fun ListRow(
    title: String,
    onClick: () -> Unit,
    subtitle: String?,
    icon: ImageVector,
    value: String?,
    badgeCount: Int,
    contentPadding: PaddingValues,
) {
    TmListItem(
        title = if (badgeCount > 0) "$title（$badgeCount）" else title,
        onClick = onClick,
        modifier = Modifier.padding(contentPadding),
        subtitle = subtitle,
        leadingIcon = icon,
        value = value,
    )
}
