/*
 * Converts Appwrite datetime text to epoch milliseconds and back, always in UTC at millisecond
 * precision.
 */
package com.cyrovia.app.data.appwrite

/** 解析 Appwrite ISO 8601 日期字符串为时间戳（毫秒） */
fun String.parseAppwriteDatetime(): Long {
    return try {
        // Only the first 23 characters, the length of the pattern's text, are parsed, so extra
        // fraction digits or a zone suffix are dropped.
        val dtStr = if (this.length >= 23) this.substring(0, 23) else this
        val format = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", java.util.Locale.US)
        format.timeZone = java.util.TimeZone.getTimeZone("UTC")
        format.parse(dtStr)?.time ?: 0L
    } catch (_: Exception) { 0L }
}

/** 时间戳（毫秒）→ Appwrite datetime 字符串 (ISO 8601) */
fun Long.toAppwriteDatetime(): String {
    val format = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", java.util.Locale.US)
    format.timeZone = java.util.TimeZone.getTimeZone("UTC")
    return format.format(java.util.Date(this))
}
