/*
 * Binds one string, value, to a one-argument lambda whose effect depends on kind. Some kinds fill
 * a lazy list, and many write value into a JSONObject request body under a fixed key. Others build
 * a session from an API result, compare or return the string, or set semantics content
 * descriptions. The rest return updated copies of form, draft and attendance state. The caller
 * must pass an argument of the type its kind casts to, or the cast throws ClassCastException.
 */
package app.feedback

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import api.response.ApiResult
import app.coach.ClassSessionBrief
import app.coach.ui2.AttendanceRow
import app.coach.ui2.AttendanceSheetState
import app.coach.ui2.FeedbackDraft
import app.coach.ui2.SeriesForm
import app.coach.ui2.SessionUpdateDraft
import app.common.parseSession
import app.ui.components.AttendanceStatus
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/** One-argument lambda bound to a single string; [kind] selects what it does with its argument. */
class FieldSetterLambda(
    @JvmField val value: String?,
    @JvmField val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = arg as LazyListScope
                // The "app" item's content comes from a TextLambda bound to value, and "about"
                // uses shared content. The two keys must stay distinct within the list.
                val appItem = TextLambda(value, 1)
                scope.item(key = "app", content = composableLambdaInstance(-109185007, true, appItem))
                scope.item(key = "about", content = SettingsItemContents.about)
                Unit
            }
            // With org.json, put removes the key when value is null. The putOpt calls used
            // elsewhere in this class leave the object unchanged for a null value.
            1 -> {
                (arg as JSONObject).put("match_id", value)
                Unit
            }
            2 -> {
                (arg as JSONObject).put("match_id", value)
                Unit
            }
            3 -> {
                (arg as JSONObject).put("student_id", value)
                Unit
            }
            4 -> {
                (arg as JSONObject).put("month", value)
                Unit
            }
            5 -> {
                (arg as JSONObject).put("entry_id", value)
                Unit
            }
            6 -> {
                (arg as JSONObject).put("series_id", value)
                Unit
            }
            7 -> {
                (arg as JSONObject).putOpt("status", value)
                Unit
            }
            // The three putOpt calls pass null, so series_id, cursor and limit are neither added
            // nor removed. Only range is written.
            8 -> {
                (arg as JSONObject).put("range", value)
                    .putOpt("series_id", null)
                    .putOpt("cursor", null)
                    .putOpt("limit", null)
                Unit
            }
            9 -> {
                (arg as JSONObject).put("match_id", value)
                Unit
            }
            10 -> {
                val result = arg as ApiResult
                // A null data or a missing "session" object yields null, which parseSession
                // receives as-is.
                val session = result.data?.optJSONObject("session")
                // Fall back to a session that only carries the id when the response has none.
                parseSession(session) ?: ClassSessionBrief(
                    value, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null
                )
            }
            11 -> {
                (arg as JSONObject).put("student_id", value)
                Unit
            }
            // Kind 12 ignores its argument and returns the bound string.
            12 -> value
            // The !! here, and in kinds 14, 27, 28 and the default branch, throws
            // NullPointerException when value is null.
            13 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = value!!
                Unit
            }
            14 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = value!!
                Unit
            }
            // Kinds 15 and 16 act as match predicates. Two nulls compare equal, so a null argument
            // matches a null value.
            15 -> (arg as String?) == value
            16 -> (arg as String?) == value
            // The content is cut to its first 200 characters; a 250-character value keeps 200.
            17 -> (arg as FeedbackDraft).copy(content = value!!.take(200))
            18 -> {
                val form = arg as SeriesForm
                // Keep only digits and the decimal point of the typed fee.
                val fee = value!!.filter { it.isDigit() || it == '.' }
                // For example, "12a.5x" becomes "12.5". Several dots are all kept, and take(8)
                // caps the length, so "123456789" becomes "12345678".
                form.copy(feeAmount = fee.take(8))
            }
            19 -> (arg as SeriesForm).copy(locationRegion = value)
            20 -> (arg as SeriesForm).copy(locationText = value)
            21 -> (arg as SeriesForm).copy(venueName = value)
            22 -> (arg as SeriesForm).copy(title = value)
            23 -> {
                val sheet = arg as AttendanceSheetState
                // The sheet comes back unchanged when there is no roster, no students, or no
                // student whose id equals value.
                val students = sheet.roster?.students ?: return sheet
                val student = students.firstOrNull { it.id == value } ?: return sheet
                val studentId = student.id
                var rows = sheet.rows
                // Add the picked student as attended unless a row for them exists already.
                if (rows.none { it.studentId == studentId }) {
                    // A new row is appended at the end with status Attended; the existing rows
                    // keep their order.
                    rows = rows + AttendanceRow(
                        studentId,
                        student.name,
                        student.avatar,
                        student.level,
                        student.lessonCount,
                        student.phone,
                        status = AttendanceStatus.Attended
                    )
                }
                sheet.copy(rows = rows)
            }
            // The venue name is cut to 100 characters.
            24 -> (arg as SessionUpdateDraft).copy(venueName = value!!.take(100))
            25 -> {
                p2.s_2.i(arg as SemanticsPropertyReceiver, value)
                Unit
            }
            26 -> {
                val receiver = arg as SemanticsPropertyReceiver
                // Unlike kinds 13, 14, 27 and 28, a null value is skipped here rather than
                // throwing.
                if (value != null) {
                    receiver.contentDescription = value
                }
                Unit
            }
            27 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = value!!
                Unit
            }
            28 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = value!!
                Unit
            }
            else -> {
                (arg as SemanticsPropertyReceiver).contentDescription = value!!
                Unit
            }
        }
    }
}
