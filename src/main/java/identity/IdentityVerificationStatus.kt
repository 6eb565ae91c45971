/*
 * Carries the verification outcome, masked identity fields, and weekly create and join limits
 * together with their used counts.
 */
package identity

data class IdentityVerificationStatus(
    val verified: Boolean,
    val status: String,
    val maskedName: String?,
    val maskedIdCard: String?,
    val message: String?,
    val weeklyCreateLimit: Int,
    val weeklyJoinLimit: Int,
    val weeklyCreateUsed: Int,
    val weeklyJoinUsed: Int
)
