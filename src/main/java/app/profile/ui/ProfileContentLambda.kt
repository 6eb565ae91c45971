/*
 * Exposes PersonalSettingsScreen as a composable function value and passes its three arguments
 * through unchanged.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel

val ProfileContentLambda: @Composable (() -> Unit, Boolean, PersonalSettingsViewModel) -> Unit =
    { onBack, showButton, viewModel ->
        PersonalSettingsScreen(onBack, showButton, viewModel)
    }
