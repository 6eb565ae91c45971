/*
 * Renders a class series' student list as a three-argument composable body. When the list is
 * empty, the outer variant shows a hint. Otherwise it shows a zero-padding TmCard holding a
 * variant-0 instance, plus a swipe-or-long-press hint when editing is allowed. Variant 0 draws one
 * LabeledParticipantRow per student. A tap on a row opens that student's profile through actions,
 * and two StudentRowAction values built from viewModel and the student supply the row's other
 * handlers.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.unit.dp
import app.coach.CoachStudentBrief
import app.components.LabeledParticipantRow
import app.components.TmCard
import app.modifiers.keyedModifierForId
import app.ui.LocalAppColors
import app.widgets.HintText
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import kotlin.jvm.internal.Lambda

/** 学员名单：variant 0 为卡片内逐行学员（可移出名单），其余为名单分区正文。 */
@OptIn(InternalComposeApi::class)
class StudentListLambda(
    private val students: List<CoachStudentBrief>,
    private val readOnly: Boolean,
    private val actions: CoachSeriesDetailNav,
    private val viewModel: CoachSeriesDetailViewModel,
    private val variant: Int,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
    val composer = arg1 as Composer
    val changed = (arg2 as Number).toInt()
    when (variant) {
      0 -> {
        if ((changed and 0x51) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // Each row takes its modifier from keyedModifierForId with the index and studentId, uses
          // the danger colour from LocalAppColors, and is disabled whenever readOnly is true.
          students.forEachIndexed { index, student ->
            val enabled = !readOnly
            val colors = composer.consume(LocalAppColors)
            val modifier = keyedModifierForId(index, 4, student.studentId)
            // The StudentRowAction built with 0 is passed beside the 移出名单 label, and the one built
            // with 1 is passed later in the call. Both capture the same viewModel and student.
            val onRemove = StudentRowAction(viewModel, student, 0)
            composer.startReplaceGroup(-357220495)
            // The profile click is remembered per row inside its own replace group. It is rebuilt
            // only when actions or this student changed, or when nothing has been stored yet.
            val invalid = composer.changed(actions) or composer.changed(student)
            var onRowClick = composer.rememberedValue()
            if (invalid || onRowClick === Composer.Empty) {
              onRowClick = { actions.toProfile(student.studentId) }
              composer.updateRememberedValue(onRowClick)
            }
            composer.endReplaceGroup()
            LabeledParticipantRow(
              "移出名单",
              onRemove,
              onRowClick as () -> Unit,
              modifier,
              enabled,
              false,
              colors.danger,
              StudentRowAction(viewModel, student, 1),
              composableLambda(composer, 532278459, true, a0.i_2(20, student)),
              composer,
              100663302,
              32,
            )
          }
        }
      }
      else -> {
        if ((changed and 0x51) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // The empty and non-empty lists use distinct replace groups, so switching between them
          // replaces that branch's content as a whole.
          if (students.isEmpty()) {
            composer.startReplaceGroup(-2091011182)
            HintText("名单里还没有学员", null, false, composer, 6, 6)
            composer.endReplaceGroup()
          } else {
            composer.startReplaceGroup(-2090896451)
            val padding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
            TmCard(
              null,
              null,
              null,
              null,
              padding,
              composableLambda(composer, 2069204645, true, StudentListLambda(students, readOnly, actions, viewModel, 0)),
              composer,
              12779520,
              95,
            )
            // The removal hint appears only when the list is editable, which matches the rows
            // being disabled in variant 0 when readOnly is true.
            if (!readOnly) {
              HintText("左滑或长按可以移出名单", null, false, composer, 6, 6)
            }
            composer.endReplaceGroup()
          }
        }
      }
    }
    return Unit
  }
}
