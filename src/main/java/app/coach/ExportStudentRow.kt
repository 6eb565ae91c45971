/*
 * Per-student export totals: every count is a non-null Int, and only billing may be null.
 */
package app.coach

data class ExportStudentRow(
    val displayName: String,
    val billing: String?,
    val openingBalance: Int,
    val purchased: Int,
    val used: Int,
    val adjusted: Int,
    val closingBalance: Int,
    val attended: Int,
    val absent: Int,
    val leave: Int
)
