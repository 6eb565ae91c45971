package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.theme.LocalAppColors

/** A tennis ball: a round disc in the theme's ball colour, sized by [modifier]. */
@Composable
fun TennisBall(modifier: Modifier) {
    Box(modifier.clip(CircleShape).background(LocalAppColors.current.ball))
}
