/*
 * Holds a zero-argument callback that picks its action once, at construction, from the owner flag:
 * owners disband the circle and everyone else leaves it, with the navigator passed along.
 */
package app.circles.ui

import app.navigation.AppNavigator
import com.cyrovia.app.feature.circles.CircleSettingsViewModel

private class CircleActionCallback(
    private val viewModel: CircleSettingsViewModel,
    private val navigator: AppNavigator,
    private val isOwner: Boolean,
) : () -> Unit {
    private val callback = if (isOwner) { { viewModel.disbandCircle(navigator) } } else { { viewModel.leaveCircle(navigator) } }

    override fun invoke() {
        callback()
    }
}
