/*
 * Holds direct-message sending rules. When the chat is locked and the type list is not null, only
 * listed types pass, so an empty list blocks every type.
 */
package app.messages.cache

data class DmGate(
    val unlocked: Boolean,
    val canSend: Boolean,
    val code: String?,
    val message: String?,
    val greetingSent: Boolean,
    val allowedContentTypes: List<String>?,
    val maxTextLength: Int?,
    val quotaRemaining: Int?,
    val suspendedUntil: String?
) {
    fun isContentTypeAllowed(contentType: String): Boolean {
        if (unlocked) return true
        val allowed = allowedContentTypes ?: return true
        return contentType in allowed
    }
}
