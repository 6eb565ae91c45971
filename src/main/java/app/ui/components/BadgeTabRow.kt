/*
 * Draws a Material 3 tab row over the given titles. It uses the app's background and primary
 * colours, and puts a numeric badge on each tab whose count is positive. The same tab content
 * feeds either a fixed row that splits the width evenly or a scrollable row. The choice rests on
 * the scrollable flag. Taps report the tab's index to onSelect, and the caller owns selectedIndex.
 */
package app.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import app.theme.LocalAppColors

/**
 * Tabs over [titles]; a tab whose count in [badgeCounts] is above zero carries it as a badge. [scrollable] lets the
 * tabs scroll sideways from [edgePadding] instead of sharing the width.
 */
@Composable
fun BadgeTabRow(
    titles: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    badgeCounts: List<Int> = emptyList(),
    scrollable: Boolean = false,
    edgePadding: PaddingValues = PaddingValues(),
) {
    val colors = LocalAppColors.current
    // One tabs lambda is shared by both row kinds, so badges and click handling stay identical
    // whichever row is chosen.
    val tabs = @Composable {
        // A badgeCounts list shorter than titles is allowed: getOrElse gives 0, which shows no
        // badge. For example, three titles with counts [2] badge only the first tab.
        titles.forEachIndexed { index, title ->
            Tab(selected = index == selectedIndex, onClick = { onSelect(index) }, text = {
                val count = badgeCounts.getOrElse(index) { 0 }
                if (count > 0) BadgedBox(badge = { Badge { Text(count.toString()) } }) { Text(title) } else Text(title)
            })
        }
    }
    if (scrollable) {
        // ScrollableTabRow takes a single Dp of edge padding, so only the start side of
        // edgePadding is used, read for a left-to-right layout. The end padding is ignored.
        ScrollableTabRow(
            selectedIndex, modifier, containerColor = colors.background, contentColor = colors.primary,
            edgePadding = edgePadding.calculateStartPadding(LayoutDirection.Ltr), tabs = tabs,
        )
    } else {
        // In the fixed row every tab gets an equal share of the width, and edgePadding plays no
        // part.
        TabRow(selectedIndex, modifier, containerColor = colors.background, contentColor = colors.primary, tabs = tabs)
    }
}
