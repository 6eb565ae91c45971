/*
 * Provides one-argument functions, picked by kind and shared as companion instances, that either
 * format a text or number value or return an updated AttendanceSheetState. The state kinds build a
 * new state with copy and leave the input untouched, so the caller must keep the return value.
 * Each argument is cast to the type its kind expects, so a mismatched value throws.
 */
package app.coach.ui2

import app.ui.components.AttendanceStatus

internal class ExportColumnMapper(
    private val kind: Int,
) : (Any?) -> Any? {
    companion object {
        const val IDENTITY = 0
        const val TEXT_IDENTITY = 1
        const val CSV_ESCAPE = 2
        const val MEMBER_NAME = 3
        const val ATTENDANCE_ROWS = 4
        const val CLEAR_RESULT = 5
        const val RESET_RESULT = 6
        const val DISMISS_RESULT = 7
        const val SET_BUSY = 8
        const val CLEAR_BUSY = 9
        const val IGNORE_TEXT = 10
        const val ABS_VALUE_TEXT = 11
        const val IGNORE_ITEM = 12
        const val IGNORE_LIST = 13
        const val IGNORE_SELECTION = 14

        /**
         * Built once and reused; each instance holds only its kind.
         */
        val identity = ExportColumnMapper(IDENTITY)
        val textIdentity = ExportColumnMapper(TEXT_IDENTITY)
        val csvEscape = ExportColumnMapper(CSV_ESCAPE)
        val memberName = ExportColumnMapper(MEMBER_NAME)
        val attendanceRows = ExportColumnMapper(ATTENDANCE_ROWS)
        val clearResult = ExportColumnMapper(CLEAR_RESULT)
        val resetResult = ExportColumnMapper(RESET_RESULT)
        val dismissResult = ExportColumnMapper(DISMISS_RESULT)
        val setBusy = ExportColumnMapper(SET_BUSY)
        val clearBusy = ExportColumnMapper(CLEAR_BUSY)
        val ignoreText = ExportColumnMapper(IGNORE_TEXT)
        val absValueText = ExportColumnMapper(ABS_VALUE_TEXT)
        val ignoreItem = ExportColumnMapper(IGNORE_ITEM)
        val ignoreList = ExportColumnMapper(IGNORE_LIST)
        val ignoreSelection = ExportColumnMapper(IGNORE_SELECTION)
    }

    override fun invoke(value: Any?): Any? =
        when (kind) {
            // Both kinds only cast, so a null or non-String argument throws instead of passing
            // through.
            IDENTITY, TEXT_IDENTITY -> value as String
            MEMBER_NAME -> (value as CoachStudentBrief).displayName
            ATTENDANCE_ROWS -> {
                val state = value as AttendanceSheetState
                // Every row becomes Attended whatever its earlier status, and the row's other
                // fields are kept.
                val rows = state.rows.map { row ->
                    row.copy(status = AttendanceStatus.Attended)
                }
                state.copy(rows = rows)
            }
            CLEAR_RESULT, DISMISS_RESULT -> {
                val state = value as AttendanceSheetState
                state.copy(result = null)
            }
            RESET_RESULT -> {
                val state = value as AttendanceSheetState
                // RESET installs a fresh default AttendanceResult, whereas CLEAR and DISMISS set
                // the result to null.
                state.copy(result = AttendanceResult())
            }
            // The value is truncated to Int first, so -3.7 gives "3". Widening to Long before abs
            // keeps the lowest Int positive: -2147483648 gives "2147483648".
            ABS_VALUE_TEXT -> Math.abs((value as Number).toInt().toLong()).toString()
            // Null becomes an empty field. Text containing a comma, a double quote, CR or LF is
            // wrapped in quotes with inner quotes doubled, so a"b,c becomes "a""b,c". Other text
            // is returned unchanged.
            CSV_ESCAPE -> value?.toString().orEmpty().let { text ->
                if (text.any { char -> char == ',' || char == '"' || char == '\n' || char == '\r' }) {
                    "\"${text.replace("\"", "\"\"")}\""
                } else {
                    text
                }
            }
            SET_BUSY -> {
                val state = value as AttendanceSheetState
                state.copy(busy = true)
            }
            CLEAR_BUSY -> {
                val state = value as AttendanceSheetState
                state.copy(busy = false)
            }
            // the remaining kinds ignore their argument
            else -> Unit
        }
}
