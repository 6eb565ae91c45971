package app.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import app.theme.LocalAppColors

/** The chevron of an expandable row, turned by [rotation] (degrees); read out as expanded or collapsed. */
@Composable
fun ExpandChevron(expanded: Boolean, rotation: State<Float>) {
    Icon(
        Icons.Rounded.KeyboardArrowDown,
        contentDescription = if (expanded) "\u6536\u8d77" else "\u5c55\u5f00",
        modifier = Modifier.rotate(rotation.value),
        tint = LocalAppColors.current.textSecondary,
    )
}
