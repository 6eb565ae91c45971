package app.coach

/** The month's ledger as CSV text: one header line, then one line per student. */
fun CoachMonthExport.toCsv(): String {
    fun cell(value: Any?): String {
        val text = value?.toString().orEmpty()
        return if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"${text.replace("\"", "\"\"")}\"" else text
    }
    val header = listOf("学员", "结算方式", "期初", "购买", "消课", "调整", "期末", "到课", "缺课", "请假")
    val rows = students.filterIsInstance<ExportStudentRow>().map { s ->
        listOf(s.displayName, s.billing, s.openingBalance, s.purchased, s.used, s.adjusted, s.closingBalance, s.attended, s.absent, s.leave)
    }
    return (listOf(header) + rows).joinToString("\n") { row -> row.joinToString(",") { cell(it) } }
}
