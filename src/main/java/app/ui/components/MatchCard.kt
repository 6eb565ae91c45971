package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.theme.AppSpacing
import app.theme.LocalAppColors

/** How much of a match a card shows: Compact keeps to the title and one line of time and venue. */
enum class MatchCardStyle { Full, Compact }

/** A match as a tappable card: its title, then time, venue, distance and places left. */
@Composable
fun MatchCard(match: MatchCardModel, onClick: () -> Unit, variant: MatchCardStyle = MatchCardStyle.Full) {
    val colors = LocalAppColors.current
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = AppSpacing.sm)) {
        Text(match.title, color = colors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
        val details = if (variant == MatchCardStyle.Compact) listOfNotNull(match.time, match.venue)
            else listOfNotNull(match.time, match.venue, match.distance, "\u5269 ${match.spotsLeft} \u4f4d")
        Text(details.joinToString(" \u00b7 "), color = colors.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
