/*
 * Composable lambda that draws a full-screen logo screen. It first applies theme colors to the
 * system bars, then fills a box with the background color and stacks three centered layers in
 * declaration order: the backdrop, a glowing radial halo and the app icon. Later children paint
 * over earlier ones, so the icon sits on top.
 */
package app.feed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import app.backdrop.Backdrop
import app.modifiers.glow
import app.theme.AppDimens
import app.theme.AppShapes
import app.theme.LocalAppColors
import app.theme.SystemBarColors
import com.cyrovia.app.R

/** Full-screen logo content: themed system bars, background layer and the app icon over a glowing halo. */
val FeedAdContent: @Composable () -> Unit = {
    val colors = LocalAppColors.current
    SystemBarColors(true, true, colors.statusBar, colors.background)
    Box(
        modifier = Modifier.fillMaxSize().background(colors.background, RectangleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Declared first in the outer box, so the halo and icon draw above it.
        Backdrop(null)
        // Centers the halo and icon on each other; the halo comes first so the icon paints over
        // it.
        Box(contentAlignment = Alignment.Center) {
            // Radial halo behind the logo, fading from the primary color to transparent
            Box(
                modifier = Modifier
                    .size(AppDimens.logoSize * 1.9f)
                    .glow(true)
                    .background(
                        Brush.radialGradient(
                            listOf(colors.primary.copy(alpha = 0.45f), colors.primary.copy(alpha = 0.0f))
                        ),
                        CircleShape,
                    )
            )
            // The halo is 1.9 times this size, so it extends 0.45 of the logo size past each edge;
            // for a 100dp logo the halo is 190dp, with 45dp showing on each side.
            Image(
                painter = painterResource(id = R.drawable.logoicon),
                contentDescription = "网球伴侣",
                modifier = Modifier.size(AppDimens.logoSize).clip(AppShapes.logo),
            )
        }
    }
}
