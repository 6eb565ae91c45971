package checkin

import app.ui.components.AvatarStackItem

/** The success card after checking in: its message, the late check-in note, and who else plays. */
data class CourtLocation(
    val message: String,
    val checkedInAt: String?,
    val participants: List<AvatarStackItem>,
)
