/*
 * Lays out one roster row from left to right: the avatar, a weighted column with the name and its
 * badges over a detail line, then three chips. The chips are the only input. Tapping one calls
 * onMarkChange with its status, and the row highlights whichever chip equals the mark passed back
 * in, so it keeps no state of its own.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors

/**
 * One student of the attendance roster: avatar, name, lessons left ([remaining], null for none
 * recorded) and [note], with a chip per attendance mark. [charged] marks a claimed student, [temporary]
 * one added to this session only.
 */
@Composable
fun StudentAttendanceRow(
    name: String,
    avatarUrl: String?,
    remaining: Int?,
    note: String?,
    charged: Boolean,
    temporary: Boolean,
    mark: AttendanceStatus,
    onMarkChange: (AttendanceStatus) -> Unit,
    enabled: Boolean,
) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Row(
        Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TmAvatar(avatarUrl, name)
        Column(Modifier.weight(1f)) {
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
                Text(name, color = colors.textPrimary, style = typography.bodyStrong, maxLines = 1)
                if (temporary) TmBadge("临时", tone = BadgeTone.Ball)
                // Shown when charged is false, marking a student not yet claimed.
                if (!charged) TmBadge("未认领", tone = BadgeTone.Neutral)
            }
            // A null remaining and a blank note are both left out. Remaining 3 with note "late"
            // gives "剩 3 节 · late"; with neither, the line below is skipped.
            val detail = listOfNotNull(remaining?.let { "剩 $it 节" }, note?.takeIf { it.isNotBlank() }).joinToString(" · ")
            if (detail.isNotEmpty()) Text(detail, color = colors.textSecondary, style = typography.caption)
        }
        for ((status, label) in listOf(AttendanceStatus.Attended to "到了", AttendanceStatus.Absent to "没来", AttendanceStatus.Leave to "请假")) {
            // enabled turns all three chips on or off together. Tapping the chip already selected
            // calls onMarkChange again with the same status.
            TmChip(label, mark == status, { onMarkChange(status) }, enabled = enabled)
        }
    }
}
