/*
 * Renders a full-width top bar on an elevated rectangular surface whose background changes from
 * borderColor toward fillColor as the onClick progress grows. The bar sits below the status bar
 * and LocalTopBarPadding. It then uses one of two layouts: a start-aligned large title with
 * trailing content, or a centred medium title with an optional back button at the start and
 * content at the end. The background drawer and the centred title's TitleLayerTransform are
 * remembered, so each is rebuilt only when its keys change.
 */
package app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.theme.ElevationTokens
import app.theme.LocalTopBarPadding
import app.theme.TmTextStyle
import app.format.TmTypography
import app.ui.effects.TitleLayerTransform
import app.ui.modifier.matchSurface
import app.ui.screens3.ScreenHelpers

class MatchCardContent(
    private val modifier: Modifier,
    private val fillColor: Color,
    private val onClick: () -> Float,
    private val borderColor: Color,
    private val onLongClick: (() -> Unit)?,
    private val enabled: Boolean,
    private val colors: TmTypography,
    private val typography: ColorScheme,
    private val text: String,
    private val content: @Composable RowScope.() -> Unit,
    private val onBack: () -> Float,
    private val selected: Boolean,
    private val state: x0.c2_2<*>
) {
    @Composable
    operator fun invoke() {
        // This DrawBehindAlpha constructor takes progress first, so the fraction is not clamped.
        // With borderColor Transparent, a fillColor alpha of 1 and progress 0.4, fillColor is
        // drawn at alpha 0.4. The progress is read at draw time, not during composition. Insets
        // padding comes after drawBehind, so the background also fills the status-bar area.
        val surface = modifier.fillMaxWidth(1.0f)
            .matchSurface(ElevationTokens.level2, RectangleShape, fillColor, onClick)
            // Background fades from borderColor to fillColor as the progress grows
            .drawBehind(remember(onClick, borderColor, fillColor) { DrawBehindAlpha(onClick, borderColor, fillColor) })
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(top = LocalTopBarPadding.current)
        Column(modifier = surface) {
            // The start-aligned layout is used only when there is no back action and enabled is
            // false; a non-null onLongClick or an enabled of true selects the centred layout.
            if (onLongClick == null && !enabled) {
                val rowModifier = Modifier.fillMaxWidth(1.0f)
                    .heightIn(min = TmTextStyle.topBarHeight)
                    .padding(start = AppSpacing.titleStartPadding, end = AppSpacing.edgePadding)
                Row(modifier = rowModifier, verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the title only the width left after the content row, so the
                    // content keeps its width and a long title is cut to one line with an
                    // ellipsis.
                    Text(
                        text,
                        Modifier.weight(1.0f).semantics { heading() },
                        color = typography.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = colors.titleLarge
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) { content() }
                }
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth(1.0f)
                        .heightIn(min = TmTextStyle.topBarHeight)
                        .padding(horizontal = AppSpacing.edgePadding)
                ) {
                    // When enabled is true and onLongClick is null, the centred title is shown
                    // with no back button; onLongClick is also the handler the button calls.
                    if (onLongClick != null) {
                        ComposeHelpers.ToolbarIconButton(ScreenHelpers.backIcon(), "返回", onLongClick, Modifier.align(Alignment.CenterStart))
                    }
                    // Equal horizontal padding of one icon button plus the gap keeps the text
                    // centred and leaves room for one icon at each edge.
                    Text(
                        text,
                        Modifier.align(Alignment.Center)
                            .padding(horizontal = TmTextStyle.iconButtonSize + AppSpacing.iconGap)
                            .graphicsLayer(remember(enabled, onBack, selected, state) { TitleLayerTransform(enabled, onBack, selected, state, 2) })
                            .semantics { heading() },
                        color = typography.onSurface,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = colors.titleMedium
                    )
                    Row(modifier = Modifier.align(Alignment.CenterEnd), verticalAlignment = Alignment.CenterVertically) { content() }
                }
            }
        }
    }
}
