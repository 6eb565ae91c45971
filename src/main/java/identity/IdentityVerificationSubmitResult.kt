/*
 * Result of a verification submission; unlike the status, its message is never null.
 */
package identity

data class IdentityVerificationSubmitResult(
    val verified: Boolean,
    val status: String,
    val message: String,
    val maskedName: String?,
    val maskedIdCard: String?
)
