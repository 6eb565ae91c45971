/*
 * Holds three fixed composable lambdas, one empty and two drawing loading placeholders, so callers
 * share single instances.
 */
package app.circles.ui

import androidx.compose.runtime.Composable

object CircleEffectLambda {
    val instance: (@Composable () -> Unit) = { }
    val loadingPlaceholder: (@Composable () -> Unit) = {
        showLoadingPlaceholder()
    }
    val settingsLoadingPlaceholder: (@Composable () -> Unit) = {
        CircleSettingsScreen.LoadingPlaceholder()
    }
}
