/*
 * Draws a tab row in the background colour with one tab per label and marks the tab at
 * selectedIndex. A tapped tab's index goes back through onSelect; the parent owns the selection
 * and must pass the new index back for the marker to move.
 */
package components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/** Equal-width tabs over [labels]; [onSelect] gets the tapped index, a [badges] count above 0 shows beside its label. */
@Composable
fun SegmentedTabs(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    badges: List<Int> = emptyList(),
) {
    val colors = LocalAppColors.current
    TabRow(selectedIndex, modifier, containerColor = colors.background, contentColor = colors.primary) {
        labels.forEachIndexed { index, label ->
            Tab(selected = index == selectedIndex, onClick = { onSelect(index) }, text = {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(label)
                    // badges may be shorter than labels, or empty; a missing entry counts as 0 and
                    // shows no badge.
                    val count = badges.getOrElse(index) { 0 }
                    // Counts above 99 are capped in the text, so 150 shows as 99+; zero and
                    // negative counts show nothing.
                    if (count > 0) Badge { Text(if (count > 99) "99+" else count.toString()) }
                }
            })
        }
    }
}
