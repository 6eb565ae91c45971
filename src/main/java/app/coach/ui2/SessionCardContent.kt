/*
 * Card row with an icon badge on the left and a text column on the right. The column shows the
 * session title, then the subtitle only when it has visible text. Colours and text styles come
 * from the palette and typography passed in.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.format.Dimens
import app.format.TmTypography
import app.ui.icons.IconBadge
import app.ui.theme.Spacing
import app.ui.theme.TmColors

@Composable
fun SessionCardContent(
    icon: Any?,
    startMillis: Long,
    endMillis: Long,
    session: EmptyScreenState,
    typography: TmTypography,
    palette: TmColors,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The badge gets the icon together with the start and end times.
        IconBadge(icon, startMillis, endMillis)
        // A weight of 1f lets the text column take all row width the badge leaves.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.small),
        ) {
            val name = session.title
            val nameStyle = typography.title
            Text(
                text = name,
                color = palette.textPrimary,
                style = nameStyle,
            )

            // An empty or whitespace-only subtitle drops the second line entirely.
            if (!session.subtitle.isBlank()) {
                val detail = session.subtitle
                val detailStyle = typography.body
                Text(
                    text = detail,
                    color = palette.textSecondary,
                    style = detailStyle,
                )
            }
        }
    }
}
