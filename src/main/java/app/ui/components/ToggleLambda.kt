/*
 * Captures the arguments of a ComposeHelpers.toggleContent call (a flag, a click callback and a
 * composable lambda) and replays the call when invoked with a Composer. cameraViewmodel supplies
 * the changed flags, which are passed on with their lowest bit set. Unlike the other lambdas in
 * this package, no defaults mask is passed.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags

internal class ToggleLambda(
    private val drawerValue: Boolean,
    private val onClick: () -> Unit,
    private val onResendVerification: ComposableLambda,
    private val cameraViewmodel: Int,
    private val variant: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        when (variant) {
            0 -> {
                val popBackStackResumed = updateChangedFlags(cameraViewmodel or 1)
                ComposeHelpers.toggleContent(drawerValue, onClick, onResendVerification, p1, popBackStackResumed)
            }
            else -> {
                val popBackStackResumed = updateChangedFlags(cameraViewmodel or 1)
                ComposeHelpers.toggleContent(drawerValue, onClick, onResendVerification, p1, popBackStackResumed)
            }
        }
    }
}
