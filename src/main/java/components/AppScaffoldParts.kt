package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.TitledSheet

/**
 * The screens' top bar: a centred title, a back arrow when [onBack] is given and [showBack] is
 * true, and [actions] on the right. [elevation] grows a shadow once the content scrolls under it;
 * [scrolled] gives the bar a small one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    showBack: Boolean = true,
    elevation: Dp = 0.dp,
    containerColor: Color = Color.Unspecified,
    scrolled: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
) {
    val colors = LocalAppColors.current
    val shadow = if (scrolled && elevation < 3.dp) 3.dp else elevation
    CenterAlignedTopAppBar(
        title = { Text(title, style = LocalTmTypography.current.title2, maxLines = 1) },
        modifier = modifier.shadow(shadow),
        navigationIcon = {
            if (onBack != null && showBack) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = if (containerColor == Color.Unspecified) colors.bg else containerColor,
            titleContentColor = colors.textPrimary,
            navigationIconContentColor = colors.textPrimary,
            actionIconContentColor = colors.textSecondary,
        ),
    )
}

/** Pull-to-refresh around a list: pulling calls [onRefresh]; the indicator shows while [refreshing]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullRefreshBox(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    PullToRefreshBox(isRefreshing = refreshing, onRefresh = onRefresh, modifier = modifier, content = content)
}

/** A centred spinner in the brand green, or in [color]. */
@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    size: Dp = 28.dp,
    color: Color = Color.Unspecified,
) {
    Box(modifier.fillMaxWidth().padding(AppSpacing.lg), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            Modifier.size(size),
            color = if (color == Color.Unspecified) LocalAppColors.current.green else color,
            strokeWidth = 2.5.dp,
        )
    }
}

/** A bottom sheet with an optional title, shown while [visible]. */
@Composable
fun AppBottomSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) = TitledSheet(visible, onDismiss, title, true, content)


/** True once [state] has scrolled away from the top, for raising the top bar. */
@Composable
fun rememberIsScrolled(state: ScrollState): Boolean {
    val scrolled by remember(state) { derivedStateOf { state.value > 0 } }
    return scrolled
}

@Composable
fun rememberIsScrolled(state: LazyListState): Boolean {
    val scrolled by remember(state) { derivedStateOf { state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > 0 } }
    return scrolled
}

/** A small caption on a dark pill, such as the "广告" mark over a splash ad. */
@Composable
fun labelText(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier
            .background(androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.4f), app.format.TmShapes.pill)
            .padding(horizontal = AppSpacing.sm, vertical = 2.dp),
        color = androidx.compose.ui.graphics.Color.White,
        style = LocalTmTypography.current.caption,
    )
}
