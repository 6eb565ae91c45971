/*
 * Chat list time divider with its display text, keyed by "ts-" plus atMillis.
 */
package app.chat.ui2

data class TimeDivider(val atMillis: Long, val text: String) : ListItem {
    override val key: String = "ts-$atMillis"
}
