/*
 * Renders a course-code entry as a three-argument composable body. The outer variant draws a
 * zero-padding TmCard whose content is a new instance of this class with variant 0. Variant 0
 * draws a single ClassSessionScreen row titled 课程码, and tapping it calls actions.onInviteCode with
 * the course. The second argument must be the Composer and the third must be the changed flags as
 * a Number, otherwise the casts fail.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.unit.dp
import app.coach.ClassSeries
import app.components.ClassSessionScreen
import app.components.TmCard
import app.icons.getQrCode2Icon
import app.theme.AppSpacing
import kotlin.jvm.internal.Lambda

/** 课程码：variant 0 为卡片内的课程码行，其余为包着它的卡片。 */
class CoachCourseLambda(
    private val actions: CoachSeriesDetailNav,
    private val course: ClassSeries,
    private val variant: Int,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
    val composer = arg1 as Composer
    val changed = (arg2 as Number).toInt()
    // Any variant other than 0 takes the card branch, so only an instance built with 0 draws the
    // row itself.
    when (variant) {
      0 -> {
        if ((changed and 0x51) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val icon = getQrCode2Icon()
          val horizontal = AppSpacing.rowHorizontal
          val vertical = AppSpacing.rowVertical
          val padding = PaddingValues(start = horizontal, top = vertical, end = horizontal, bottom = vertical)
          composer.startReplaceGroup(1733735406)
          // The click lambda is remembered and rebuilt only when actions or course changed or
          // nothing has been stored yet. Recompositions with the same pair therefore reuse one
          // instance.
          val invalid = composer.changed(actions) or composer.changed(course)
          var onClick = composer.rememberedValue()
          if (invalid || onClick === Composer.Empty) {
            onClick = { actions.onInviteCode(course) }
            composer.updateRememberedValue(onClick)
          }
          composer.endReplaceGroup()
          ClassSessionScreen(
            "课程码",
            onClick as () -> Unit,
            null,
            "学员扫码加入这门课",
            icon,
            null,
            false,
            false,
            false,
            false,
            false,
            0,
            padding,
            composer,
            3078,
            0,
            12260,
          )
        }
      }
      else -> {
        if ((changed and 0x51) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val padding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
          // The card content is the variant-0 instance wrapped by composableLambda under a fixed
          // key, so the row is composed inside the card.
          TmCard(
            null,
            null,
            null,
            null,
            padding,
            composableLambda(composer, 232494353, true, CoachCourseLambda(actions, course, 0)),
            composer,
            12779520,
            95,
          )
        }
      }
    }
    return Unit
  }
}
