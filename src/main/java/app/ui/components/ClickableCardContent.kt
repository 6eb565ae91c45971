/*
 * Function object that composes a PhotoCard from its stored arguments by passing the Composer to
 * composeWith with a block that calls PhotoCard.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import app.ui.util.composeWith
import androidx.compose.ui.Modifier

/**
 * All fields are read-only vals read at each invoke, so a new instance is needed to change what
 * PhotoCard receives.
 */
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
    // On restart PhotoCard runs again with the captured arguments, in its parameter order.
    composeWith(composer) { PhotoCard(
      title,
      subtitle,
      modifier,
      imageUrl,
      onClick,
      onLongClick,
      selected,
      enabled,
      showBadge,
    ) }
  }
}
