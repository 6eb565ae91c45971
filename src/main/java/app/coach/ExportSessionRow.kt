/*
 * An export row for a session: date, start time, title, and untyped attended, absent and leave
 * lists.
 */
package app.coach

data class ExportSessionRow(
    val date: String?,
    val startHm: String?,
    val title: String?,
    val attended: List<Any?>,
    val absent: List<Any?>,
    val leave: List<Any?>
)
