package app.ui.popup

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

/** Empty composable content; it only skips its group when the composer allows it. */
class NoOpComposeLambda(arity: Int, private val kind: Int) : Lambda<Unit>(arity), Function2<Composer, Int, Unit> {
  companion object {
    @JvmField
    val empty = NoOpComposeLambda(2, 0)

    @JvmField
    val emptyAlternate = NoOpComposeLambda(2, 1)
  }

  /**
   * Only changed values whose low two bits equal 2 reach p.skipping; anything else does nothing.
   */
  override fun invoke(c: Composer, changed: Int) {
    when (kind) {
      0 -> {
        if ((changed and 3) == 2) {
          val p = c
          if (p.skipping) {
            p.skipToGroupEnd()
          }
        }
      }

      else -> {
        if ((changed and 3) == 2) {
          val p = c
          if (p.skipping) {
            p.skipToGroupEnd()
          }
        }
      }
    }
  }
}
