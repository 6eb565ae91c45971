/*
 * Holds an immutable snapshot of a report form: reason choices, selection, description, optional
 * image and submission flag.
 */
package app.action

import android.net.Uri
import com.cyrovia.app.data.repository.ReportReason

data class ReportUiState(
    val reasons: List<ReportReason>,
    val selectedReason: String,
    val description: String,
    val imageUri: Uri?,
    val isSubmitting: Boolean,
)
