package app.ui.classsession

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import app.coach.CoachMonthExport
import app.coach.ExportSessionRow
import app.coach.ExportStudentRow
import app.ui.util.extendedIconPlaceholder

/** The coach's month of lessons as CSV. */
object ClassSessionHelpers {
    /** The tennis icon of material-icons-extended (Outlined.SportsTennis), a placeholder here. */
    @Composable
    fun rememberSportsTennisIcon(): ImageVector = remember { extendedIconPlaceholder("Outlined.SportsTennis") }

    /** The cloud-off icon of material-icons-extended (Outlined.CloudOff), a placeholder here. */
    fun getCloudOffIcon(): ImageVector = extendedIconPlaceholder("Outlined.CloudOff")

    /** A student table and a session table, each with its header row; fields are quoted where they need it. */
    fun buildExportCsv(month: CoachMonthExport): String = buildString {
        appendLine("月份,${csv(month.month)}")
        appendLine()
        appendLine("学员,计费方式,期初课时,购买,消课,调整,期末课时,出勤,缺勤,请假")
        month.students.filterIsInstance<ExportStudentRow>().forEach { s ->
            appendLine(listOf(csv(s.displayName), csv(s.billing), s.openingBalance, s.purchased, s.used, s.adjusted,
                s.closingBalance, s.attended, s.absent, s.leave).joinToString(","))
        }
        appendLine()
        appendLine("日期,开始时间,课程,出勤,缺勤,请假")
        month.sessions.filterIsInstance<ExportSessionRow>().forEach { s ->
            appendLine(listOf(csv(s.date), csv(s.startHm), csv(s.title), csv(s.attended.joinToString("、")),
                csv(s.absent.joinToString("、")), csv(s.leave.joinToString("、"))).joinToString(","))
        }
    }

    private fun csv(value: String?): String {
        val v = value.orEmpty()
        return if (v.any { it == ',' || it == '"' || it == '\n' }) "\"" + v.replace("\"", "\"\"") + "\"" else v
    }
}
