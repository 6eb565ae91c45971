/*
 * Immutable snapshot of a coach certification form; certImage and verificationStatus are its only
 * nullable fields.
 */
package app.coach.ui2

data class CoachCertificationState(
    val step: Int,
    val identityVerified: Boolean,
    val identityMessage: String,
    val certType: String,
    val certLevel: String,
    val certImage: String?,
    val startYear: Int,
    val auditStatus: String,
    val auditMessage: String,
    val verificationStatus: String?,
    val canSubmit: Boolean,
    val submitting: Boolean,
)
