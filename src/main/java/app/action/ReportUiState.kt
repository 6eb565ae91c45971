package app.action

import android.net.Uri

/**
 * Being a data class, copy() and equals() cover all five fields.
 */
data class ReportUiState(
    val reasons: List<String>,
    val selectedReason: String?,
    val description: String?,
    val imageUri: Uri?,
    val isSubmitting: Boolean,
)
