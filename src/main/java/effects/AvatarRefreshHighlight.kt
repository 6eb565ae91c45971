package effects

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color

/** A white flash over the content that fades out each time [tick] changes (a finished avatar upload). */
fun Modifier.avatarRefreshHighlight(tick: Int): Modifier = composed {
    val alpha = remember(tick) { Animatable(0.5f) }
    LaunchedEffect(tick) { alpha.animateTo(0f, tween(600)) }
    drawWithContent {
        drawContent()
        drawRect(Color.White.copy(alpha = alpha.value))
    }
}
