package app.ui.callbacks

import notifications.NotificationItem

/** Reads the ids a notification carries, for opening what it is about. */
object CallbackKeys {
    /** Types that open nothing when tapped (match feedback is answered in place). */
    val ignoredTypes: Set<String> = setOf("match_feedback_local")

    /** The trimmed, non-blank value of [key] in the notification's extra data, or null. */
    fun extra(item: NotificationItem, key: String): String? =
        item.extraData[key]?.toString()?.trim()?.takeIf { it.isNotEmpty() }

    /** The notification's ref id when its ref type is [refType] (any type when null), or null. */
    fun fallbackId(item: NotificationItem, refType: String?): String? =
        item.refId?.trim()?.takeIf { it.isNotEmpty() && (refType == null || item.refType == refType) }
}
