package app.coach.ui2

import app.ui.components.AttendanceStatus

/** 报到行。 */
data class AttendanceRow(
    val studentId: String,
    val name: String,
    val avatar: String?,
    val claimed: Boolean,
    val balance: Int?,
    val billing: String?,
    val selfCheckedIn: Boolean = false,
    val status: AttendanceStatus,
    val original: String?,
    val added: Boolean = false,
)
