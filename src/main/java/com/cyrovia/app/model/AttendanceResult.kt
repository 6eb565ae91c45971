/*
 * Holds the outcome of a reconfirmation answer, with nullable status, participant-count and
 * credit-deduction details.
 */
package com.cyrovia.app.model

data class AttendanceResult(
    val answer: ReconfirmAnswer,
    val memberStatus: String?,
    val reconfirmStatus: String?,
    val participantCount: Int?,
    val participantCapacity: Int?,
    val creditDeduction: Int?,
    val alreadyDeclined: Boolean
)
