/*
 * Holds a share code with its path, base64 QR image, title and expiry.
 */
package app.coach

data class CoachShareCode(
    val code: String?,
    val mpPath: String?,
    val qrcodeBase64: String?,
    val shareTitle: String?,
    val expiresAt: String?
)
