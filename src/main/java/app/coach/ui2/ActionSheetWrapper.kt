/*
 * Keeps the arguments of one StudentSearchSheet call so Compose can run that call again. When
 * invoked with a Composer, it refreshes both changed-flag words and calls StudentSearchSheet again
 * with the stored values and the unchanged default mask.
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.cyrovia.app.feature.coach.StudentSearchViewModel

/** StudentSearchSheet 的重组回调 */
class ActionSheetWrapper(
    val title: String,
    val selectedUids: Set<String>,
    val multiSelect: Boolean,
    val loading: Boolean,
    val lockedUids: Set<String>,
    val onToggle: (String) -> Unit,
    val onSelect: (String) -> Unit,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    val confirming: Boolean,
    val onQueryChange: (String) -> Unit,
    model: StudentSearchViewModel,
    val changedBits: Int,
    val changedBits1: Int,
    val defaultMask: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // Setting bit 0 makes the repeated call run rather than skip. updateChangedFlags then
        // adjusts the flags before they are passed on.
        val changed = updateChangedFlags(changedBits or 1)
        // Only the first flags word gets the forcing bit; the second word goes through
        // updateChangedFlags as it is.
        val changed2 = updateChangedFlags(changedBits1)
        StudentSearchSheet(
            title,
            selectedUids,
            multiSelect,
            loading,
            lockedUids,
            onToggle,
            onSelect,
            onConfirm,
            onDismiss,
            confirming,
            onQueryChange,
            composer,
            changed,
            changed2,
            defaultMask,
        )
    }
}
