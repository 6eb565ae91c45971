package app.coach

/**
 * Number of lessons expiring on [expiresOn].
 */
data class ExpiringLessons(
    val expiresOn: String?,
    val count: Int
)
