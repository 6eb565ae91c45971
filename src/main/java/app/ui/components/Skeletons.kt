package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.format.TmShapes
import app.theme.LocalAppColors

/** Plain blocks shown in place of content while it loads. */
object Skeletons {
    /** A card-sized block, for lists of cards. */
    @Composable
    fun CardPlaceholder(modifier: Modifier = Modifier) {
        Box(modifier.fillMaxWidth().height(96.dp).clip(TmShapes.card).background(LocalAppColors.current.imagePlaceholder))
    }
}
