/*
 * Fills a column slot with one part of a student brief chosen by kind. Kind 0 shows the display
 * name in bold body style and primary text colour. Any other kind shows the note, or a fixed
 * prompt when there is none.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.coach.CoachStudentBrief
import app.theme.LocalColors
import app.theme.LocalTypography
import app.ui.common2.TextLabel

internal class SlotRenderer(
    private val state: CoachStudentBrief?,
    private val kind: Int,
) : (ColumnScope, Composer?, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer?, flags: Int) {
        with(scope) {
            when (kind) {
                0 -> {
                    // Returns early and draws nothing when the brief or its display name is null.
                    val title = state?.displayName ?: return
                    Text(
                        text = title,
                        style = LocalTypography.current.bodyStrong,
                        color = LocalColors.current.textPrimary,
                    )
                }
                else -> {
                    // This branch needs a non-null brief; a null, empty or whitespace-only note
                    // falls back to the fixed prompt.
                    val note = state!!.note?.takeIf { it.isNotBlank() } ?: "添加备注"
                    TextLabel(text = note, composer = composer)
                }
            }
        }
    }
}
