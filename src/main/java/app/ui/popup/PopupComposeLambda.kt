/*
 * Holds four arguments and two int flags, and on invoke casts the arguments back and calls one of
 * six composables picked by kind, passing the composer, x0.d_2.a0 of the first flag with its
 * lowest bit set, and the second flag unchanged. Kind 4 is the exception: its first flag goes in
 * as a plain argument right after the list, and only the second flag goes through x0.d_2.a0. The
 * casts hold only if the lambda was built with argument types that match its kind; a mismatch
 * throws ClassCastException at invoke.
 */
package app.ui.popup

import app.action.ScreenContentLambda
import app.chat.ui.ItemListColumn
import app.feedback.FeedbackEventsScreen
import app.lists.ItemListConfig
import app.partner.CalendarComposables
import app.ui.components.BadgeTone
import app.ui.components.HeaderStyle
import app.ui.components.HelpFeedbackHeader
import app.ui.components.IconLabel
import java.time.LocalDate
import kotlin.jvm.internal.Lambda

/** Restart lambdas for composables with four arguments, selected by [kind]. */
class PopupComposeLambda(
  private val arg1: Any?,
  private val arg2: Any?,
  private val arg3: Any?,
  private val arg4: Any?,
  private val changed1: Int,
  private val changed2: Int,
  private val kind: Int,
) :
  Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {
  /**
   * Reorders its parameters into the primary form: changed becomes changed1, changedMask becomes
   * changed2, and kind is fixed at 4.
   */
  constructor(list: ArrayList<*>, changed: Int, second: ScreenContentLambda, third: ItemListConfig, fourth: j1.p, changedMask: Int) : this(list, second, third, fourth, changed, changedMask, 4)
  /**
   * Fixes kind at 5, so invoke reaches the calendar branch.
   */
  constructor(
    args: Set<*>, selectedDaysAndTutor: Function1<*, *>, groupedSchedules: Map<*, *>, showDialog: LocalDate,
    changed: Int, changedMask: Int,
  ) : this(args, selectedDaysAndTutor, groupedSchedules, showDialog, changed, changedMask, 5)

  override fun invoke(c: x0.m_2, changedFlags: Int) {
    when (kind) {
      0 -> PopupHost.PopupContent(
        arg1 as PopupPositionProvider,
        arg2 as (() -> Unit)?,
        arg3 as PopupProperties,
        arg4 as f1.b_2,
        c,
        x0.d_2.a0(changed1 or 1),
        changed2
      )

      1 -> FeedbackEventsScreen(
        arg1 as jh.i_2,
        arg2 as Function0<Unit>,
        arg3 as Function0<Unit>,
        arg4 as Function1<*, *>,
        c,
        x0.d_2.a0(changed1 or 1),
        changed2
      )

      2 -> HelpFeedbackHeader(
        arg1 as Int?,
        arg2 as String,
        arg3 as j1.p,
        arg4 as HeaderStyle,
        c,
        x0.d_2.a0(changed1 or 1),
        changed2
      )

      3 -> IconLabel(arg1 as String, arg2 as j1.p, arg3 as BadgeTone, arg4 as w1.f_2, c, x0.d_2.a0(changed1 or 1), changed2)
      4 -> ItemListColumn(
        arg1 as ArrayList<*>,
        changed1,
        arg2 as ScreenContentLambda,
        arg3 as ItemListConfig,
        arg4 as j1.p,
        c,
        x0.d_2.a0(changed2 or 1)
      )

      else -> CalendarComposables.renderCalendar(
        arg1 as Set<*>,
        arg2 as Function1<*, *>,
        arg3 as Map<*, *>,
        arg4 as LocalDate,
        c,
        x0.d_2.a0(changed1 or 1),
        changed2
      )
    }
  }
}
