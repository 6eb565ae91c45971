package app.contacts

/**
 * A person the user can message: name and avatar, and when they were last active ([lastActiveAt],
 * 0 when unknown) against the server's clock at load time ([serverTime]), both in epoch millis.
 */
data class ChatContact(
    val userId: String,
    val name: String,
    val avatarUrl: String?,
    val lastActiveAt: Long = 0L,
    val serverTime: Long = System.currentTimeMillis(),
)
