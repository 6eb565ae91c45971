package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.format.LocalTmTypography
import app.ui.components.BadgeTone
import app.ui.components.TmBadge
import app.ui.components.TmCard

/** A titled card of the coach workbench; [trailing] sits at the end of the title row. */
@Composable
fun CoachSection(
    title: String,
    trailing: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    TmCard(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = LocalAppColors.current.textPrimary, style = LocalTmTypography.current.headline)
            trailing?.invoke()
        }
        content()
    }
}

/** The number of sessions still waiting for confirmation. */
@Composable
fun PendingCountBadge(count: Int) {
    TmBadge("$count 待确认", tone = BadgeTone.Clay)
}

/** The text a section shows when it has nothing to list. */
@Composable
fun SectionEmptyText(text: String) {
    Text(
        text,
        Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm),
        color = LocalAppColors.current.textSecondary,
        style = LocalTmTypography.current.callout,
    )
}
