/*
 * Shows a summary block inside a column: a row of two equal-width stat cells for the created and
 * joined counts, then an optional centered line naming the favorite court. The counts pass
 * straight from the parameters into StatCard and a label. No state is kept here.
 */
package app.mymatches

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import app.format.Dimens
import app.format.TmTypography
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.ui.compose.StatCard

@Composable
fun ColumnScope.MyMatchesSummary(
    colors: ColorScheme,
    typography: TmTypography,
    myCreatedCount: Int,
    myJoinedCount: Int,
    favoriteCourt: String?
) {
    // Each label is also used in the accessibility text and in the test tag
    // "myMatches.stats/<label>", so renaming a label changes both.
    val stats = listOf("我发起的" to myCreatedCount, "我参与的" to myJoinedCount)
    Row(modifier = Modifier.fillMaxWidth()) {
        // Weight 1f on each cell splits the row evenly between the two entries. Merging
        // descendants makes a screen reader announce a cell as one item, such as "我发起的 3", rather
        // than reading the card and the label separately.
        stats.forEach { (label, count) ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .semantics(mergeDescendants = true) { contentDescription = "$label $count" },
                verticalArrangement = Arrangement.spacedBy(Dimens.SpacingTiny),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                StatCard(
                    value = count,
                    style = typography.title,
                    color = colors.textPrimary,
                    testTag = "myMatches.stats/$label"
                )
                Text(text = label, color = colors.textSecondary, style = typography.body)
            }
        }
    }
    // A null or whitespace-only court shows nothing. For example, "  Court A " is trimmed and
    // shown as "常去 Court A", cut to one line with an ellipsis. Centering works through the
    // ColumnScope receiver.
    favoriteCourt?.trim()?.takeIf { it.isNotEmpty() }?.let { court ->
        Text(
            text = "常去 $court",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = AppSpacing.Small),
            color = colors.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.body
        )
    }
}
