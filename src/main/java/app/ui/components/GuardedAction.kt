/*
 * Callable wrapper that runs its action only while enabled and unlocked; both flags are fixed at
 * construction.
 */
package app.ui.components

private class GuardedAction(
  private val isEnabled: Boolean,
  private val isLocked: Boolean,
  private val action: () -> Unit,
) : () -> Unit {
  override fun invoke() {
    if (isEnabled && !isLocked) {
      action()
    }
  }
}
