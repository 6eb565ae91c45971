package app.ui.components

import androidx.compose.runtime.Composer
import app.ui.util.updateChangedFlags
import androidx.compose.ui.Modifier

class ClickableCardContent(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val imageUrl: String,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val selected: Boolean,
    val enabled: Boolean,
    val showBadge: Boolean,
    changed: Int,
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, invocationFlags: Int) {
    // Only the force bit is passed as changed flags, so on restart photoCard treats every argument
    // as unknown.
    photoCard(
      title,
      subtitle,
      modifier,
      imageUrl,
      onClick,
      onLongClick,
      selected,
      enabled,
      showBadge,
      composer,
      updateChangedFlags(1)
    )
  }
}
