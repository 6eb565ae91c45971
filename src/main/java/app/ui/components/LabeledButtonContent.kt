/*
 * Function object that calls SwipeActionItem with its stored arguments and the Composer it is
 * invoked with, passing defaults through unchanged.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.util.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class LabeledButtonContent(
    val label: String,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val modifier: Modifier,
    val enabled: Boolean,
    val selected: Boolean,
    val color: Long,
    val onDismiss: () -> Unit,
    val content: ComposableLambda,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, invocationFlags: Int) {
    // Sets the lowest bit of changed before calling updateChangedFlags; the result becomes
    // SwipeActionItem's change mask.
    val mask = updateChangedFlags(changed or 1)
    // color holds a packed Color value, which toULong reinterprets bit for bit for Color's
    // constructor.
    SwipeActionItem(
      label,
      onClick,
      onLongClick,
      modifier,
      enabled,
      selected,
      Color(color.toULong()),
      onDismiss,
      @Suppress("UNCHECKED_CAST") (content as @Composable () -> Unit),
      composer,
      mask,
      defaults
    )
  }
}
