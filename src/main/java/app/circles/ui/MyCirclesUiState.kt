/*
 * Snapshot of circle lists, per-key pending request counts, loading flag and optional error
 * message.
 */
package app.circles.ui

import com.cyrovia.app.model.Circle

data class MyCirclesUiState(
    val isLoading: Boolean,
    val createdCircles: List<Circle>,
    val joinedCircles: List<Circle>,
    val pendingRequestCounts: Map<String, Int>,
    val errorMessage: String?,
)
