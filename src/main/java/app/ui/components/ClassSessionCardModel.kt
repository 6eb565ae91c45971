/*
 * Holds the display text and an optional status badge for one class session card.
 */
package app.ui.components

data class ClassSessionCardModel(
    val timeText: String,
    val title: String,
    val venueText: String?,
    val countsText: String?,
    val status: ClassSessionBadge?,
)
