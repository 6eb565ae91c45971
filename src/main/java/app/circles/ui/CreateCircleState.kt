/*
 * Immutable form state for creating a circle, including avatar and submit status.
 */
package app.circles.ui

import android.net.Uri

data class CreateCircleState(
    val name: String,
    val description: String,
    val isPublic: Boolean,
    val avatar: Uri?,
    val submitting: Boolean,
    val errorMessage: String?,
)
