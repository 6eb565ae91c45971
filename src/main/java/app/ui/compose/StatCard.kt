package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle

/** One figure of a stats row (my matches' summary): the count alone, in the given style and colour, tagged for tests. */
@Composable
fun StatCard(value: Int, style: TextStyle, color: Color, testTag: String) {
    Text(text = value.toString(), modifier = Modifier.testTag(testTag), color = color, style = style)
}
