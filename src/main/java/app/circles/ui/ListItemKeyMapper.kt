/*
 * Acts as a single function object for lazy lists and small state updates; kind chooses the
 * behaviour and items supplies the data. Most kinds take a list index as a Number, look up that
 * item and return a stable key, a content type or a grid span. Kinds 0 to 14 (even), 18, 20, 25
 * and 27 only read the item and return null. Kinds 15 and 16 instead take a state object and
 * return an updated copy, and kind 21 appends every item to a JSON array builder.
 */
package app.circles.ui

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import app.coach.ClassSeries
import app.coach.ClassSessionBrief
import app.coach.CoachFeedback
import app.coach.CoachStudentBrief
import app.coach.LessonLedgerEntry
import app.coach.MyClassItem
import app.coach.MyLessonAccount
import app.coach.ui2.AttendanceSheetState
import app.coach.ui2.SeriesTabState
import app.feed2.TopicFilter
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.FeedSearchUser
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

/**
 * Key, content-type and span lambdas for lazy lists plus a few state updaters;
 * [kind] selects which one this instance is.
 */
@Suppress("UNCHECKED_CAST")
class ListItemKeyMapper(
    private val items: List<Any?>,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * An index out of range throws IndexOutOfBoundsException, even in the kinds that return null.
     * An item of the wrong type throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> { items[(value as Number).toInt()]; null }
            // The key is the coach's userId when a coach is present; otherwise it is studentId,
            // with an empty string when that is null too.
            1 -> (items[(value as Number).toInt()] as MyLessonAccount).let {
                val coach = it.coach
                if (coach != null) coach.userId else it.studentId ?: ""
            }
            2 -> { items[(value as Number).toInt()]; null }
            // The "upcoming:" prefix, together with "past:" in kind 5, gives the same matchId
            // different keys in the two groups.
            3 -> (items[(value as Number).toInt()] as MyClassItem).let { "upcoming:${it.matchId}" }
            4 -> { items[(value as Number).toInt()]; null }
            5 -> (items[(value as Number).toInt()] as MyClassItem).let { "past:${it.matchId}" }
            6 -> { items[(value as Number).toInt()]; null }
            // String concatenation turns nulls into the text null. For example, no coach and
            // matchId 7 give "null:7".
            7 -> (items[(value as Number).toInt()] as CoachFeedback).let { (it.coach?.userId) + ":" + (it.matchId) }
            8 -> { items[(value as Number).toInt()]; null }
            9 -> (items[(value as Number).toInt()] as LessonLedgerEntry).entryId
            10 -> { items[(value as Number).toInt()]; null }
            11 -> (items[(value as Number).toInt()] as ClassSessionBrief).let { "r_${it.matchId}" }
            12 -> { items[(value as Number).toInt()]; null }
            13 -> (items[(value as Number).toInt()] as ClassSeries).seriesId
            14 -> { items[(value as Number).toInt()]; null }
            15 -> {
                // value is only type-checked. The result always marks the tab as loaded and uses
                // items as its series list.
                value as SeriesTabState
                SeriesTabState(loaded = true, items = items as List<ClassSeries>)
            }
            16 -> {
                // Adds the given students to the picker, keeping the first entry per student.
                var sheet = value as AttendanceSheetState
                // When no picker is open, the sheet is returned unchanged.
                val picker = sheet.adding
                if (picker != null) {
                    // Existing picker students come first, so incoming duplicates are dropped. For
                    // example, [A, B] plus [B, C] gives [A, B, C].
                    val merged = (picker.students + (items as List<CoachStudentBrief>)).distinctBy { it.studentId }
                    sheet = sheet.copy(adding = picker.copy(students = merged))
                }
                sheet
            }
            17 -> (items[(value as Number).toInt()] as CoachStudentBrief).studentId
            18 -> { items[(value as Number).toInt()]; null }
            19 -> (items[(value as Number).toInt()] as ClassSessionBrief).let { "s_${it.matchId}" }
            20 -> { items[(value as Number).toInt()]; null }
            21 -> {
                // Each item becomes a JSON string primitive, added in list order; Unit is returned
                // because the builder is changed in place.
                val builder = value as JsonArrayBuilder
                for (item in items as List<String>) {
                    builder.add(JsonPrimitive(item))
                }
                Unit
            }
            22 -> (items[(value as Number).toInt()] as CommentUiItem).id
            23 -> {
                // All comment rows share the content type "comment"; the cast still throws for any
                // other item type.
                items[(value as Number).toInt()] as CommentUiItem
                "comment"
            }
            24 -> (items[(value as Number).toInt()] as TopicFilter).name
            25 -> { items[(value as Number).toInt()]; null }
            26 -> (items[(value as Number).toInt()] as FeedSearchUser).let { "user-${it.userId}" }
            27 -> { items[(value as Number).toInt()]; null }
            28 -> {
                items[(value as Number).toInt()] as FeedSearchUser
                // Search users always span the full width of the staggered grid.
                StaggeredGridItemSpan.FullLine
            }
            else -> (items[(value as Number).toInt()] as FeedUiItem).let { "post-${it.id}" }
        }
    }
}
