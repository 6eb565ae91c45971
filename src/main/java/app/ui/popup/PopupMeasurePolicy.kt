/*
 * Kind 0 hands the layout direction to a PopupLayout and reports a zero-size layout. The other
 * kind lays its children out in a row, and each item's width shrinks with its distance from a
 * position read through a state holder. It records each item's start offset for placement.
 */
package app.ui.popup

import app.format.Dimens
import app.theme.AppSpacing
import app.theme.AppTextStyle
import app.ui.util.createDefaultConstraints
import com.cyrovia.app.data.repository.AppHelpers
import java.io.Serializable
import kotlin.math.abs
import kotlin.math.roundToInt

/** Measure policies selected by [kind]. */
class PopupMeasurePolicy(private val arg1: Any?, private val arg2: Serializable?, private val kind: Int) : g2.o0 {
  override fun measure_3p2s80s(scope: g2.q0, measurables: List<*>, constraints: Long): g2.p0 = when (kind) {
    0 -> {
      val popupLayout = arg1 as PopupLayout
      val layoutDirection = arg2 as d3.k_2
      popupLayout.setParentLayoutDirection(layoutDirection)
      scope.Y(0, 0, emptyMap(), PlacementLambda.EMPTY)
    }

    else -> {
      val pcs: x0.c2_2 = arg1 as x0.u0_2
      val tbi = arg2 as FloatArray
      val n = measurables.map { (it as g2.n0).H(createDefaultConstraints(0, 0, 15)) }
      val sp = scope.j0(AppSpacing.itemSpacing)
      val tp = scope.j0(Dimens.Dp4Alt3 + AppTextStyle.extraHeight)
      val dp = n.maxOfOrNull { it.c } ?: 0
      val q = dp + tp
      val tqa = FloatArray(n.size)
      var acc = 0f; var i = 0
      for (tc in n) {
        // Items away from the current position shrink, down to 72% of their width.
        val pm = ((pcs.value as Function0<*>).invoke() as Number).toFloat()
          .let { p -> (1f - AppHelpers.coerceInFloat(abs(p - i), 0f, 1f)) * 0.27999997f + 0.72f }
        tqa[i] = acc; acc += tc.b * pm + if (i < n.lastIndex) sp else 0; i++
      }
      val cw = acc.roundToInt()
      // The row width is capped at d3.a_2.h(constraints). With no measurables the row is 0 wide
      // and only tp tall.
      val mw = d3.a_2.h(constraints).let { if (cw > it) it else cw }
      scope.Y(mw, q, emptyMap(), a0.u1_2(n, tbi, tqa, dp, 5))
    }
  }
}
