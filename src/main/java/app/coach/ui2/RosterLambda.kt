/*
 * Re-invokes RosterSection with the captured arguments when called with a Composer as its first
 * argument. Both variant branches make the identical call, so variant does not change the output.
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.coach.ClassRosterStudent
import app.roster.RosterActions
import com.cyrovia.app.data.repository.RosterSection
import kotlin.jvm.internal.Lambda

/** 重组时以同样的参数重新调用 [RosterSection]。 */
class RosterLambda(
    private val isEditable: Boolean,
    private val isCompact: Boolean,
    private val students: List<ClassRosterStudent>,
    private val title: String,
    private val onClick: () -> Unit,
    private val actions: RosterActions,
    changed: Int,
    private val variant: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
  override fun invoke(arg0: Any?, arg1: Any?): Any? {
    when (variant) {
      0 -> {
        val composer = arg0 as Composer
        // The changed flags come from a constant passed to updateChangedFlags rather than from the
        // second argument, so every call uses the same flags.
        val dirty = updateChangedFlags(25089)
        RosterSection(isEditable, isCompact, students, title, onClick, actions, composer, dirty)
      }
      else -> {
        val composer = arg0 as Composer
        val dirty = updateChangedFlags(25089)
        RosterSection(isEditable, isCompact, students, title, onClick, actions, composer, dirty)
      }
    }
    return Unit
  }
}
