package notifications

/**
 * The tabs of the notification inbox. Social types (likes, comments, follows ...) go to
 * INTERACTION, match and partner types or categories to MATCH, anything else to SYSTEM.
 */
enum class NotificationSection(val label: String) {
    MATCH("约球"),
    INTERACTION("互动"),
    SYSTEM("系统");

    companion object {
        val displayOrder: List<NotificationSection> = listOf(MATCH, INTERACTION, SYSTEM)

        fun of(type: String?, category: String?): NotificationSection = when {
            type != null && type in NotificationTypes.SOCIAL_TYPES_SET -> INTERACTION
            type != null && type in NotificationTypes.ALL_TYPES -> MATCH
            category != null && category in NotificationTypes.CATEGORIES -> MATCH
            else -> SYSTEM
        }
    }
}
