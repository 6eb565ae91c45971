/*
 * Wraps a modifier, content and a changed flag. On invoke it either forwards them to one of five
 * container composables or, for kind 1, builds a layout node inline around the content. The
 * secondary constructors differ only in parameter order and in the kind they choose, and they drop
 * their extra Int and Byte parameters.
 */
package app.ui.popup

import app.chat.ui.MatchPanel
import app.compose.NodeHelpers
import app.feature.coachui.AnimatedTransitionHost
import app.format.MeasureLambda
import app.ui.chips.ChipHost
import app.ui.components.ContentBox
import app.ui.screens3.CenteredContainer
import kotlin.jvm.internal.Lambda

/** Restart and content lambdas for composables, selected by [kind]. */
class PopupContentLambda private constructor(
  private val kind: Int,
  private val modifier: j1.p,
  private val content: f1.b_2,
  private val changed: Int,
) : Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {
  constructor(modifier: j1.p, changed: Int, content: f1.b_2) : this(1, modifier, content, changed)
  constructor(
    modifier: j1.p,
    content: f1.b_2,
    @Suppress("UNUSED_PARAMETER") unusedFlags: Int,
    changed: Int,
  ) : this(5, modifier, content, changed)
  /**
   * Passes kind through unchecked, so any value above 4 lands in the MatchPanel branch.
   */
  constructor(
    modifier: j1.p,
    content: f1.b_2,
    changed: Int,
    kind: Int,
    @Suppress("UNUSED_PARAMETER") marker: Byte,
  ) : this(kind, modifier, content, changed)

  override fun invoke(composer: x0.m_2, changedFlags: Int) {
    when (kind) {
      0 -> CenteredContainer(modifier, content, composer, x0.d_2.a0(changed or 1))
      1 -> {
        val p = composer as x0.p
        // Skip when nothing changed and the composer allows skipping.
        if ((changedFlags and 0xb) == 2 && p.G()) {
          p.T()
        } else {
          p.Z(1000090064)
          // A new MeasureLambda is built and stored via p.j0 only when p.e(changed) is true or
          // p.P() yields the sentinel x0.l_2.a. An unchanged flag reuses the earlier one.
          val changedKey = p.e(changed)
          var measureBlock = p.P()
          if (changedKey || measureBlock === x0.l_2.a) {
            measureBlock = MeasureLambda(changed, 0)
            p.j0(measureBlock)
          }
          val measure = measureBlock as Function3<*, *, *, *>
          p.r(false)
          val layoutModifier = androidx.compose.ui.layout.a_2.a(modifier, measure)
          val measurePolicy = a0.q_2.e(j1.b_2.b, false)
          val compositeKeyHash = p.P
          val localMap = p.n()
          val materialized = j1.a_2.c(layoutModifier, p)
          val nodeFactory = i2.j.b
          p.d0()
          // p.O chooses between creating the node with nodeFactory and the p.m0 path. The
          // composite key hash is applied on the creating path, or whenever p.P() differs from the
          // current hash.
          if (p.O) {
            p.m(nodeFactory)
          } else {
            p.m0()
          }
          x0.d_2.W(measurePolicy, i2.j.g, p)
          x0.d_2.W(localMap, i2.j.f, p)
          val setCompositeKeyHash = i2.j.j
          if (p.O || p.P() != compositeKeyHash) {
            NodeHelpers.applyCompositeKeyHash(compositeKeyHash, p, compositeKeyHash, setCompositeKeyHash)
          }
          x0.d_2.W(materialized, i2.j.d, p)
          // The content runs between the node start and p.r(true), so it emits inside this node.
          // It always receives 0 as its flags.
          content.invoke(p, 0)
          p.r(true)
        }
      }
      2 -> AnimatedTransitionHost(modifier, content, composer, x0.d_2.a0(changed or 1))
      3 -> ContentBox(modifier, content, composer, x0.d_2.a0(changed or 1))
      4 -> ChipHost(modifier, content, composer, x0.d_2.a0(changed or 1))
      else -> MatchPanel(modifier, content, composer, x0.d_2.a0(49), changed)
    }
  }
}
