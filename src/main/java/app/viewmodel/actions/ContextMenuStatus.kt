package app.viewmodel.actions

import androidx.compose.ui.geometry.Offset

/**
 * Whether a context menu shows: hidden, or open at a position in the anchor's coordinates.
 */
sealed class ContextMenuStatus {
    data object Hidden : ContextMenuStatus()

    data class Open(val offset: Offset) : ContextMenuStatus()
}
