package notifications

/** The tabs notifications are sorted into: matches, interactions, and everything else. */
enum class NotificationCategory { MATCH, INTERACTION, SYSTEM }
